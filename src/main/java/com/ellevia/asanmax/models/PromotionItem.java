/*
 * Records one link between an item and a promotion, with item, store-unit and unit UUID references
 * and a unit scale. All of these sit in plain fields with matching accessors and no checks.
 * Promotion does not hold these objects, so the link runs only through fld_promotion_id_ref.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class PromotionItem {

    private UUID fld_id;
    private UUID fld_item_id_ref;
    private UUID fld_promotion_id_ref;
    /**
     * Each UUID reference is null until its setter runs.
     */
    private UUID fld_item_store_unit_id;
    private UUID fld_unit_id_ref;
    /**
     * Primitive double defaulting to 0.0, so any product formed with it before it is set comes out
     * as 0.0.
     */
    private double fld_unit_scale;

    public UUID getFld_id() {
        return fld_id;
    }

    public void setFld_id(UUID fld_id) {
        this.fld_id = fld_id;
    }

    public UUID getFld_item_id_ref() {
        return fld_item_id_ref;
    }

    public void setFld_item_id_ref(UUID fld_item_id_ref) {
        this.fld_item_id_ref = fld_item_id_ref;
    }

    public UUID getFld_promotion_id_ref() {
        return fld_promotion_id_ref;
    }

    public void setFld_promotion_id_ref(UUID fld_promotion_id_ref) {
        this.fld_promotion_id_ref = fld_promotion_id_ref;
    }

    public UUID getFld_item_store_unit_id() {
        return fld_item_store_unit_id;
    }

    public void setFld_item_store_unit_id(UUID fld_item_store_unit_id) {
        this.fld_item_store_unit_id = fld_item_store_unit_id;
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
}
