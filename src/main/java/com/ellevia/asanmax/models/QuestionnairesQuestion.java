/*
 * Holds one question of a questionnaire: parent and own ids, a field type given both as a string
 * and as an int id, three title variants, a sort value, a required flag and an optional list of
 * QuestionnaireDataSource entries. Each accessor reads or writes one field with no checks. No
 * field is derived from another.
 */
package com.ellevia.asanmax.models;

import java.util.List;
import java.util.UUID;

public class QuestionnairesQuestion {

    private UUID fld_main_id_ref;
    private UUID fld_sub_id;
    /**
     * The string type and the int type id are stored separately. Changing one leaves the other as
     * it was, so the two can disagree.
     */
    private String fld_field_type;
    private int fld_field_type_id_ref;
    private String fld_title;
    private String fld_title_ar;
    private String fld_title_ku;
    /**
     * Defaults to 0 when unset, the same as an explicit 0.
     */
    private int fld_sort;
    /**
     * A UUID reference kept apart from dataSourceList. Setting the list does not set this id, and
     * setting the id does not load a list.
     */
    private UUID fld_data_source_id_ref;
    /**
     * Reads false until its setter is called with true.
     */
    private boolean fld_is_required;
    /**
     * Package-private like Questionnaire.questionList, so same-package code can reach it without
     * the accessors. It is null until set.
     */
    List<QuestionnaireDataSource> dataSourceList;

    public UUID getFld_sub_id() {
        return fld_sub_id;
    }

    public void setFld_sub_id(UUID fld_sub_id) {
        this.fld_sub_id = fld_sub_id;
    }

    public UUID getFld_main_id_ref() {
        return fld_main_id_ref;
    }

    public void setFld_main_id_ref(UUID fld_main_id_ref) {
        this.fld_main_id_ref = fld_main_id_ref;
    }

    public String getFld_field_type() {
        return fld_field_type;
    }

    public void setFld_field_type(String fld_field_type) {
        this.fld_field_type = fld_field_type;
    }

    public int getFld_field_type_id_ref() {
        return fld_field_type_id_ref;
    }

    public void setFld_field_type_id_ref(int fld_field_type_id_ref) {
        this.fld_field_type_id_ref = fld_field_type_id_ref;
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

    public UUID getFld_data_source_id_ref() {
        return fld_data_source_id_ref;
    }

    public void setFld_data_source_id_ref(UUID fld_data_source_id_ref) {
        this.fld_data_source_id_ref = fld_data_source_id_ref;
    }

    public List<QuestionnaireDataSource> getDataSourceList() {
        return dataSourceList;
    }

    /**
     * Keeps the caller's list reference, not a copy.
     */
    public void setDataSourceList(List<QuestionnaireDataSource> dataSourceList) {
        this.dataSourceList = dataSourceList;
    }

    public int getFld_sort() {
        return fld_sort;
    }

    public void setFld_sort(int fld_sort) {
        this.fld_sort = fld_sort;
    }

    public boolean isFld_is_required() {
        return fld_is_required;
    }

    public void setFld_is_required(boolean fld_is_required) {
        this.fld_is_required = fld_is_required;
    }
}
