/*
 * Holds one question record of six strings set by the constructor, plus message and success
 * strings. It carries two lists that start empty: one of its own type, so an instance can act as a
 * container of others, and one of FbSurveyQuestsOpts. The option list and the scalar fields are
 * kept apart, and nothing here checks that an option's fb_quest_id matches this record's
 * fb_quest_id.
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class FbSurveyQuests {

    /**
     * Both lists are package-private and begin as empty ArrayLists. Their getters hand back the
     * same list object, so callers that add to a returned list change this instance.
     */
    List<FbSurveyQuests> fb_survey_quests = new ArrayList<>();
    List<FbSurveyQuestsOpts> fb_survey_quests_opts = new ArrayList<>();

    private String fb_quest_id = "0";
    private String fb_quest_text = "0";
    private String date_create = "0";
    private String date_update = "0";
    private String quest_type = "0";
    private String admin_id = "0";

    private String message = "0";
    private String success = "0";

    /**
     * Assigns every scalar except message and success, which stay "0"; arguments are stored as
     * given, including null.
     */
    public FbSurveyQuests(String fb_quest_id,String fb_quest_text, String date_create, String date_update, String quest_type, String admin_id){
        this.fb_quest_id = fb_quest_id;
        this.fb_quest_text = fb_quest_text;
        this.date_create = date_create;
        this.date_update = date_update;
        this.quest_type = quest_type;
        this.admin_id = admin_id;
    }

    public List<FbSurveyQuests> getFbSurveyQuests(){
        return fb_survey_quests;
    }

    public void setFbSurveyQuests(List<FbSurveyQuests> fb_survey_quests){
        this.fb_survey_quests = fb_survey_quests;
    }

    public List<FbSurveyQuestsOpts> getFbSurveyQuestsOpts(){
        return fb_survey_quests_opts;
    }

    /**
     * Replaces the reference rather than copying, so later changes to the passed list show through
     * this object. Passing null makes getFbSurveyQuestsOpts return null.
     */
    public void setFbSurveyQuestsOpts(List<FbSurveyQuestsOpts> fb_survey_quests_opts){
        this.fb_survey_quests_opts = fb_survey_quests_opts;
    }
    public String getFbQuestId(){
        return fb_quest_id;
    }

    public void setFbQuestId(String fb_quest_id){
        this.fb_quest_id = fb_quest_id;
    }

    public String getFbQuestText(){
        return fb_quest_text;
    }

    public void setFbQuestText(String fb_quest_text){
        this.fb_quest_text = fb_quest_text;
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

    public String getQuestType(){
        return quest_type;
    }

    public void setQuestType(String quest_type){
        this.quest_type = quest_type;
    }
    public String getAdminId(){
        return admin_id;
    }

    public void setAdminId(String admin_id){
        this.admin_id = admin_id;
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
