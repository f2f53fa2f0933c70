/*
 * Mutable holder that combines identifiers, text date ranges, a quantity and a scale with two
 * nested objects, an Item and an ItemExpiration. Accessors only store and return references.
 * setItem and setItemExpiration keep the passed object itself, so later changes to that object
 * show through this one.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class ItemPackage {
    private UUID fld_id;
    private String fld_name;
    /**
     * Both date pairs are plain strings. Nothing here parses them or checks that the from value
     * comes before the to value.
     */
    private String fld_date_from;
    private String fld_date_to;
    private String fld_exp_date_from;
    private String fld_exp_date_to;
    /**
     * Primitive double, so an unset quantity reads as 0.0 rather than null.
     */
    private double fld_qty;
    /**
     * These three UUID references are never checked against the nested item's own values, so they
     * can disagree if set inconsistently.
     */
    private UUID fld_item_all_unit_id_ref;
    private UUID fld_item_id_ref;
    private UUID fld_unit_id_ref;
    private double fld_unit_scale;

    private Item item;
    /**
     * Declared without private, so other classes in this package can read or replace it directly,
     * bypassing the accessors.
     */
    ItemExpiration itemExpiration;

    /**
     * Primitive int that stays 0 until setFld_item_order is called.
     */
    private int fld_item_order;

    public UUID getFld_id() {
        return fld_id;
    }

    public void setFld_id(UUID fld_id) {
        this.fld_id = fld_id;
    }

    public String getFld_name() {
        return fld_name;
    }

    public void setFld_name(String fld_name) {
        this.fld_name = fld_name;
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

    public UUID getFld_item_all_unit_id_ref() {
        return fld_item_all_unit_id_ref;
    }

    public void setFld_item_all_unit_id_ref(UUID fld_item_all_unit_id_ref) {
        this.fld_item_all_unit_id_ref = fld_item_all_unit_id_ref;
    }

    public UUID getFld_item_id_ref() {
        return fld_item_id_ref;
    }

    public void setFld_item_id_ref(UUID fld_item_id_ref) {
        this.fld_item_id_ref = fld_item_id_ref;
    }
    public UUID getFld_unit_id_ref() {
        return fld_unit_id_ref;
    }
    public void setFld_unit_id_ref(UUID fld_unit_id_ref) {
        this.fld_unit_id_ref = fld_unit_id_ref;
    }
    public double getFld_unit_scale() {
        return fld_unit_scale;
    }

    public void setFld_unit_scale(double fld_unit_scale) {
        this.fld_unit_scale = fld_unit_scale;
    }
    public double getFld_qty() {
        return fld_qty;
    }
    public void setFld_qty(double fld_qty) {
        this.fld_qty = fld_qty;
    }

    public String getFld_exp_date_from() {
        return fld_exp_date_from;
    }

    public void setFld_exp_date_from(String fld_exp_date_from) {
        this.fld_exp_date_from = fld_exp_date_from;
    }

    public String getFld_exp_date_to() {
        return fld_exp_date_to;
    }

    public void setFld_exp_date_to(String fld_exp_date_to) {
        this.fld_exp_date_to = fld_exp_date_to;
    }

    public int getFld_item_order() {
        return fld_item_order;
    }

    public void setFld_item_order(int fld_item_order) {
        this.fld_item_order = fld_item_order;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public ItemExpiration getItemExpiration() {
        return itemExpiration;
    }

    public void setItemExpiration(ItemExpiration itemExpiration) {
        this.itemExpiration = itemExpiration;
    }
}
