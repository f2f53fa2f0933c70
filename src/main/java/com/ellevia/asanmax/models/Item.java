/*
 * Mutable item record holding UUID ids for the item, a reference, a user, an item group and a
 * custom group; text for name, codes, unit and descriptive attributes; five doubles named fld_p1
 * to fld_p5; stock and weight figures; an image byte array; and boxed quantity fields. It performs
 * no calculation, and every accessor reads or writes one field as is. Primitive doubles default to
 * 0.0, while the boxed Double fields and every object field stay null until set, so callers must
 * tell those two kinds apart.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class Item {

    /**
     * fld_item_id and fld_item_id_ref are two separate UUIDs stored with no check that they match
     * or differ; each is null until its setter runs.
     */
    private UUID fld_item_id;
    private UUID _user_id;

    private String fld_name;
    private String fld_code;
    private String fld_sub_code;
    private String fld_unite;
    /**
     * Primitive doubles fld_p1 through fld_p5 read 0.0 when never set, so a zero cannot be told
     * apart from a missing value.
     */
    private double fld_p1;
    private double fld_p2;
    private double fld_p3;
    private double fld_p4;
    private double fld_p5;
    /**
     * The setter stores the given array reference and the getter returns that same reference, so
     * changes a caller makes to the returned array also change this item's image.
     */
    private byte[] fld_image;
    /**
     * Wholesale quantity and price are separate plain doubles, and nothing here ties one to the
     * other.
     */
    private double fld_wholsesale_quantity;
    private double fld_wholesale_price;
    /**
     * Current balance and main-store availability are stored independently as doubles; no rule
     * here keeps one at or below the other, and negative values are accepted.
     */
    private double fld_current_balance;
    private double fld_available_in_mainstore;
    private double fld_weight;
    /**
     * Boxed Double quantities SplitExpireQty, soldAmount, returnedAmount and orderd stay null
     * until set, and unboxing any null one into a double throws NullPointerException.
     */
    private Double SplitExpireQty;
    private Double soldAmount;
    private Double returnedAmount;
    private Double orderd;

    private UUID fld_item_id_ref;
    /**
     * The group name is kept as text next to the group UUID reference; the two are set separately
     * and are not kept in sync.
     */
    private String fld_item_group_name;
    private UUID fld_item_group_id_ref;
    private UUID fld_custom_group_id_ref;

    /**
     * Descriptive strings for colour, size, classification, manufacturer, generic name and
     * description are stored as given, with no trimming or length limit.
     */
    private String fld_color;
    private String fld_extra_color;
    private String fld_size;
    private String fld_extra_size;
    private String fld_classification;
    private String fld_manufacturer;
    private String fld_generic_name;
    private String fld_description;

    private String PromoOp;
    private Double PromoQty;
    private Double PromoDiscount;
    private Double PromoFreeQty;

    private boolean IsSameItem;
    private UUID DifferentItemId;

    /**
     * Reads the boolean Is_MSL_Item field declared below; Java allows a method body to use a field
     * declared later in the class, and the field defaults to false.
     */
    public boolean isIs_MSL_Item() {
        return Is_MSL_Item;
    }

    public void setIs_MSL_Item(boolean is_MSL_Item) {
        Is_MSL_Item = is_MSL_Item;
    }

    private boolean Is_MSL_Item;

    public String getFld_name() {
        return fld_name;
    }

    public void setFld_name(String fld_name) {
        this.fld_name = fld_name;
    }

    public String getFld_code() {
        return fld_code;
    }

    public void setFld_code(String fld_code) {
        this.fld_code = fld_code;
    }

    public String getFld_sub_code() {
        return fld_sub_code;
    }

    public void setFld_sub_code(String fld_sub_code) {
        this.fld_sub_code = fld_sub_code;
    }

    public String getFld_unite() {
        return fld_unite;
    }

    public void setFld_unite(String fld_unite) {
        this.fld_unite = fld_unite;
    }

    public double getFld_p1() {
        return fld_p1;
    }

    public void setFld_p1(double fld_p1) {
        this.fld_p1 = fld_p1;
    }

    public double getFld_p2() {
        return fld_p2;
    }

    public void setFld_p2(double fld_p2) {
        this.fld_p2 = fld_p2;
    }

    public double getFld_p3() {
        return fld_p3;
    }

    public void setFld_p3(double fld_p3) {
        this.fld_p3 = fld_p3;
    }

    public double getFld_p4() {
        return fld_p4;
    }

    public void setFld_p4(double fld_p4) {
        this.fld_p4 = fld_p4;
    }

    public double getFld_p5() {
        return fld_p5;
    }

    public void setFld_p5(double fld_p5) {
        this.fld_p5 = fld_p5;
    }

    /**
     * The getter and setter use the name Fld_Image while the field is fld_image, so a name-based
     * bean mapping sees the property as fld_Image rather than fld_image.
     */
    public byte[] getFld_Image() {
        return fld_image;
    }

    public void setFld_Image(byte[] fld_image) {
        this.fld_image = fld_image;
    }

    public double getFld_weight() {
        return fld_weight;
    }

    public void setFld_weight(double fld_weight) {
        this.fld_weight = fld_weight;
    }

    /**
     * Accessor names keep the fld_wholsesale_quantity spelling, so any code mapping columns or
     * properties by name must use it exactly.
     */
    public double getFld_wholsesale_quantity() {
        return fld_wholsesale_quantity;
    }

    public void setFld_wholsesale_quantity(double fld_wholsesale_quantity) {
        this.fld_wholsesale_quantity = fld_wholsesale_quantity;
    }

    public double getFld_wholesale_price() {
        return fld_wholesale_price;
    }

    public void setFld_wholesale_price(double fld_wholesale_price) {
        this.fld_wholesale_price = fld_wholesale_price;
    }

    public double getFld_current_balance() {
        return fld_current_balance;
    }

    public void setFld_current_balance(double fld_current_balance) {
        this.fld_current_balance = fld_current_balance;
    }

    public double getFld_available_in_mainstore() {
        return fld_available_in_mainstore;
    }

    public void setFld_available_in_mainstore(double fld_available_in_mainstore) {
        this.fld_available_in_mainstore = fld_available_in_mainstore;
    }

    public UUID getFld_item_id() {
        return fld_item_id;
    }

    public void setFld_item_id(UUID fld_item_id) {
        this.fld_item_id = fld_item_id;
    }

    public UUID get_user_id() {
        return _user_id;
    }

    /**
     * Plain assignment with no null check, so passing null clears the stored user UUID.
     */
    public void set_user_id(UUID _user_id) {
        this._user_id = _user_id;
    }

    public Double getSplitExpireQty() {
        return SplitExpireQty;
    }

    public void setSplitExpireQty(Double splitExpireQty) {
        SplitExpireQty = splitExpireQty;
    }

    public Double getSoldAmount() {
        return soldAmount;
    }

    public void setSoldAmount(Double soldAmount) {
        this.soldAmount = soldAmount;
    }

    public Double getReturnedAmount() {
        return returnedAmount;
    }

    public void setReturnedAmount(Double returnedAmount) {
        this.returnedAmount = returnedAmount;
    }

    public Double getOrderd() {
        return orderd;
    }

    public void setOrderd(Double orderd) {
        this.orderd = orderd;
    }


    public UUID getFld_item_id_ref() {
        return fld_item_id_ref;
    }

    public void setFld_item_id_ref(UUID fld_item_id_ref) {
        this.fld_item_id_ref = fld_item_id_ref;
    }

    public String getFld_item_group_name() {
        return fld_item_group_name;
    }

    public void setFld_item_group_name(String fld_item_group_name) {
        this.fld_item_group_name = fld_item_group_name;
    }

    public UUID getFld_item_group_id_ref() {
        return fld_item_group_id_ref;
    }

    public void setFld_item_group_id_ref(UUID fld_item_group_id_ref) {
        this.fld_item_group_id_ref = fld_item_group_id_ref;
    }

    public UUID getFld_custom_group_id_ref() {
        return fld_custom_group_id_ref;
    }

    public void setFld_custom_group_id_ref(UUID fld_custom_group_id_ref) {
        this.fld_custom_group_id_ref = fld_custom_group_id_ref;
    }

    public String getFld_color() {
        return fld_color;
    }

    public void setFld_color(String fld_color) {
        this.fld_color = fld_color;
    }

    public String getFld_extra_color() {
        return fld_extra_color;
    }

    public void setFld_extra_color(String fld_extra_color) {
        this.fld_extra_color = fld_extra_color;
    }

    public String getFld_size() {
        return fld_size;
    }

    public void setFld_size(String fld_size) {
        this.fld_size = fld_size;
    }

    public String getFld_extra_size() {
        return fld_extra_size;
    }

    public void setFld_extra_size(String fld_extra_size) {
        this.fld_extra_size = fld_extra_size;
    }

    public String getFld_classification() {
        return fld_classification;
    }

    public void setFld_classification(String fld_classification) {
        this.fld_classification = fld_classification;
    }

    public String getFld_manufacturer() {
        return fld_manufacturer;
    }

    public void setFld_manufacturer(String fld_manufacturer) {
        this.fld_manufacturer = fld_manufacturer;
    }

    public String getFld_generic_name() {
        return fld_generic_name;
    }

    public void setFld_generic_name(String fld_generic_name) {
        this.fld_generic_name = fld_generic_name;
    }

    public String getFld_description() {
        return fld_description;
    }

    public void setFld_description(String fld_description) {
        this.fld_description = fld_description;
    }
}
