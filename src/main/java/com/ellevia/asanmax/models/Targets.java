/*
 * Carries a salesman target for a period: a name, start and end dates as strings, and new-client
 * target, achieved and percentage figures. It also holds quantity target, achieved, remaining and
 * percentage figures, remaining days and a target id. Nothing is computed here; every number is
 * stored exactly as given. Fields are public and also have getters and setters, so either route
 * reads and changes the same value.
 */
package com.ellevia.asanmax.models;

public class Targets {
    public String fld_name ;
    public double fld_new_clients_target ;
    public double fld_new_clients_achieved;
    public double fld_new_clients_achieved_perc;
    public String fld_start_date;
    public String fld_end_date;
    /**
     * No setter derives one quantity from another. For example, setting Target_Qty to 100 and
     * Achived_Qty to 40 leaves Remaining_Qty at 0.0 on a new object until setRemaining_Qty is
     * called.
     */
    public double Target_Qty  ;
    public double Achived_Qty ;
    public double Remaining_Qty ;
    public double Achived_Perc ;
    /**
     * Whole days as an int, defaulting to 0.
     */
    public int remaining_days;
    /**
     * This id is held as a String rather than a UUID.
     */
    public String fld_salesman_target_id;
    public String getFld_name() {
        return fld_name;
    }
    public void setFld_name(String fld_name) {
        this.fld_name = fld_name;
    }
    public double getFld_new_clients_target() {
        return fld_new_clients_target;
    }
    public void setFld_new_clients_target(double fld_new_clients_target) {
        this.fld_new_clients_target = fld_new_clients_target;
    }
    public double getFld_new_clients_achieved() {
        return fld_new_clients_achieved;
    }
    public void setFld_new_clients_achieved(double fld_new_clients_achieved) {
        this.fld_new_clients_achieved = fld_new_clients_achieved;
    }
    public double getFld_new_clients_achieved_perc() {
        return fld_new_clients_achieved_perc;
    }
    public void setFld_new_clients_achieved_perc(double fld_new_clients_achieved_perc) {
        this.fld_new_clients_achieved_perc = fld_new_clients_achieved_perc;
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
    public String getFld_salesman_target_id() {
        return fld_salesman_target_id;
    }
    public void setFld_salesman_target_id(String fld_salesman_target_id) {
        this.fld_salesman_target_id = fld_salesman_target_id;
    }

}
