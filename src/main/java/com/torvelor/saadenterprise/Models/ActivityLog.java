/*
 * Gson target for activity-log answers: the same class is the envelope (success, message and the
 * activity_log list) and each entry of that list.
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class ActivityLog {
    List<ActivityLog> activity_log = new ArrayList<ActivityLog>();
    /**
     * Fields start as "0", so any key the JSON leaves out reads back as "0".
     */
    private String id = "0";
    private String admin_id = "0";
    private String log_msg = "0";
    private String date_create = "0";
    private String message = "0";
    private String success = "0";

    public List<ActivityLog> getActivityLog() { return activity_log; }

    public String getId() { return id; }

    public String getAdminId() { return admin_id; }

    public String getLogMsg() { return log_msg; }

    public String getDateCreate() { return date_create; }

    public String getMessage(){ return message; }

    public String getSuccess(){ return success; }
}
