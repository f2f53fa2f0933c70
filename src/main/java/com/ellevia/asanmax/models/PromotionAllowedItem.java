/*
 * Describes one item allowed under a promotion, linked by UUID references to the item, a unit and
 * the owning promotion, with an expiration date window or a no-expiration flag. Three constructors
 * fill different subsets of the fields, and plain setters cover the rest. None of them checks or
 * derives a value.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class PromotionAllowedItem {

    private UUID fld_id;
    private UUID fld_item_id_ref;
    private String fld_exp_date_from;
    private String fld_exp_date_to;
    /**
     * Kept alongside the two date strings without reconciling them. A true flag does not clear the
     * dates, and set dates do not clear the flag.
     */
    private boolean fld_no_exp_date;
    private UUID fld_item_all_unit_id_ref;

    private UUID fld_promotion_id_ref;
    /**
     * Boxed Integer, so it is null after the no-argument or five-argument constructor. Unboxing it
     * to int then throws NullPointerException.
     */
    private Integer fld_sort;

    /**
     * Leaves every reference and string null, fld_no_exp_date false and fld_sort null.
     */
    public PromotionAllowedItem() {

    }

    /**
     * Sets every field except fld_id. In this constructor fld_promotion_id_ref comes before
     * fld_item_all_unit_id_ref, and both are UUID, so passing them in the other order still
     * compiles.
     */
    public PromotionAllowedItem(UUID fld_item_id_ref, String fld_exp_date_from, String fld_exp_date_to,
        boolean fld_no_exp_date, UUID fld_promotion_id_ref, UUID fld_item_all_unit_id_ref, Integer fld_sort) {
        this.fld_item_id_ref = fld_item_id_ref;
        this.fld_exp_date_from = fld_exp_date_from;
        this.fld_exp_date_to = fld_exp_date_to;
        this.fld_no_exp_date = fld_no_exp_date;
        this.fld_promotion_id_ref = fld_promotion_id_ref;
        this.fld_item_all_unit_id_ref = fld_item_all_unit_id_ref;
        this.fld_sort = fld_sort;
    }

    /**
     * Sets every field except fld_id, fld_promotion_id_ref and fld_sort, which stay null. Here
     * fld_item_all_unit_id_ref is the last argument, unlike in the seven-argument form.
     */
    public PromotionAllowedItem(UUID fld_item_id_ref, String fld_exp_date_from, String fld_exp_date_to, boolean fld_no_exp_date,
                                UUID fld_item_all_unit_id_ref) {
        this.fld_item_id_ref = fld_item_id_ref;
        this.fld_exp_date_from = fld_exp_date_from;
        this.fld_exp_date_to = fld_exp_date_to;
        this.fld_no_exp_date = fld_no_exp_date;
        this.fld_item_all_unit_id_ref = fld_item_all_unit_id_ref;
    }

    public UUID getFld_item_all_unit_id_ref() {
        return fld_item_all_unit_id_ref;
    }

    public void setFld_item_all_unit_id_ref(UUID fld_item_all_unit_id_ref) {
        this.fld_item_all_unit_id_ref = fld_item_all_unit_id_ref;
    }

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

    public boolean isFld_no_exp_date() {
        return fld_no_exp_date;
    }

    public void setFld_no_exp_date(boolean fld_no_exp_date) {
        this.fld_no_exp_date = fld_no_exp_date;
    }

    public UUID getFld_promotion_id_ref() {
        return fld_promotion_id_ref;
    }

    public void setFld_promotion_id_ref(UUID fld_promotion_id_ref) {
        this.fld_promotion_id_ref = fld_promotion_id_ref;
    }

    public Integer getFld_sort() {
        return fld_sort;
    }

    public void setFld_sort(Integer fld_sort) {
        this.fld_sort = fld_sort;
    }
}
