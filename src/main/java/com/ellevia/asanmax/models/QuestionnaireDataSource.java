/*
 * Holds one selectable entry of a questionnaire data source: a parent reference, its own id, three
 * title variants and a sort value. Each value sits in a plain field with a matching getter and
 * setter and no validation.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class QuestionnaireDataSource {

    /**
     * Null until set. This object holds only the parent's id, not a reference to the parent
     * object.
     */
    private UUID fld_main_id_ref;
    private UUID fld_sub_id;
    private String fld_title;
    private String fld_title_ar;
    private String fld_title_ku;
    /**
     * Primitive int defaulting to 0, so an entry whose sort was never set looks the same as one
     * explicitly set to 0.
     */
    private int fld_sort;

    public UUID getFld_main_id_ref() {
        return fld_main_id_ref;
    }

    public void setFld_main_id_ref(UUID fld_main_id_ref) {
        this.fld_main_id_ref = fld_main_id_ref;
    }

    public UUID getFld_sub_id() {
        return fld_sub_id;
    }

    public void setFld_sub_id(UUID fld_sub_id) {
        this.fld_sub_id = fld_sub_id;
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

    public int getFld_sort() {
        return fld_sort;
    }

    public void setFld_sort(int fld_sort) {
        this.fld_sort = fld_sort;
    }
}
