/*
 * Gson target for request answers: the envelope holds success, message and the requests list, and
 * each item holds the request's user, admin, bottles, stat and creation date. The list starts
 * empty and every string defaults to "0".
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class Requests {
    List<Requests> requests = new ArrayList<Requests>();
    private String id = "0";
    private String user = "0";
    private String user_name = "0";
    private String admin = "0";
    /**
     * Kept as a string like every other field; a caller needing a number has to parse it.
     */
    private String bottles = "0";
    private String stat = "0";
    private String date_create = "0";
    private String message = "0";
    private String success = "0";

    public List<Requests> getRequests() { return requests; }

    public String getId() { return id; }

    public String getUser() { return user; }

    public String getUserName() { return user_name; }

    public String getAdmin() { return admin; }

    public String getBottles() { return bottles; }

    public String getStat() { return stat; }

    public String getDateCreate() { return date_create; }

    public String getMessage(){ return message; }

    public String getSuccess(){ return success; }
}
