/*
 * Has the same shape as Targets but tracks one item: it adds item code, item name, unit name and
 * item group name, and drops the new-client figures. Values are stored exactly as set, and nothing
 * derives the remaining quantity, percentage or days from the other fields. The public fields and
 * the getter/setter pairs touch the same storage, so either can fill or read an instance.
 */
package com.ellevia.asanmax.models;

public class TargetsItem {
    public String fld_name ;
    public String fld_start_date;
    public String fld_end_date;
    public String fld_item_code  ;
    public String fld_item_name ;
    /**
     * The unit is held by its name as text, not as a Unit object or UUID.
     */
    public String fld_unit_name ;
    public String fld_item_group_name ;
    /**
     * A new instance has all four quantities at 0.0. After setTarget_Qty(50) and
     * setAchived_Qty(20), getRemaining_Qty still returns 0.0 until it is set explicitly.
     */
    public double Target_Qty  ;
    public double Achived_Qty ;
    public double Remaining_Qty ;
    public double Achived_Perc ;
    public int remaining_days;
    /**
     * This target id is a String, as in Targets.
     */
    public String fld_salesman_target_id;
    public String getFld_salesman_target_id() {
        return fld_salesman_target_id;
    }

    public void setFld_salesman_target_id(String fld_salesman_target_id) {
        this.fld_salesman_target_id = fld_salesman_target_id;
    }
    public String getFld_name() {
        return fld_name;
    }
    public void setFld_name(String fld_name) {
        this.fld_name = fld_name;
    }
    public String getFld_start_date() {
        return fld_start_date;
    }
    public void setFld_start_date(String fld_start_date) {
        this.fld_start_date = fld_start_date;
    }
    public String getFld_end_date() {
        return fld_end_date;
    }
    public void setFld_end_date(String fld_end_date) {
        this.fld_end_date = fld_end_date;
    }
    public String getFld_item_code() {
        return fld_item_code;
    }
    public void setFld_item_code(String fld_item_code) {
        this.fld_item_code = fld_item_code;
    }
    public String getFld_item_name() {
        return fld_item_name;
    }
    public void setFld_item_name(String fld_item_name) {
        this.fld_item_name = fld_item_name;
    }
    public String getFld_unit_name() {
        return fld_unit_name;
    }
    public void setFld_unit_name(String fld_unit_name) {
        this.fld_unit_name = fld_unit_name;
    }
    public String getFld_item_group_name() {
        return fld_item_group_name;
    }
    public void setFld_item_group_name(String fld_item_group_name) {
        this.fld_item_group_name = fld_item_group_name;
    }
    public double getTarget_Qty() {
        return Target_Qty;
    }
    public void setTarget_Qty(double target_Qty) {
        Target_Qty = target_Qty;
    }
    public double getAchived_Qty() {
        return Achived_Qty;
    }
    public void setAchived_Qty(double achived_Qty) {
        Achived_Qty = achived_Qty;
    }
    public double getRemaining_Qty() {
        return Remaining_Qty;
    }
    public void setRemaining_Qty(double remaining_Qty) {
        Remaining_Qty = remaining_Qty;
    }
    public double getAchived_Perc() {
        return Achived_Perc;
    }
    public void setAchived_Perc(double achived_Perc) {
        Achived_Perc = achived_Perc;
    }
    public int getRemaining_days() {
        return remaining_days;
    }
    public void setRemaining_days(int remaining_days) {
        this.remaining_days = remaining_days;
    }
}
