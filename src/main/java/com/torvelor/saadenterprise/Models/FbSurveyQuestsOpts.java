/*
 * Holds one option record of three strings (id, fb_quest_id, fb_opt_text) set by the constructor,
 * plus message and success strings and an initially empty list of its own type. FbSurveyQuests
 * keeps a list of these, and the accessors only read or replace fields.
 */
package com.torvelor.saadenterprise.Models;

import java.util.ArrayList;
import java.util.List;

public class FbSurveyQuestsOpts {

    /**
     * Package-private and returned by reference from getFbSurveyQuestsOpts, not copied.
     */
    List<FbSurveyQuestsOpts> fb_survey_quests_opts = new ArrayList<>();

    private String id = "0";
    private String fb_quest_id = "0";
    private String fb_opt_text = "0";

    private String message = "0";
    private String success = "0";

    /**
     * message and success are not taken here and stay "0".
     */
    public FbSurveyQuestsOpts(String id, String fb_quest_id, String fb_opt_text){
        this.id = id;
        this.fb_quest_id = fb_quest_id;
        this.fb_opt_text = fb_opt_text;
    }

    public List<FbSurveyQuestsOpts> getFbSurveyQuestsOpts(){
        return fb_survey_quests_opts;
    }

    public void setFbSurveyQuestsOpts(List<FbSurveyQuestsOpts> fb_survey_quests_opts){
        this.fb_survey_quests_opts = fb_survey_quests_opts;
    }

    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }
    public String getFbQuestId(){
        return fb_quest_id;
    }

    public void setFbQuestId(String fb_quest_id){
        this.fb_quest_id = fb_quest_id;
    }

    public String getFbOptText(){
        return fb_opt_text;
    }

    public void setFbOptText(String fb_opt_text){
        this.fb_opt_text = fb_opt_text;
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
