/*
 * Holds one survey record as strings, four of them set through the constructor, plus a few extra
 * string slots. It also serves as a container: it carries a list of its own type and a list of
 * FbSurveyDets, both starting empty, alongside message and success strings. Every accessor only
 * reads or replaces a field, so keeping the lists consistent with the scalar fields is left to
 * callers.
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class FbSurvey {

    /**
     * Package-private, so other classes in this package can reach the list directly as well as
     * through getFbSurvey. It starts as an empty list rather than null until a setter replaces it.
     */
    List<FbSurvey> fb_survey = new ArrayList<>();
    List<FbSurveyDets> fb_survey_details = new ArrayList<>();

    private String fb_id = "0";
    private String user_id = "0";
    private String admin_id = "0";
    private String date_create = "0";
    private String lastInsertedId = "0";
    private String name = "0";

    private String message = "0";
    private String success = "0";

    /**
     * Sets only four fields; lastInsertedId, name, message and success keep their "0" default
     * until their setters run.
     */
    public FbSurvey(String fb_id, String user_id, String admin_id, String date_create){
        this.fb_id = fb_id;
        this.user_id = user_id;
        this.admin_id = admin_id;
        this.date_create = date_create;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object.
     */
    public List<FbSurvey> getFbSurvey(){
        return fb_survey;
    }

    public void setFbSurvey(List<FbSurvey> fb_survey){
        this.fb_survey = fb_survey;
    }

    public List<FbSurveyDets> getFbSurveyDets(){
        return fb_survey_details;
    }

    public void setFbSurveyDets(List<FbSurveyDets> fb_survey_details){
        this.fb_survey_details = fb_survey_details;
    }

    public String getFbId(){
        return fb_id;
    }

    public void setFbId(String fb_id){
        this.fb_id = fb_id;
    }

    public String getUserId(){
        return user_id;
    }
    public void setUserId(String user_id){
        this.user_id = user_id;
    }


    public String getAdminId(){
        return admin_id;
    }

    public void setAdminId(String admin_id){
        this.admin_id = admin_id;
    }

    public String getDateCreate(){
        return date_create;
    }

    public void setDateCreate(String date_create){
        this.date_create = date_create;
    }

      public String getLastInsertedId(){
        return lastInsertedId;
    }
    public void setLastInsertedId(String lastInsertedId){
        this.lastInsertedId = lastInsertedId;
    }

    /**
     * The pair is named UserName but reads and writes the field called name.
     */
    public String getUserName(){
        return name;
    }

    public void setUserName(String name){
        this.name = name;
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



}
