/*
 * Holds one payment record of seven strings set by the constructor and, through setters, a second
 * group of summary strings (bill, paid, due, wallet, overall due, debt, saving) plus a list of
 * billing months. A list of its own type lets one instance carry many payments together with
 * message and success strings. Every amount is kept as a string, so any arithmetic on them needs
 * parsing by the caller. Nothing here keeps the summary strings consistent with amount or with
 * each other.
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class Payments {

    List<Payments> payments = new ArrayList<>();

    private String id = "0";
    private String user_id = "0";
    private String pay_date  = "0";
    private String amount = "0";
    private String admin_id = "0";
    private String billing_month = "0";
    private String pay_mode = "0";
    /**
     * A list of month strings separate from the single billing_month. It starts empty and is
     * returned and replaced by reference, so editing the returned list changes this object.
     */
    List<String> list_billing_month = new ArrayList<>();
    
    /**
     * Package-private and never set by the constructor, so each stays "0" until its setter or
     * direct package access changes it.
     */
    String amount_bill = "0";
    String amount_paid = "0";
    String amount_due = "0";
    String amount_wallet = "0";
    String overall_due = "0";
    String debt = "0";
    String saving = "0";

    private String message = "0";
    private String success = "0";

    /**
     * Stores the seven arguments as given, null included; message, success, the summary strings
     * and list_billing_month keep their defaults.
     */
    public Payments(String id, String user_id, String pay_date, String amount, String admin_id, String billing_month, String pay_mode){
        this.id = id;
        this.user_id =user_id ;
        this.pay_date = pay_date;
        this.amount = amount;
        this.admin_id =admin_id;
        this.billing_month =billing_month ;
        this.pay_mode = pay_mode;
    }

    public List<Payments> getPayments(){
        return payments;
    }

    public void setPayments(List<Payments> payments){
        this.payments = payments;
    }

    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getUserId(){
        return user_id;
    }

    public void setUserId(String user_id){
        this.user_id = user_id;
    }

    public String getPayDate(){
        return pay_date;
    }

     public void setPayDate(String pay_date){
        this.pay_date = pay_date;
    }

    /**
     * amount is its own field; setting it does not touch amount_bill, amount_paid or amount_due.
     */
    public String getAmount(){
        return amount;
    }

    public void setAmount(String amount){
        this.amount = amount;
    }

    public String getAdminId(){
        return admin_id;
    }

    public void setAdminId(String admin_id){
        this.admin_id = admin_id;
    }

    public String getBillingMonth(){
        return billing_month;
    }

    public void setBillingMonth(String billing_month){
        this.billing_month = billing_month;
    }

    public String getPayMode(){
        return pay_mode;
    }

    public void setPayMode(String pay_mode){
        this.pay_mode = pay_mode;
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

     public List<String> getListBillingMonth(){
        return list_billing_month;
    }

    public void setListBillingMonth(List<String> list_billing_month){
        this.list_billing_month = list_billing_month;
    }

    
      public String getAmountBill(){
        return amount_bill;
    }

      public void setAmountBill(String amount_bill){
        this.amount_bill = amount_bill;
    }

    public String getAmountPaid(){
        return amount_paid;
    }

    public void setAmountPaid(String amount_paid){
        this.amount_paid = amount_paid;
    }
    public String getAmountDue(){
        return amount_due;
    }

    public void setAmountDue(String amount_due){
        this.amount_due = amount_due;
    }

    public String getAmountWallet(){
        return amount_wallet;
    }

    public void setAmountWallet(String amount_wallet){
        this.amount_wallet = amount_wallet;
    }

      /**
       * Returns a String, while Ledger keeps its overall due as an Integer under getOverAllDue.
       */
      public String getOverallDue(){
        return overall_due;
    }

    public void setOverallDue(String overall_due){
        this.overall_due = overall_due;
    }

    public String getDebt(){
        return debt;
    }

    public void setDebt(String debt){
        this.debt = debt;
    }

    public String getSaving(){
        return saving;
    }

    public void setSaving(String saving){
        this.saving = saving;
    }


}
