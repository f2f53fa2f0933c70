/*
 * Records one answer to a survey question: the question title and answer text, a date held as a
 * String, and UUID references to the questionnaire, question, customer, user and user account.
 * Three constructors fill different subsets of these, and the setters fill the rest. Any object
 * field not passed in stays null, and fld_id stays 0, until it is set.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class SurveyAnswers {
    /**
     * This is a primitive long, so it reads 0 rather than null before setFld_id is called.
     */
    private long fld_id;
    private UUID fld_survey_answer_id;
    private String fld_question_title;
    private String fld_question_answer;
    /**
     * The date is kept as text with no format enforced here, so whatever string the caller passes
     * is stored as is.
     */
    private String fld_date;
    private UUID fld_questionnaire_id_ref;
    private UUID fld_question_id_ref;
    private UUID fld_customer_id_ref;
    private UUID fld_user_id_ref;
    private UUID fld_user_account_id;
    /**
     * Fills title, answer, date and the questionnaire and question references; the answer id and
     * the customer, user and account references stay null.
     */
    public SurveyAnswers( String fld_question_title, String fld_question_answer
            , String fld_date,  UUID fld_questionnaire_id_ref, UUID fld_question_id_ref)
    {
        this. fld_question_title= fld_question_title;
        this.fld_question_answer=fld_question_answer;
        this. fld_date = fld_date;
        this.fld_questionnaire_id_ref=fld_questionnaire_id_ref;
        this.fld_question_id_ref=fld_question_id_ref;
    }
    /**
     * Only title and answer are set; the date and every UUID reference stay null.
     */
    public SurveyAnswers( String fld_question_title, String fld_question_answer)
    {
        this. fld_question_title= fld_question_title;
        this.fld_question_answer=fld_question_answer;
    }
    /**
     * Leaves every object field null and fld_id at 0, ready to be filled through setters.
     */
    public SurveyAnswers()
    {

    }
    public long getFld_id() {
        return fld_id;
    }
    public void setFld_id(long fld_id) {
        this.fld_id = fld_id;
    }
    public UUID getFld_survey_answer_id() {
        return fld_survey_answer_id;
    }
    public void setFld_survey_answer_id(UUID fld_survey_answer_id) {
        this.fld_survey_answer_id = fld_survey_answer_id;
    }
    public String getFld_question_title() {
        return fld_question_title;
    }
    public void setFld_question_title(String fld_question_title) {
        this.fld_question_title = fld_question_title;
    }
    public String getFld_question_answer() {
        return fld_question_answer;
    }
    public void setFld_question_answer(String fld_question_answer) {
        this.fld_question_answer = fld_question_answer;
    }
    public String getFld_date() {
        return fld_date;
    }
    public void setFld_date(String fld_date) {
        this.fld_date = fld_date;
    }
    public UUID getFld_questionnaire_id_ref() {
        return fld_questionnaire_id_ref;
    }
    public void setFld_questionnaire_id_ref(UUID fld_questionnaire_id_ref) {
        this.fld_questionnaire_id_ref = fld_questionnaire_id_ref;
    }
    public UUID getFld_question_id_ref() {
        return fld_question_id_ref;
    }
    public void setFld_question_id_ref(UUID fld_question_id_ref) {
        this.fld_question_id_ref = fld_question_id_ref;
    }
    public UUID getFld_customer_id_ref() { return fld_customer_id_ref;}
    public void setFld_customer_id_ref(UUID fld_customer_id_ref) {this.fld_customer_id_ref = fld_customer_id_ref; }
    public UUID getFld_user_id_ref() { return fld_user_id_ref; }
    public void setFld_user_id_ref(UUID fld_user_id_ref) { this.fld_user_id_ref = fld_user_id_ref; }
    public UUID getFld_user_account_id() {return fld_user_account_id;}
    public void setFld_user_account_id(UUID fld_user_account_id) {this.fld_user_account_id = fld_user_account_id;}
}
