/*
 * Describes one UI widget by id, type, text, visibility, enabled state, activity title and
 * caption, all held as strings, plus a primitive isNew flag. There is no logic beyond accessors
 * that each read or write one field, so unset strings stay null.
 */
package com.ellevia.asanmax.models;

public class WidgetAttr {
    private String fld_widget_id;
    private String fld_widget_type;
    private String fld_widget_text;
    /**
     * Visibility and enabled state are strings rather than booleans, so callers must agree on
     * their text form and parse it, with null meaning unset.
     */
    private String fld_widget_visibility;
    private String fld_widget_enabled;
    private String fld_widget_activity_title;
    private String fld_widget_caption;

    /**
     * This defaults to false, and its accessors are named isNew and setNew rather than following
     * the field name exactly.
     */
    private boolean isNew;

    public WidgetAttr() {
    }

    public String getFld_widget_id() {
        return fld_widget_id;
    }

    public void setFld_widget_id(String fld_widget_id) {
        this.fld_widget_id = fld_widget_id;
    }

    public String getFld_widget_type() {
        return fld_widget_type;
    }

    public void setFld_widget_type(String fld_widget_type) {
        this.fld_widget_type = fld_widget_type;
    }

    public String getFld_widget_text() {
        return fld_widget_text;
    }

    public void setFld_widget_text(String fld_widget_text) {
        this.fld_widget_text = fld_widget_text;
    }

    public String getFld_widget_visibility() {
        return fld_widget_visibility;
    }

    public void setFld_widget_visibility(String fld_widget_visibility) {
        this.fld_widget_visibility = fld_widget_visibility;
    }



    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;


    }

    public String getFld_widget_enabled() {
        return fld_widget_enabled;
    }

    public void setFld_widget_enabled(String fld_widget_enabled) {
        this.fld_widget_enabled = fld_widget_enabled;


    }

    public String getFld_widget_activity_title() {
        return fld_widget_activity_title;
    }

    public void setFld_widget_activity_title(String fld_widget_activity_title) {
        this.fld_widget_activity_title = fld_widget_activity_title;
    }

    public String getFld_widget_caption() {
        return fld_widget_caption;
    }

    public void setFld_widget_caption(String fld_widget_caption) {
        this.fld_widget_caption = fld_widget_caption;
    }
}
