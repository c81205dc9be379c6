/*
 * Holds one user's sort position, linking a sort-record id to a user id and a sort index, all as
 * strings, and doubles as a reply wrapper through the nested users_sortings list and the message
 * and success fields.
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class UsersSortings {
    List<UsersSortings> users_sortings = new ArrayList<UsersSortings>();
    private String user_sort_id = "0";
    private String user_id = "0";
    /**
     * Kept as a string, so ordering users by it with string comparison puts "10" before "9"; parse
     * it before sorting numerically.
     */
    private String user_sort_index = "0";
    private String message = "0";
    private String success = "0";

    public UsersSortings(String user_sort_id, String user_id, String user_sort_index)
    {
        this.user_sort_id = user_sort_id;
        this.user_id = user_id;
        this.user_sort_index = user_sort_index;
    }

    public List<UsersSortings> getUsersSortings() { return users_sortings; }
    public void setUsersSortings(List<UsersSortings> users_sortings) { this.users_sortings = users_sortings; }

    public String getUserSortId() { return user_sort_id; }
    public void setUserSortId(String user_sort_id) { this.user_sort_id = user_sort_id; }

    public String getUserId() { return user_id; }
    public void setUserId(String user_id) { this.user_id = user_id; }

    public String getUserSortIndex() { return user_sort_index; }
    public void setUserSortIndex(String user_sort_index) { this.user_sort_index = user_sort_index; }

    public String getMessage(){ return message; }
    public void setMessage(String message) { this.message = message; }

    public String getSuccess(){ return success; }
    public void setSuccess(String success) { this.success = success; }
}
