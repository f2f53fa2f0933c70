/*
 * Pairs a UUID with a name string. Both start as null and change only through the two setters,
 * which store values unchanged.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class ItemGroup {
   private UUID fld_item_group_id;
   private String fld_item_group_name;

    public UUID getFld_item_group_id() {
        return fld_item_group_id;
    }

    public void setFld_item_group_id(UUID fld_item_group_id) {
        this.fld_item_group_id = fld_item_group_id;
    }

    public String getFld_item_group_name() {
        return fld_item_group_name;
    }

    public void setFld_item_group_name(String fld_item_group_name) {
        this.fld_item_group_name = fld_item_group_name;
    }
}
