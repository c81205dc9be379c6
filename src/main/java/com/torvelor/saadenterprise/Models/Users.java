/*
 * Holds one customer account record together with its location, billing, bottle and wallet
 * figures, all kept as strings except the unread-request counter. The same type also serves as a
 * reply wrapper: the users list holds further Users records while message, success and error_code
 * carry status, so one instance can stand for either a single row or a list reply. Every field
 * starts at "0", and the constructor fills only 21 of them; the rest, such as overall_bottles, the
 * count fields and the status fields, stay "0" until a setter changes them. No method computes
 * anything; each accessor only reads or replaces one field.
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class Users {
    /**
     * Nested records of the same type; the initializer gives an empty list, but setUsers can
     * replace it with any list, including null, so code that iterates it cannot assume it is
     * non-null after that call.
     */
    List<Users> users = new ArrayList<Users>();

    /**
     * The "0" defaults last only for fields the constructor does not overwrite; a field the
     * constructor sets takes whatever argument it got, including null.
     */
    private String id = "0";
    private String userlabel = "0";
    private String name = "0";
    private String email = "0";
    private String pass = "0";
    private String phone = "0";
    private String addr_short = "0";
    private String block = "0";
    private String area = "0";
    private String city = "0";
    /**
     * Coordinates are kept as text, so code that plots or compares them has to parse them, and a
     * "0" default parses to 0.0, which is a real point rather than a missing one.
     */
    private String longitude = "0";
    private String latitude = "0";
    private String date_create = "0";
    private String date_update = "0";
    private String admin = "0";
    private String rate = "0";
    private String is_scheduled = "0";
    private String bottlecount = "0";
    private String id_pushnott = "0";
    /**
     * Of the five overall and wallet fields, only overall_due and wallet_amount are constructor
     * parameters; overall_bottles, overall_amount and overall_paid keep "0" unless their setters
     * are called.
     */
    private String overall_due = "0";
    private String overall_bottles = "0";
    private String overall_amount = "0";
    private String overall_paid = "0";
    private String wallet_amount = "0";
    /**
     * The only non-String field; because it is a boxed Integer, setReqUnread(null) stores null and
     * getReqUnread then returns it, so a caller that unboxes the result would throw a
     * NullPointerException.
     */
    Integer requnread = 0;
    /**
     * Bottle counters exposed through getTotalCount, getAvailableCount, getConsumedCount and
     * getMonthConsumedCount, whose names differ from these field names.
     */
    String total = "0";
    String available = "0";
    String consumed = "0";
    String monthconsumed = "0";
    String previous_service = "0";
    String next_service = "0";
    String interval_days = "0";
    String newid = "0";
    /**
     * Payment figures, none set by the constructor; amount, amount_paid and amount_due are
     * independent strings, so nothing here keeps amount_due equal to amount minus amount_paid.
     */
    String stat_pay = "0";
    String amount = "0";
    String amount_paid = "0";
    String amount_due = "0";

    String totaldueamount = "0";
    String wallet_stat = "0";

    /**
     * Status fields for a reply as a whole rather than for the record; their "0" default cannot be
     * told apart from a "0" set explicitly.
     */
    private String message = "0";
    private String success = "0";
    private String error_code = "0";
    /**
     * Assigns its 21 arguments to the same-named fields by position; since every parameter is a
     * String, swapping two arguments, e.g. longitude and latitude, still compiles and silently
     * stores each value in the other's field.
     */
    public Users(String id, String userlabel, String name, String email, String pass, String phone, String addr_short, String block, String area,
                 String city, String longitude, String latitude, String date_create, String date_update, String admin, String rate, String is_scheduled, String bottlecount,
                 String id_pushnott, String overall_due, String wallet_amount)
    {
        this.id = id;
        this.userlabel = userlabel;
        this.name = name;
        this.email = email;
        this.pass = pass;
        this.phone = phone;
        this.addr_short = addr_short;
        this.block = block;
        this.area = area;
        this.city = city;
        this.longitude = longitude;
        this.latitude = latitude;
        this.date_create = date_create;
        this.date_update = date_update;
        this.admin = admin;
        this.rate = rate;
        this.is_scheduled = is_scheduled;
        this.bottlecount = bottlecount;
        this.id_pushnott = id_pushnott;
        this.overall_due = overall_due;
        this.wallet_amount = wallet_amount;
    }
    public String getWalletAmount() {
        return wallet_amount;
    }

    public void setWalletAmount(String wallet_amount) {
        this.wallet_amount = wallet_amount;
    }
    public String getOverallDue() {
        return overall_due;
    }

    public void setOverallDue(String overall_due) {
        this.overall_due = overall_due;
    }

    /**
     * Reads overall_bottles, the plural field, despite the singular accessor name.
     */
    public String getOverallBottle() {
        return overall_bottles;
    }

    public void setOverallBottle(String overall_bottles) {
        this.overall_bottles = overall_bottles;
    }

    public String getOverallAmount() {
        return overall_amount;
    }

    public void setOverallAmount(String overall_amount) {
        this.overall_amount = overall_amount;
    }

    public String getOverallPaid() {
        return overall_paid;
    }

    public void setOverallPaid(String overall_paid) {
        this.overall_paid = overall_paid;
    }

    /**
     * Returns the held list itself, so adding to the result changes this object's list; setUsers
     * stores the given reference without copying it.
     */
    public List<Users> getUsers() { return users; }
    public void setUsers(List<Users> users) { this.users = users; }


    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getUserLabel() { return userlabel; }
    public void setUserLabel(String userlabel) { this.userlabel = userlabel; }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public String getPass() {
        return this.pass;
    }
    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getPhone() {
        return phone;
    }
    public void setPhone(String phn) { this.phone = phn; }

    public String getAddrShort() {
        return addr_short;
    }
    public void setAddrShort(String addrShort) {
        this.addr_short = addrShort;
    }

    public String getBlock() {
        return block;
    }
    public void setBlock(String block) {
        this.block = block;
    }

    public String getArea() {
        return area;
    }
    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }

    public String getLongitude() {
        return longitude;
    }
    public void setLongitude(String longitude){
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }
    public void setLatitude(String latitude){
        this.latitude = latitude;
    }


    public String getDateCreate() {
        return date_create;
    }
    public void setDateCreate(String date_create){
        this.date_create = date_create;
    }

    public String getDateUpdate() {
        return date_update;
    }
    public void setDateUpdate(String date_update){
        this.date_update = date_update;
    }

    public String getAdmin() { return admin; }
    /**
     * Stores the argument, named adminId here, into the admin field that the constructor also
     * fills.
     */
    public void setAdmin(String adminId) { this.admin = adminId; }

    public String getRate() {
        return rate;
    }
    public void setRate(String rt){
        this.rate = rt;
    }

    public String getIsScheduled() { return is_scheduled; }
    public void setIsScheduled(String is_scheduled) { this.is_scheduled = is_scheduled; }


    public String getBottlecount() { return bottlecount; }
    public void setBottlecount(String btlcnt) { this.bottlecount = btlcnt; }

    public String getIdPushnott() { return id_pushnott; }
    public void setIdPushnott(String id_pushnott) { this.id_pushnott = id_pushnott; }

    public String getMessage(){ return message; }
    public void setMessage(String message) { this.message = message; }

    public String getSuccess(){ return success; }
    public void setSuccess(String success) { this.success = success; }

    public String getErrorCode() { return error_code; }
    public void setErrorCode(String error_code) { this.error_code = error_code; }

    public Integer getReqUnread() { return requnread; }
    public void setReqUnread(Integer requnread) { this.requnread = requnread; }

    public String getTotalCount() { return total; }
    public void setTotalCount(String total) { this.total = total; }

    public String getAvailableCount() { return available; }
    public void setAvailableCount(String available) { this.available = available; }

    public String getConsumedCount() { return consumed; }
    public void setConsumedCount(String consumed) { this.consumed = consumed; }

    public String getMonthConsumedCount() { return monthconsumed; }
    public void setMonthConsumedCount(String monthconsumed) { this.monthconsumed = monthconsumed; }

    public String getPreviousService() { return previous_service; }
    public void setPreviousService(String previous_service) { this.previous_service = previous_service; }

    public String getNextService() { return next_service; }
    public void setNextService(String next_service) { this.next_service = next_service; }

    public String getIntervalDays() { return interval_days; }
    public void setIntervalDays(String interval_days) { this.interval_days = interval_days; }

    public String getNewId() { return newid; }
    public void setNewId(String newid) { this.newid = newid; }

    public String getStatPay() { return stat_pay; }
    public void setStatPay(String stat_pay) { this.stat_pay = stat_pay; }

    public String getAmountPaid() { return amount_paid; }
    public void setAmountPaid(String amount_paid) { this.amount_paid = amount_paid; }

    public String getAmountDue() { return amount_due; }
    public void setAmountDue(String amount_due) { this.amount_due = amount_due; }

    public String getTotalDueAmount() { return totaldueamount; }
    public void setTotalDueAmount(String totaldueamount) { this.totaldueamount = totaldueamount; }

    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getWalletStat() { return wallet_stat; }
    public void setWalletStat(String wallet_stat) { this.wallet_stat = wallet_stat; }
}
