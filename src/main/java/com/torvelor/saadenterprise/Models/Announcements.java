/*
 * Gson target for announcement answers; the same class is the envelope and each list item.
 * WaterDrawerUserActivity reads success, message and the list from the envelope, and each item's
 * id, title, body, admin id and both dates.
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class Announcements {
    /**
     * Starts as an empty list, so an answer without this key gives size 0 rather than null.
     */
    List<Announcements> announcements = new ArrayList<Announcements>();
    /**
     * All defaults are "0", so an absent key reads as "0".
     */
    private String id = "0";
    private String title = "0";
    private String body = "0";
    private String admin_id = "0";
    private String date_create = "0";
    private String date_expire = "0";
    private String message = "0";
    private String success = "0";

    public List<Announcements> getAnnouncements() { return announcements; }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getBody() { return body; }

    public String getAdminId() { return admin_id; }

    public String getDateCreate() { return date_create; }

    public String getDateExpire() { return date_expire; }

    public String getMessage(){ return message; }

    public String getSuccess(){ return success; }
}
