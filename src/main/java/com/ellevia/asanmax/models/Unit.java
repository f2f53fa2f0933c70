/*
 * Holds a unit's UUID, name and sort position. toString returns the name, so anything that renders
 * these objects through toString shows the unit name.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class Unit {
    private UUID fld_unit_id;
    private String fld_unit_name;
    /**
     * This is an Integer, not an int, so it stays null when no sort value was set.
     */
    private Integer fld_sort;

    public UUID getFld_unit_id() {
        return fld_unit_id;
    }

    public void setFld_unit_id(UUID fld_unit_id) {
        this.fld_unit_id = fld_unit_id;
    }

    public String getFld_unit_name() {
        return fld_unit_name;
    }

    public void setFld_unit_name(String fld_unit_name) {
        this.fld_unit_name = fld_unit_name;
    }

    public Integer getFld_sort() {
        return fld_sort;
    }

    public void setFld_sort(Integer fld_sort) {
        this.fld_sort = fld_sort;
    }

    @Override
    public String toString() {
        // Returns null, not the text "null", when no name has been set.
        return this.getFld_unit_name();
    }
}
