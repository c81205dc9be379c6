/*
 * Declares the HTTP API the app calls through Retrofit: every method is a form-encoded POST to a
 * server script path, grouped by the path prefixes slct, ins, upd and dlt. The TAG_ constants
 * supply the form keys, and each method's return type names the model class the response body is
 * converted into, so Users, Ledger, Payments and the others double as reply envelopes. Calling a
 * method only builds a Call object; nothing is sent until the caller executes or enqueues it, and
 * each Call can be run once.
 */
package com.torvelor.saadenterprise.Retro;

import com.torvelor.saadenterprise.Models.ActivityLog;
import com.torvelor.saadenterprise.Models.Alerts;
import com.torvelor.saadenterprise.Models.Announcements;
import com.torvelor.saadenterprise.Models.Areas;
import com.torvelor.saadenterprise.Models.FbSurvey;
import com.torvelor.saadenterprise.Models.FbSurveyDets;
import com.torvelor.saadenterprise.Models.FbSurveyQuests;
import com.torvelor.saadenterprise.Models.Ledger;
import com.torvelor.saadenterprise.Models.Payments;
import com.torvelor.saadenterprise.Models.Requests;
import com.torvelor.saadenterprise.Models.ScheduleTimeline;
import com.torvelor.saadenterprise.Models.Users;
import com.torvelor.saadenterprise.Models.UsersSortings;
import com.torvelor.saadenterprise.Models.Wallet;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitApiInterface {

    //Form field names sent to the server
    final static String TAG_ID = "id";
    final static String TAG_NAME = "name";
    final static String TAG_PHONE = "phone";
    final static String TAG_EMAIL = "email";
    /**
     * TAG_PASS and TAG_PASS_DECRYPT are sent together only by upd_resetpass, which puts its
     * pass_enc argument under pass and pass_noenc under pass_decrypt; upd_pass sends only pass.
     */
    final static String TAG_PASS = "pass";
    final static String TAG_PASS_DECRYPT = "pass_decrypt";
    final static String TAG_ADDRSHORT = "addr_short";
    final static String TAG_BOTTLECOUNT = "bottlecount";
    /**
     * Longitude and latitude travel by key, so parameter order does not reach the server, but it
     * differs between methods: ins_client and upd_profile take longitude first while upd_address
     * takes latitude first, and a swapped call still compiles because both are strings.
     */
    final static String TAG_LONG = "longitude";
    final static String TAG_LAT = "latitude";
    final static String TAG_DATECREATE = "date_create";
    final static String TAG_DATEUPDATE = "date_update";
    /**
     * Distinct from TAG_ADMIN ("admin"): announcement, activity log and feedback calls send the
     * admin under admin_id, whereas ins_client passes its admin_id argument under the admin key,
     * so a parameter's name does not tell which key goes out.
     */
    final static String TAG_ADMINID = "admin_id";
    final static String TAG_RATE = "rate";
    /**
     * Sent by ins_client and upd_profile as their last field; matches the Users field
     * interval_days.
     */
    final static String TAG_DAYSINTERVAL = "interval_days";

    /**
     * slct_loginchk writes this key, and also phone, pass and date_update, as string literals
     * instead of through these constants, so changing a constant's value leaves the login request
     * unchanged.
     */
    final static String TAG_ID_PUSHNOTT = "id_pushnott";
    /**
     * Carries the date filter for most select calls, but upd_resetpass also sends its date_update
     * argument under this key, while upd_pass and upd_firebaselogout use date_update.
     */
    final static String TAG_SELECTEDDATE = "selected_date";
    /**
     * Used by ins_payment, ins_payment_bywallet and slct_billinfo; slct_billingmonth instead takes
     * selected_date.
     */
    final static String TAG_BILLINGMONTH = "billing_month";
    final static String TAG_AMOUNT = "amount";
    /**
     * stat_pay and stat_read are sent only by ins_ledger.
     */
    final static String TAG_STATPAY = "stat_pay";

    /**
     * TAG_TITLE and TAG_BODY are used only by ins_ann and upd_ann.
     */
    final static String TAG_BODY = "body";

    final static String TAG_TITLE = "title";
    /**
     * user_id differs from TAG_USER's user: ledger history, requests and debt checks send user,
     * while dlt_ledger, dlt_payment, the payment inserts, feedback and wallet calls send user_id,
     * and dlt_ann passes an admin id under user_id.
     */
    final static String TAG_USERID = "user_id";

    final static String TAG_STAT = "stat";

    /**
     * Sent with user_id by upd_users_sortings, whose reply converts into UsersSortings.
     */
    final static String TAG_USER_SORT_INDEX = "user_sort_index";

    final static String TAG_USER = "user";

    final static String TAG_ADMIN = "admin";
    /**
     * ins_ledger sends both the credit and debit keys in one request, while ins_req sends a single
     * bottles count.
     */
    final static String TAG_BOTTLES_DEBIT = "bottles_debit";
    final static String TAG_BOTTLES_CREDIT = "bottles_credit";
    final static String TAG_BOTTLES = "bottles";
    final static String TAG_STATREAD = "stat_read";

    final static String TAG_PAYDATE = "pay_date";
    /**
     * dlt_feedback sends only fb_id, while ins_feedbackDetails sends one question and answer pair
     * per call under fb_id, so a survey with several answers needs one request each.
     */
    final static String TAG_FB_ID = "fb_id";
    final static String TAG_FB_QUEST = "fb_question";
    final static String TAG_FB_ANS = "fb_answer";

    final static String TAG_USERS_SORTINGS = "users_sortings";

    //Login
    @FormUrlEncoded
    @POST("slct/slct_loginchk.php")
    public Call<Users> slct_loginchk(@Field("phone") String phone, @Field("pass") String pass, @Field("date_update") String date_update, @Field("id_pushnott") String id_pushnott);

    //Test
    @FormUrlEncoded
    @POST("slct/slct_test.php")
    public Call<Users> getAllUsersTest(@Field("admin1") String admin1);

    //Select All Areas
    @FormUrlEncoded
    @POST("slct/slct_areas_byadminid.php")
    public Call<Areas> slct_areas_byadminid(@Field(TAG_ADMIN) String admin);

    //Select All Clients
    @FormUrlEncoded
    @POST("slct/slct_clients.php")
    public Call<Users> slct_clients(@Field(TAG_ADMIN) String admin);
    /**
     * Same admin key as slct_clients plus selected_date, and converts into the same Users wrapper.
     */
    @FormUrlEncoded
    @POST("slct/slct_clients_formap.php")
    public Call<Users> slct_clients_formap(@Field(TAG_ADMIN) String admin, @Field(TAG_SELECTEDDATE) String selected_date);
    //Add Client
    @FormUrlEncoded
    @POST("ins/ins_client.php")
    Call<Users> ins_client(
            @Field(TAG_NAME) String name, @Field(TAG_EMAIL) String email, @Field(TAG_PHONE) String phone,
            @Field(TAG_RATE) String rate, @Field(TAG_ADDRSHORT) String addr_short, @Field(TAG_LONG) String longitude, @Field(TAG_LAT) String latitude, @Field(TAG_ADMIN) String admin_id, @Field(TAG_DATECREATE) String date_create, @Field(TAG_BOTTLECOUNT) String bottlecount,
            @Field(TAG_DAYSINTERVAL) String interval_days);

    //Set User Sort Index
    @FormUrlEncoded
    @POST("upd/upd_users_sortings.php")
    Call<UsersSortings> upd_users_sortings(@Field(TAG_USERID) String user_id, @Field(TAG_USER_SORT_INDEX) String user_sort_index);




    //Reset Pass
    @FormUrlEncoded
    @POST("upd/upd_resetpass.php")
    public Call<Users> upd_resetpass(@Field(TAG_PHONE) String phone,
                                            @Field(TAG_EMAIL) String email,
                                            @Field(TAG_PASS) String pass_enc,
                                            @Field(TAG_PASS_DECRYPT) String pass_noenc,
                                            @Field(TAG_SELECTEDDATE) String date_update);

    //Logout
    @FormUrlEncoded
    @POST("upd/upd_firebaselogout.php")
    public Call<Users> upd_firebaselogout(@Field(TAG_ID) String uid, @Field(TAG_DATEUPDATE) String date_update);

    //Change Profile Address
    @FormUrlEncoded
    @POST("upd/upd_address.php")
    Call<Users> upd_address(@Field(TAG_ID) String uid,
                                    @Field(TAG_ADDRSHORT) String address,
                                    @Field(TAG_LAT) String latitude,
                                    @Field(TAG_LONG) String longitude);

    //Change Profile Details
    @FormUrlEncoded
    @POST("upd/upd_profile.php")
    Call<Users> upd_profile(
            @Field(TAG_ID) String uid, @Field(TAG_NAME) String userName, @Field(TAG_PHONE) String userPhone,
            @Field(TAG_EMAIL) String userEmail, @Field(TAG_RATE) String userrate, @Field(TAG_ADDRSHORT) String address, @Field(TAG_LONG) String longitude, @Field(TAG_LAT) String latitude,
            @Field(TAG_DATEUPDATE) String date_update, @Field(TAG_BOTTLECOUNT) String bottlcount, @Field(TAG_DAYSINTERVAL) String interval_days);

    //Change Profile Name and Email
    @FormUrlEncoded
    @POST("upd/upd_bio.php")
    Call<Users> upd_bio(@Field(TAG_ID) String id, @Field(TAG_NAME) String name, @Field(TAG_EMAIL) String email);

    //Change Profile Password
    @FormUrlEncoded
    @POST("upd/upd_pass.php")
    Call<Users> upd_pass(@Field(TAG_ID) String id, @Field(TAG_PASS) String pass, @Field(TAG_DATEUPDATE) String date_update);

    //Delete Client
    @FormUrlEncoded
    @POST("dlt/dlt_client.php")
    Call<Users> dlt_client(
            @Field(TAG_ADMIN) String adminId, @Field(TAG_ID) String uid);

    //Insert Requests
    @FormUrlEncoded
    @POST("ins/ins_req.php")
    Call<Requests> ins_req(@Field(TAG_USER) String user, @Field(TAG_ADMIN) String admin, @Field(TAG_BOTTLES) String bottles, @Field(TAG_DATECREATE) String datecreate);

    //Select Request By Admin Id
    @FormUrlEncoded
    @POST("slct/slct_requests_byadmin.php")
    public Call<Requests> slct_requests_byadmin(@Field(TAG_ADMIN) String adminId);
    //Select Request Count By Admin Id
    @FormUrlEncoded
    @POST("slct/slct_reqcount_byadminid.php")
    Call<Users> slct_reqcount_byadminid(@Field(TAG_ADMIN) String adminId);
    //Set Request Status Read By Request Id
    @FormUrlEncoded
    @POST("upd/upd_requests_stat_byreqid.php")
    public Call<Requests> upd_requests_stat_byreqid(@Field(TAG_ID) String id);
    //Set Requests Status Read By Admin Id
    @FormUrlEncoded
    @POST("upd/upd_requests_stat_byadminid.php")
    public Call<Requests> upd_requests_stat_byadminid(@Field(TAG_ADMIN) String id);

    //Select Bottles Count by admin id
    @FormUrlEncoded
    @POST("slct/slct_bottlecount_byadminid.php")
    Call<Users> slct_bottlecount_byadminid(@Field(TAG_ADMIN) String adminId, @Field(TAG_SELECTEDDATE) String selected_date);

    //Select History By User Id
    @FormUrlEncoded
    @POST("slct/slct_history_byuserid.php")
    public Call<Ledger> slct_history_byuserid(@Field(TAG_USER) String user, @Field(TAG_SELECTEDDATE) String selected_date);
    //Select History By Admin Id
    @FormUrlEncoded
    @POST("slct/slct_history_byadminid.php")
    public Call<Ledger> slct_history_byadminid(@Field(TAG_ADMIN) String admin, @Field(TAG_DATECREATE) String dateCreate, @Field(TAG_SELECTEDDATE) String selected_date);
    //Select Monthly Bottle Status by user id
    @FormUrlEncoded
    @POST("slct/slct_monthlybottle_byuserid.php")
    public Call<Ledger> slct_monthlybottle_byuserid(@Field(TAG_USER) String user, @Field(TAG_SELECTEDDATE) String selected_date);

    //Select default bill month by user id
    @FormUrlEncoded
    @POST("slct/slct_defbillmonths.php")
    Call<Ledger> slct_defaultBillMonths(@Field(TAG_ID) String uid);


    //Select bottle count by user id
    @FormUrlEncoded
    @POST("slct/slct_ledgercount_byuserid.php")
    public Call<Ledger> slct_ledgercount_byuserid(@Field(TAG_USER) String user);
    //Update ledger status by user id
    @FormUrlEncoded
    @POST("upd/upd_ledger_stat_byuserid.php")
    public Call<Ledger> upd_ledger_stat_byuserid(@Field(TAG_USER) String user);
    //Delete bill highlighted
    @FormUrlEncoded
    @POST("dlt/dlt_ledger.php")
    Call<Ledger> dlt_ledger(@Field(TAG_USERID) String user
            , @Field(TAG_ID) String id);

    //Add bill
    @FormUrlEncoded
    @POST("ins/ins_ledger.php")
    public Call<Ledger> ins_ledger(@Field(TAG_USER) String user, @Field(TAG_ADMIN) String admin, @Field(TAG_BOTTLES_CREDIT) String bottles_credit,
                                           @Field(TAG_BOTTLES_DEBIT) String bottles_debit, @Field(TAG_DATECREATE) String date_create,
                                           @Field(TAG_STATPAY) String stat_pay
            , @Field(TAG_STATREAD) String stat_read
            );

    /**
     * The month key is a literal with no TAG_ constant, and the user goes under user_id, unlike
     * the history selects that use user.
     */
    @FormUrlEncoded
    @POST("dlt/dlt_ledger_month.php")
    Call<Ledger> dlt_ledger_month(@Field(TAG_USERID) String user, @Field("month_to_dlt") String month_to_dlt);

    //Delete FeedBack highlighted
    @FormUrlEncoded
    @POST("dlt/dlt_feedback.php")
    Call<FbSurvey> dlt_feedback(@Field(TAG_FB_ID) String fb_id);

    //Insert FeedBack
    @FormUrlEncoded
    @POST("ins/ins_feedback.php")
    Call<FbSurvey> ins_feedback(@Field(TAG_USERID) String userId, @Field(TAG_ADMINID) String adminId);

    //Insert FeedBackDetails
    @FormUrlEncoded
    @POST("ins/ins_feedbackDetails.php")
    Call<FbSurveyDets> ins_feedbackDetails(@Field(TAG_FB_ID) String fb_id, @Field(TAG_FB_QUEST) String fb_quest, @Field(TAG_FB_ANS) String fb_ans);




    //Select All Pushnott Ids
    @FormUrlEncoded
    @POST("slct/slct_pushnottid_byuserid.php")
    Call<Users> slct_pushnottid_byuserid(
            @Field(TAG_ID) String uid
    );

    //Check if payment of previous month due
    @FormUrlEncoded
    @POST("slct/slct_debt_byuserid.php")
    public Call<Payments> slct_debt_byuserid(@Field(TAG_USER) String user, @Field(TAG_SELECTEDDATE) String selected_date);




    //Del Payment by id
    @FormUrlEncoded
    @POST("dlt/dlt_payment.php")
    Call<Payments> dlt_payment(@Field(TAG_USERID) String user, @Field(TAG_ID) String id);
    //Insert user amount payment
    @FormUrlEncoded
    @POST("ins/ins_payment.php")
    Call<Payments> ins_payment(@Field(TAG_USERID) String userId, @Field(TAG_AMOUNT) String amount, @Field(TAG_BILLINGMONTH) String billing_month);
    //Insert user amount payment from wallet
    @FormUrlEncoded
    @POST("ins/ins_payment_bywallet.php")
    Call<Payments> ins_payment_bywallet(@Field(TAG_USERID) String userId, @Field(TAG_AMOUNT) String amount, @Field(TAG_BILLINGMONTH) String billing_month);

    //Select billing info by user id
    @FormUrlEncoded
    @POST("slct/slct_billinfo.php")
    Call<Payments> slct_billinfo(@Field(TAG_ID) String userId, @Field(TAG_BILLINGMONTH) String billingMonth);

    //Select billing month list by user id
    @FormUrlEncoded
    @POST("slct/slct_billingmonth.php")
    Call<Payments> slct_billingmonth(@Field(TAG_ID) String userId, @Field(TAG_SELECTEDDATE) String selected_date);



    //Select Announcements By Admin
    @FormUrlEncoded
    @POST("slct/slct_ann_byadmin.php")
    Call<Announcements> slct_ann_byadmin(@Field(TAG_ADMINID) String admin);
    //Del Announcement
    @FormUrlEncoded
    @POST("dlt/dlt_ann.php")
    Call<Announcements> dlt_ann(@Field(TAG_ID) String id, @Field(TAG_USERID) String adminId);
    //Ins Announcement
    @FormUrlEncoded
    @POST("ins/ins_ann.php")
    Call<Announcements> ins_ann(@Field(TAG_TITLE) String title, @Field(TAG_BODY) String body, @Field(TAG_ADMINID) String adminId);
    //Update Announcement
    @FormUrlEncoded
    @POST("upd/upd_ann.php")
    Call<Announcements> upd_ann(@Field(TAG_ID) String id, @Field(TAG_TITLE) String title, @Field(TAG_BODY) String body);
    //Select Announcements By User
    @FormUrlEncoded
    @POST("slct/slct_ann_byuserid.php")
    Call<Announcements> slct_ann_byuserid(@Field(TAG_ID) String id);

    //Select Activity Log By Admin Id
    @FormUrlEncoded
    @POST("slct/slct_actlog_byadminid.php")
    Call<ActivityLog> slct_actlog_byadminid(@Field(TAG_ADMINID) String admin);

    //Select Feedback Options
    @FormUrlEncoded
    @POST("slct/slct_fbsurvey_byadminid.php")
    public Call<FbSurvey> slct_fbsurvey_byadminid(@Field(TAG_ADMINID) String admin_id);
    //Select Feedback Survey Questions
    @FormUrlEncoded
    @POST("slct/slct_fbsurveyquests_byadminid.php")
    public Call<FbSurveyQuests> slct_fbsurveyquests_byadminid(@Field(TAG_ADMINID) String admin_id);

    //Select Alerts By User Id
    @FormUrlEncoded
    @POST("slct/slct_alerts_byuserid.php")
    Call<Alerts> slct_alerts_byuserid(@Field(TAG_ID) String uid);

    /**
     * Filters by the admin key, whereas its by-user counterpart below sends user_id.
     */
    @FormUrlEncoded
    @POST("slct/slct_schedule_timeline_byadminid.php")
    public Call<ScheduleTimeline> slct_schedule_timeline_byadminid(@Field(TAG_ADMIN) String admin);

    /**
     * Both timeline calls convert into ScheduleTimeline; only the key and the id passed differ.
     */
    @FormUrlEncoded
    @POST("slct/slct_schedule_timeline_byuserid.php")
    public Call<ScheduleTimeline> slct_schedule_timeline_byuserid(@Field(TAG_USERID) String user_id);

    //Add Wallet Money
    @FormUrlEncoded
    @POST("upd/upd_wallet.php")
    public Call<Wallet> upd_wallet(@Field(TAG_USERID) String user_id, @Field(TAG_AMOUNT) String amount);


}
