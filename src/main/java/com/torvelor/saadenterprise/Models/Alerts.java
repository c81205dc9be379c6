/*
 * Gson target for answers carrying only success and message, each "0" when absent.
 */
package com.torvelor.saadenterprise.Models;

public class Alerts {
    private String message = "0";
    private String success = "0";

    public String getMessage(){ return message; }

    public String getSuccess(){ return success; }
}
