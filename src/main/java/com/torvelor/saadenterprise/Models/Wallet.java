/*
 * Gson target for a wallet answer: amount, message and success, all strings defaulting to "0".
 */
package com.torvelor.saadenterprise.Models;

public class Wallet {
    private String amount = "0";
    private String message = "0";
    private String success = "0";

    public String getAmount() { return amount; }

    public String getMessage(){ return message; }

    public String getSuccess(){ return success; }
}
