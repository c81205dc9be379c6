/*
 * Holds one ledger row of nine strings set by the constructor, then grows into a wider record
 * through setters: extra string fields, five Integer amounts, and lists of Payments and Users. A
 * list of its own type lets one instance carry many rows together with message and success
 * strings. Nothing here computes the amounts from one another, so any relation between the ledger,
 * payment, payable, wallet and overall-due values is set from outside. Fields declared without
 * private are package-private, so other classes in this package can skip the accessors.
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class Ledger {

    List<Ledger> ledger = new ArrayList<>();

    private String id = "0";
    private String user = "0";
    private String admin = "0";
    private String bottles_credit = "0";
    private String bottles_debit = "0";
    private String date_create = "0";
    private String stat_pay = "0";
    private String stat_read = "0";
    private String amount = "0";

    /**
     * These six strings start as "0" and are never touched by the constructor; they are filled
     * only through setters or direct package access.
     */
    String name = "0";
    String previous_service = "0";
    String next_service = "0";
    String monthly_bottle = "0";
    String servunread = "0";
    String billing_month = "0";

    /**
     * Boxed Integers starting at 0, unlike the string fields around them. The setters store
     * whatever they receive, and unboxing a stored null throws NullPointerException.
     */
    Integer ledger_amount = 0;
    Integer payment_amount = 0;
    Integer payable_amount = 0;
    Integer wallet_amount = 0;
    Integer overall_due = 0;
    /**
     * Both lists start empty and are returned and replaced by reference, not copied.
     */
    List<Payments> payments = new ArrayList<>();
    List<Users> users = new ArrayList<>();



    private String message = "0";
    private String success = "0";

    /**
     * Stores the nine arguments as given; message, success, the extra strings, the Integer amounts
     * and the lists keep their defaults.
     */
    public Ledger(String id, String user, String admin, String bottles_credit, String bottles_debit, String date_create, String stat_pay, String stat_read, String amount){
        this.id = id;
        this.user = user;
        this.admin = admin;
        this.bottles_credit = bottles_credit;
        this.bottles_debit = bottles_debit;
        this.date_create = date_create;
        this.stat_pay = stat_pay;
        this.stat_read = stat_read;
        this.amount = amount;
    }

    public List<Ledger> getLedger(){
        return ledger;
    }

    public void setLedger(List<Ledger> ledger){
        this.ledger = ledger;
    }

    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getUser(){
        return user;
    }

    public void setUser(String user){
        this.user = user;
    }

    public String getAdmin(){
        return admin;
    }

    public void setAdmin(String admin){
        this.admin = admin;
    }

    public String getBottlesCredit(){
        return bottles_credit;
    }

    public void setBottlesCredit(String bottles_credit){
        this.bottles_credit = bottles_credit;
    }

    public String getBottlesDebit(){
        return bottles_debit;
    }

    public void setBottlesDebit(String bottles_debit){
        this.bottles_debit = bottles_debit;
    }

    public String getDateCreate(){
        return date_create;
    }

    public void setDateCreate(String date_create){
        this.date_create = date_create;
    }

    public String getStatPay(){
        return stat_pay;
    }
    public void setStatPay(String stat_pay){
        this.stat_pay = stat_pay;
    }

    public String getStatRead(){
        return stat_read;
    }

    public void setStatRead(String stat_read){
        this.stat_read = stat_read;
    }

    public String getAmount(){
        return amount;
    }

    public void setAmount(String amount){
        this.amount = amount;
    }

    public String getMessage(){
        return message;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public String getSuccess(){
        return success;
    }

    public void setSuccess(String success){
        this.success = success;
    }

    /**
     * The pair is named UserName but works on the field name.
     */
    public String getUserName(){
        return name;
    }

    public void setUserName(String name){
        this.name = name;
    }

    public String getPreviousService(){
        return previous_service;
    }

    public void setPreviousService(String previous_service){
        this.previous_service = previous_service;
    }
    public String getNextService(){
        return next_service;
    }

    public void setNextService(String next_service){
        this.next_service = next_service;
    }

      public String getMonthlyBottle(){
        return monthly_bottle;
    }

    public void setMonthlyBottle(String monthly_bottle){
        this.monthly_bottle = monthly_bottle;
    }

    public String getServUnread(){
        return servunread;
    }

    public void setServUnread(String servunread){
        this.servunread = servunread;
    }

    public String getBillingMonth(){
        return billing_month;
    }

    public void setBillingMonth(String billing_month){
        this.billing_month = billing_month;
    }

      /**
       * amount, a String, and ledger_amount, an Integer, are separate fields; setting one leaves
       * the other unchanged.
       */
      public Integer getLedgerAmount(){
        return ledger_amount;
    }

    public void setLedgerAmount(Integer ledger_amount){
        this.ledger_amount = ledger_amount;
    }

      public Integer getPaymentAmount(){
        return payment_amount;
    }

    public void setPaymentAmount(Integer payment_amount){
        this.payment_amount = payment_amount;
    }
      public Integer getPayableAmount(){
        return payable_amount;
    }

    public void setPayableAmount(Integer payable_amount){
        this.payable_amount = payable_amount;
    }


    public Integer getWalletAmount(){
        return wallet_amount;
    }

    public void setWalletAmount(Integer wallet_amount){
        this.wallet_amount = wallet_amount;
    }

    /**
     * Spelled OverAllDue and typed Integer, whereas Payments exposes getOverallDue as a String;
     * this class does not convert between the two.
     */
    public Integer getOverAllDue(){
        return overall_due;
    }

    public void setOverAllDue(Integer overall_due){
        this.overall_due = overall_due;
    }
    public List<Payments> getPayments(){
        return payments;
    }

    public void setPayments(List<Payments> payments){
        this.payments = payments;
    }

    /**
     * Holds Users objects; setUsers swaps in the caller's list, so later changes to that list show
     * through getUsers.
     */
    public List<Users> getUsers(){
        return users;
    }

    public void setUsers(List<Users> users){
        this.users = users;
    }


    
}
