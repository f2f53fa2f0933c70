/*
 * Holds one quantity pair tied to a promotion only through fld_promotion_id_ref, since Promotion
 * keeps no list of these objects. The getters and setters store and return values as given.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class PromotionAllowedQuantity {

    private UUID fld_id;
    private UUID fld_promotion_id_ref;
    /**
     * Both quantities are primitive double, so an unset one reads 0.0, not null, and looks the
     * same as an explicit zero.
     */
    private double fld_qty;
    private double fld_foc_qty;

    public UUID getFld_id() {
        return fld_id;
    }

    public void setFld_id(UUID fld_id) {
        this.fld_id = fld_id;
    }

    public UUID getFld_promotion_id_ref() {
        return fld_promotion_id_ref;
    }

    public void setFld_promotion_id_ref(UUID fld_promotion_id_ref) {
        this.fld_promotion_id_ref = fld_promotion_id_ref;
    }

    public double getFld_qty() {
        return fld_qty;
    }

    public void setFld_qty(double fld_qty) {
        this.fld_qty = fld_qty;
    }

    public double getFld_foc_qty() {
        return fld_foc_qty;
    }

    public void setFld_foc_qty(double fld_foc_qty) {
        this.fld_foc_qty = fld_foc_qty;
    }
}
