/*
 * Holds an int id, three name strings in separate fields and an int sort key, with plain accessors
 * that store and return values unchanged.
 */
package com.ellevia.asanmax.models;

public class NoVisitReason {

    /**
     * Both ints default to 0, so an unset id or sort key reads as 0 rather than as missing.
     */
    private int fld_reason_id;
    private String fld_reason_name;
    /**
     * The three names are independent fields. Nothing here falls back from one to another when one
     * is null.
     */
    private String fld_reason_name_ar;
    private String fld_reason_name_ku;
    private int fld_sort;

    public int getFld_reason_id() {
        return fld_reason_id;
    }

    public void setFld_reason_id(int fld_reason_id) {
        this.fld_reason_id = fld_reason_id;
    }

    public String getFld_reason_name() {
        return fld_reason_name;
    }

    public void setFld_reason_name(String fld_reason_name) {
        this.fld_reason_name = fld_reason_name;
    }

    public String getFld_reason_name_ar() {
        return fld_reason_name_ar;
    }

    public void setFld_reason_name_ar(String fld_reason_name_ar) {
        this.fld_reason_name_ar = fld_reason_name_ar;
    }

    public String getFld_reason_name_ku() {
        return fld_reason_name_ku;
    }

    public void setFld_reason_name_ku(String fld_reason_name_ku) {
        this.fld_reason_name_ku = fld_reason_name_ku;
    }

    public int getFld_sort() {
        return fld_sort;
    }

    public void setFld_sort(int fld_sort) {
        this.fld_sort = fld_sort;
    }
}
