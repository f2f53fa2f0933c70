/*
 * Mutable holder for values tied to an item reference. It carries a batch number, two text date
 * ranges, a quantity, an operator string, a free quantity, a discount, a same-item flag with an
 * alternate item UUID, and five boolean group flags. Every method is a plain accessor, so no rule
 * about how these values combine is enforced here. For instance, nothing requires DifferentItemId
 * to be set when IsSameItem is false.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class ItemPromotion {

    private UUID fld_item_id_ref;
    private String fld_batch_number;
    /**
     * All four dates are plain strings. Their order and format are not checked here.
     */
    private String fld_promotion_date_from;
    private String fld_promotion_date_to;
    private String fld_expiration_date_from;
    private String fld_expiration_date_to;
    /**
     * PromoQty, PromoFreeQty and PromoDiscount are boxed Doubles, so each reads as null until set.
     * A caller unboxing them for arithmetic must check for null first.
     */
    private Double PromoQty;
    /**
     * Free text stored as given. No set of allowed values is enforced here.
     */
    private String PromoOp;
    private Double PromoFreeQty;
    private Double PromoDiscount;
    /**
     * A primitive boolean that defaults to false until setSameItem is called. The accessors are
     * named isSameItem and setSameItem, which exposes the property as sameItem rather than as the
     * field name.
     */
    private boolean IsSameItem;
    private UUID DifferentItemId;
    /**
     * Five independent flags indexed 0 to 4, each false by default. Nothing here limits how many
     * may be true at once.
     */
    private boolean fld_is_price_group_0;
    private boolean fld_is_price_group_1;
    private boolean fld_is_price_group_2;
    private boolean fld_is_price_group_3;
    private boolean fld_is_price_group_4;

    public UUID getFld_item_id_ref() {
        return fld_item_id_ref;
    }

    public void setFld_item_id_ref(UUID fld_item_id_ref) {
        this.fld_item_id_ref = fld_item_id_ref;
    }

    public Double getPromoQty() {
        return PromoQty;
    }

    public void setPromoQty(Double promoQty) {
        // The setter parameters use lower-case names while the fields start with a capital, so
        // these assignments need no this prefix.
        PromoQty = promoQty;
    }

    public String getPromoOp() {
        return PromoOp;
    }

    public void setPromoOp(String promoOp) {
        PromoOp = promoOp;
    }

    public Double getPromoFreeQty() {
        return PromoFreeQty;
    }

    public void setPromoFreeQty(Double promoFreeQty) {
        PromoFreeQty = promoFreeQty;
    }

    public Double getPromoDiscount() {
        return PromoDiscount;
    }

    public void setPromoDiscount(Double promoDiscount) {
        PromoDiscount = promoDiscount;
    }

    public String getFld_batch_number() {
        return fld_batch_number;
    }

    public void setFld_batch_number(String fld_batch_number) {
        this.fld_batch_number = fld_batch_number;
    }

    public String getFld_expiration_date_from() {
        return fld_expiration_date_from;
    }

    public void setFld_expiration_date_from(String fld_expiration_date_from) {
        this.fld_expiration_date_from = fld_expiration_date_from;
    }

    public String getFld_expiration_date_to() {
        return fld_expiration_date_to;
    }

    public void setFld_expiration_date_to(String fld_expiration_date_to) {
        this.fld_expiration_date_to = fld_expiration_date_to;
    }

    public String getFld_promotion_date_from() {
        return fld_promotion_date_from;
    }

    public void setFld_promotion_date_from(String fld_promotion_date_from) {
        this.fld_promotion_date_from = fld_promotion_date_from;
    }

    public String getFld_promotion_date_to() {
        return fld_promotion_date_to;
    }

    public void setFld_promotion_date_to(String fld_promotion_date_to) {
        this.fld_promotion_date_to = fld_promotion_date_to;
    }

    public boolean isSameItem() {
        return IsSameItem;
    }

    public void setSameItem(boolean sameItem) {
        IsSameItem = sameItem;
    }

    public UUID getDifferentItemId() {
        return DifferentItemId;
    }

    public void setDifferentItemId(UUID differentItemId) {
        DifferentItemId = differentItemId;
    }

    public boolean isFld_is_price_group_0() {
        return fld_is_price_group_0;
    }

    public void setFld_is_price_group_0(boolean fld_is_price_group_0) {
        this.fld_is_price_group_0 = fld_is_price_group_0;
    }

    public boolean isFld_is_price_group_1() {
        return fld_is_price_group_1;
    }

    public void setFld_is_price_group_1(boolean fld_is_price_group_1) {
        this.fld_is_price_group_1 = fld_is_price_group_1;
    }

    public boolean isFld_is_price_group_2() {
        return fld_is_price_group_2;
    }

    public void setFld_is_price_group_2(boolean fld_is_price_group_2) {
        this.fld_is_price_group_2 = fld_is_price_group_2;
    }

    public boolean isFld_is_price_group_3() {
        return fld_is_price_group_3;
    }

    public void setFld_is_price_group_3(boolean fld_is_price_group_3) {
        this.fld_is_price_group_3 = fld_is_price_group_3;
    }

    public boolean isFld_is_price_group_4() {
        return fld_is_price_group_4;
    }

    public void setFld_is_price_group_4(boolean fld_is_price_group_4) {
        this.fld_is_price_group_4 = fld_is_price_group_4;
    }

}
