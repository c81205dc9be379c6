/*
 * Holds one record of four strings (id, fb_id, fb_question, fb_answer) set by the constructor,
 * plus message and success strings. An initially empty list of its own type lets one instance
 * carry others, and the accessors only read or replace fields.
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class FbSurveyDets {

    List<FbSurveyDets> fb_survey_details = new ArrayList<>();

    private String id = "0";
    private String fb_id = "0";
    private String fb_question = "0";
    private String fb_answer = "0";

    private String message = "0";
    private String success = "0";

    /**
     * message and success are not parameters and stay "0" until set.
     */
    public FbSurveyDets(String id,String fb_id, String fb_question, String fb_answer){
        this.id = id;
        this.fb_id = fb_id;
        this.fb_question = fb_question;
        this.fb_answer = fb_answer;
    }

    /**
     * Hands back the same list object the field holds, so changes made by the caller show through
     * this instance.
     */
    public List<FbSurveyDets> getFbSurveyDets(){
        return fb_survey_details;
    }

    public void setFbSurveyDets(List<FbSurveyDets> fb_survey_details){
        this.fb_survey_details = fb_survey_details;
    }

    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }
    public String getFbId(){
        return fb_id;
    }
    public void setFbId(String fb_id){
        this.fb_id = fb_id;
    }

    /**
     * The pair is named FbQuestions but reads and writes the single string fb_question.
     */
    public String getFbQuestions(){
        return fb_question;
    }

    public void setFbQuestions(String fb_question){
        this.fb_question = fb_question;
    }

    public String getFbAnswer(){
        return fb_answer;
    }

    public void setFbAnswer(String fb_answer){
        this.fb_answer = fb_answer;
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
