/*
 * Holds one schedule record of seven strings set by the constructor, plus name, bottlecount and
 * phone strings filled later through setters, and message and success strings. A list of its own
 * type, empty at first, lets one instance carry many records. Dates and interval_days are plain
 * strings. Nothing here parses them or derives next_service from previous_service and
 * interval_days, so keeping them in step is up to callers.
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTimeline {

    /**
     * Package-private and returned by reference from getScheduleTimeline, so a caller adding to
     * that list changes this instance; setScheduleTimeline replaces the reference without copying.
     */
    List<ScheduleTimeline> schedule_timeline = new ArrayList<>();

    private String id = "0";
    private String user_id = "0";
    private String date_create  = "0";
    private String date_update = "0";
    private String previous_service = "0";
    private String next_service = "0";
    private String interval_days = "0";

    /**
     * Not constructor parameters; each stays "0" until its setter runs.
     */
    private String name = "0";
    private String bottlecount = "0";
    private String phone = "0";

    private String message = "0";
    private String success = "0";

    /**
     * Assigns the seven values as given, including null, and leaves name, bottlecount, phone,
     * message and success at "0".
     */
    public ScheduleTimeline(String id, String user_id, String date_create, String date_update, String previous_service, String next_service, String interval_days){
        this.id = id;
        this.user_id =user_id ;
        this.date_create = date_create;
        this.date_update = date_update;
        this.previous_service = previous_service;
        this.next_service = next_service;
        this.interval_days = interval_days;
    }

    public List<ScheduleTimeline> getScheduleTimeline(){
        return schedule_timeline;
    }

    public void setScheduleTimeline(List<ScheduleTimeline> schedule_timeline){
        this.schedule_timeline = schedule_timeline;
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

    public String getDateCreate(){
        return date_create;
    }

     public void setDateCreate(String date_create){
        this.date_create = date_create;
    }

    public String getDateUpdate(){
        return date_update;
    }

    public void setDateUpdate(String date_update){
        this.date_update = date_update;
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

    /**
     * Returned exactly as stored, with no numeric check, so callers that need a day count must
     * parse it themselves.
     */
    public String getIntervalDays(){
        return interval_days;
    }

    public void setIntervalDays(String interval_days){
        this.interval_days = interval_days;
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

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    /**
     * The accessor is named BottleCount; the field is bottlecount.
     */
    public String getBottleCount(){
        return bottlecount;
    }

    public void setBottleCount(String bottlecount){
        this.bottlecount = bottlecount;
    }

    public String getPhone(){
        return phone;
    }

    public void setPhone(String phone){
        this.phone = phone;
    }


}
