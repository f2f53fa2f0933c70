/*
 * Holds one promotion's settings as a mutable bean: dates, quantities, discount, flags, list
 * strings, counts and a list of PromotionAllowedItem rows. Each setter overwrites exactly one
 * field, and each getter returns that field unchanged. No method parses, validates or derives
 * anything, and no setter touches a second field. PromotionItem and PromotionAllowedQuantity
 * objects are not held here, and this class carries only plain int count fields. Because equals
 * and hashCode are not overridden, two instances compare equal only when they are the same object.
 */
package com.ellevia.asanmax.models;

import java.util.List;
import java.util.UUID;

public class Promotion {

    /**
     * Null until set, so a fresh instance returns null from getFld_promotion_id.
     */
    private UUID fld_promotion_id;
    /**
     * Stored apart from any list field, and only its getter reads it. Whatever effect it has is
     * decided by the code that consumes the promotion.
     */
    private boolean fld_inverse_item_list;
    /**
     * Date bounds are kept as raw strings. No format is checked and no from-before-to order is
     * enforced, so a swapped or malformed pair is stored exactly as given.
     */
    private String fld_promotion_date_from;
    private String fld_promotion_date_to;
    /**
     * The quantity and discount values are boxed Double, so each is null until set. Unboxing a
     * null one into a double throws NullPointerException, unlike the primitive fields, which start
     * at 0 or false.
     */
    private Double PromotionQty;
    private Double PromotionFreeQty;
    private Double PromotionDiscount;
    /**
     * These expiration bounds are separate from the promotion date bounds above. They are likewise
     * stored without parsing or ordering checks.
     */
    private String fld_expiration_date_from;
    private String fld_expiration_date_to;
    /**
     * There are five independent price-group flags, each false by default. Any combination,
     * including none or all five, can be set, since no setter clears the others.
     */
    private boolean fld_is_price_group_0;
    private boolean fld_is_price_group_1;
    private boolean fld_is_price_group_2;
    private boolean fld_is_price_group_3;
    private boolean fld_is_price_group_4;
    /**
     * Each inverse flag sits next to a list string but is set separately. Changing a list never
     * resets its flag, so the caller must set the pair together.
     */
    private boolean fld_inverse_client_group_list;
    private boolean fld_inverse_item_group_list;
    private boolean fld_inverse_manufacturer_list;
    private boolean fld_inverse_client_list;
    /**
     * The four list fields are single strings, not collections. Any delimiter or encoding inside
     * them is left to whoever writes and reads them.
     */
    private String fld_client_group_list;
    private String fld_item_group_list;
    private String fld_client_list;
    private String fld_manufacturer_list;
    /**
     * The three counts are plain ints defaulting to 0 and are not computed from
     * promotionAllowedItemList or any other collection. For example, setting a list of 3 allowed
     * items leaves allowed_items_count at whatever value was last set.
     */
    private int items_count;
    private int allowed_items_count;
    private int allowed_quantities_count;
    private boolean fld_is_MSL_mandatory;
    /**
     * Type id and type name are stored separately. Setting one never updates the other, so they
     * can disagree if only one is changed.
     */
    private int fld_promotion_type_id;
    private String fld_promotion_type_name;
    /**
     * Null until set, like every UUID field in this class.
     */
    private UUID fld_item_package_id_ref;
    private boolean fld_is_isolated;
    /**
     * The only nested collection in the class. It starts as null, not as an empty list.
     */
    private List<PromotionAllowedItem> promotionAllowedItemList;

    public List<PromotionAllowedItem> getPromotionAllowedItemList() {
        return promotionAllowedItemList;
    }

    /**
     * Stores the caller's list reference itself, not a copy. Later changes the caller makes to
     * that list show through getPromotionAllowedItemList, and the reverse also holds.
     */
    public void setPromotionAllowedItemList(List<PromotionAllowedItem> promotionAllowedItemList) {
        this.promotionAllowedItemList = promotionAllowedItemList;
    }

    public UUID getFld_promotion_id() {
        return fld_promotion_id;
    }

    public void setFld_promotion_id(UUID fld_promotion_id) {
        this.fld_promotion_id = fld_promotion_id;
    }

    public String getFld_promotion_date_from() {
        return fld_promotion_date_from;
    }

    public void setFld_promotion_date_from(String fld_promotion_date_from) {
        this.fld_promotion_date_from = fld_promotion_date_from;
    }

    public boolean isFld_inverse_item_list() {
        return fld_inverse_item_list;
    }

    public void setFld_inverse_item_list(boolean fld_inverse_item_list) {
        this.fld_inverse_item_list = fld_inverse_item_list;
    }

    public String getFld_promotion_date_to() {
        return fld_promotion_date_to;
    }

    public void setFld_promotion_date_to(String fld_promotion_date_to) {
        this.fld_promotion_date_to = fld_promotion_date_to;
    }

    public Double getPromotionQty() {
        return PromotionQty;
    }

    public void setPromotionQty(Double promotionQty) {
        this.PromotionQty = promotionQty;
    }

    public Double getPromotionFreeQty() {
        return PromotionFreeQty;
    }

    public void setPromotionFreeQty(Double promotionFreeQty) {
        this.PromotionFreeQty = promotionFreeQty;
    }

    public Double getPromotionDiscount() {
        return PromotionDiscount;
    }

    /**
     * Accepts null, which any later unboxing of getPromotionDiscount into a double would fail on.
     */
    public void setPromotionDiscount(Double promotionDiscount) {
        this.PromotionDiscount = promotionDiscount;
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

    public boolean isFld_inverse_client_group_list() {
        return fld_inverse_client_group_list;
    }

    public void setFld_inverse_client_group_list(boolean fld_inverse_client_group_list) {
        this.fld_inverse_client_group_list = fld_inverse_client_group_list;
    }

    public boolean isFld_inverse_item_group_list() {
        return fld_inverse_item_group_list;
    }

    public void setFld_inverse_item_group_list(boolean fld_inverse_item_group_list) {
        this.fld_inverse_item_group_list = fld_inverse_item_group_list;
    }

    public boolean isFld_inverse_manufacturer_list() {
        return fld_inverse_manufacturer_list;
    }

    public void setFld_inverse_manufacturer_list(boolean fld_inverse_manufacturer_list) {
        this.fld_inverse_manufacturer_list = fld_inverse_manufacturer_list;
    }

    public boolean isFld_inverse_client_list() {
        return fld_inverse_client_list;
    }

    public void setFld_inverse_client_list(boolean fld_inverse_client_list) {
        this.fld_inverse_client_list = fld_inverse_client_list;
    }

    public String getFld_client_group_list() {
        return fld_client_group_list;
    }

    public void setFld_client_group_list(String fld_client_group_list) {
        this.fld_client_group_list = fld_client_group_list;
    }

    public String getFld_item_group_list() {
        return fld_item_group_list;
    }

    public void setFld_item_group_list(String fld_item_group_list) {
        this.fld_item_group_list = fld_item_group_list;
    }

    public String getFld_client_list() {
        return fld_client_list;
    }

    public void setFld_client_list(String fld_client_list) {
        this.fld_client_list = fld_client_list;
    }

    public String getFld_manufacturer_list() {
        return fld_manufacturer_list;
    }

    public void setFld_manufacturer_list(String fld_manufacturer_list) {
        this.fld_manufacturer_list = fld_manufacturer_list;
    }

    public int getItems_count() {
        return items_count;
    }

    public void setItems_count(int items_count) {
        this.items_count = items_count;
    }

    public int getAllowed_items_count() {
        return allowed_items_count;
    }

    public void setAllowed_items_count(int allowed_items_count) {
        this.allowed_items_count = allowed_items_count;
    }

    public int getAllowed_quantities_count() {
        return allowed_quantities_count;
    }

    public void setAllowed_quantities_count(int allowed_quantities_count) {
        this.allowed_quantities_count = allowed_quantities_count;
    }

    public boolean isFld_is_MSL_mandatory() {
        return fld_is_MSL_mandatory;
    }

    public void setFld_is_MSL_mandatory(boolean fld_is_MSL_mandatory) {
        this.fld_is_MSL_mandatory = fld_is_MSL_mandatory;
    }

    public int getFld_promotion_type_id() {
        return fld_promotion_type_id;
    }

    public void setFld_promotion_type_id(int fld_promotion_type_id) {
        this.fld_promotion_type_id = fld_promotion_type_id;
    }

    public String getFld_promotion_type_name() {
        return fld_promotion_type_name;
    }

    public void setFld_promotion_type_name(String fld_promotion_type_name) {
        this.fld_promotion_type_name = fld_promotion_type_name;
    }

    public UUID getFld_item_package_id_ref() {
        return fld_item_package_id_ref;
    }

    public void setFld_item_package_id_ref(UUID fld_item_package_id_ref) {
        this.fld_item_package_id_ref = fld_item_package_id_ref;
    }

    public boolean isFld_is_isolated() {
        return fld_is_isolated;
    }

    public void setFld_is_isolated(boolean fld_is_isolated) {
        this.fld_is_isolated = fld_is_isolated;
    }
}
