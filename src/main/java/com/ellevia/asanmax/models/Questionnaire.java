/*
 * Holds a questionnaire's header data (three title variants, a date window, status flags and
 * client lists) together with its list of QuestionnairesQuestion objects. Each question may carry
 * its own QuestionnaireDataSource list, which makes a three-level tree. Setters overwrite one
 * field each and getters return them unchanged. Nothing is parsed, validated or kept consistent
 * between fields.
 */
package com.ellevia.asanmax.models;

import java.util.List;
import java.util.UUID;

public class Questionnaire {

    private UUID fld_questionnaire_id;
    /**
     * The three title fields are stored independently. Setting one does not fill the others, so an
     * unset variant stays null.
     */
    private String fld_title;
    private String fld_title_ar;
    private String fld_title_ku;
    /**
     * Date bounds are raw strings, with no parsing or ordering check.
     */
    private String fld_date_from;
    private String fld_date_to;
    /**
     * The status flags all default to false and are set independently. For instance,
     * fld_has_answer is not derived from fld_answered_client_list.
     */
    private boolean fld_is_disabled;
    private boolean fld_is_exported;
    private boolean fld_is_mandatory;
    private boolean fld_has_answer;
    /**
     * Set separately from fld_client_group_list, so updating the list never changes this flag.
     */
    private boolean fld_inverse_client_group_list;
    /**
     * The client lists are single strings, not collections, and are stored exactly as given.
     */
    private String fld_answered_client_list;
    private String fld_client_group_list;

    /**
     * Package-private, not private, so code in the same package can read or replace it directly
     * without going through the accessors. It starts as null.
     */
    List<QuestionnairesQuestion> questionList;

    public UUID getFld_questionnaire_id() {
        return fld_questionnaire_id;
    }

    public void setFld_questionnaire_id(UUID fld_questionnaire_id) {
        this.fld_questionnaire_id = fld_questionnaire_id;
    }

    public boolean isFld_is_mandatory() {
        return fld_is_mandatory;
    }

    public void setFld_is_mandatory(boolean fld_is_mandatory) {
        this.fld_is_mandatory = fld_is_mandatory;
    }

    public boolean isFld_has_answer() {
        return fld_has_answer;
    }

    public void setFld_has_answer(boolean fld_has_answer) {
        this.fld_has_answer = fld_has_answer;
    }

    public String getFld_title() {
        return fld_title;
    }

    public void setFld_title(String fld_title) {
        this.fld_title = fld_title;
    }

    public String getFld_title_ar() {
        return fld_title_ar;
    }

    public void setFld_title_ar(String fld_title_ar) {
        this.fld_title_ar = fld_title_ar;
    }

    public String getFld_title_ku() {
        return fld_title_ku;
    }

    public void setFld_title_ku(String fld_title_ku) {
        this.fld_title_ku = fld_title_ku;
    }

    public String getFld_date_from() {
        return fld_date_from;
    }

    public void setFld_date_from(String fld_date_from) {
        this.fld_date_from = fld_date_from;
    }

    public String getFld_date_to() {
        return fld_date_to;
    }

    public void setFld_date_to(String fld_date_to) {
        this.fld_date_to = fld_date_to;
    }

    public boolean isFld_is_disabled() {
        return fld_is_disabled;
    }

    public void setFld_is_disabled(boolean fld_is_disabled) {
        this.fld_is_disabled = fld_is_disabled;
    }

    public boolean isFld_is_exported() {
        return fld_is_exported;
    }

    public void setFld_is_exported(boolean fld_is_exported) {
        this.fld_is_exported = fld_is_exported;
    }

    public List<QuestionnairesQuestion> getQuestionList() {
        return questionList;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list are visible here.
     */
    public void setQuestionList(List<QuestionnairesQuestion> questionList) {
        this.questionList = questionList;
    }

    public String getFld_answered_client_list() {
        return fld_answered_client_list;
    }

    public void setFld_answered_client_list(String fld_answered_client_list) {
        this.fld_answered_client_list = fld_answered_client_list;
    }

    public String getFld_client_group_list() {
        return fld_client_group_list;
    }

    public void setFld_client_group_list(String fld_client_group_list) {
        this.fld_client_group_list = fld_client_group_list;
    }

    public boolean isFld_inverse_client_group_list() {
        return fld_inverse_client_group_list;
    }

    public void setFld_inverse_client_group_list(boolean fld_inverse_client_group_list) {
        this.fld_inverse_client_group_list = fld_inverse_client_group_list;
    }
}
