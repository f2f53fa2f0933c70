/*
 * Mutable record of three UUID references plus text, numeric fields and amounts, read and written
 * only through matching getter and setter pairs. No member computes, converts or checks anything.
 * Each setter overwrites its field and each getter returns it as is. Fields stay at their defaults
 * until set: null for references, strings and boxed Doubles, and 0.0 for primitive doubles.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class ItemAllUnits {
    private  UUID fld_item_id_ref;
    private  UUID fld_item_store_unit_id;
    private  UUID fld_unit_id_ref;
    private  String fld_code;
    private  String fld_name;
    private  String fld_unite;
    /**
     * fld_p1 to fld_p5 are five independent primitive doubles. An unset one reads as 0.0, so a
     * caller cannot tell an unset value from a real zero.
     */
    private  double fld_p1;
    private  double fld_p2;
    private  double fld_p3;
    private  double fld_p4;
    private  double fld_p5;
    private  double fld_wholesale_quantity;
    private  double fld_wholesale_price;
    /**
     * Stored as given. Nothing here multiplies or divides by it, and a zero scale is accepted
     * without complaint.
     */
    private  double fld_unit_scale;
    /**
     * Unlike the primitive fields above, these three are boxed Doubles. They read as null until
     * set, and unboxing one, for example into a double variable, throws NullPointerException.
     */
    private Double soldAmount;
    private Double returnedAmount;
    private Double orderd;
    private double fld_sale_discount;

    /**
     * No-argument constructor leaves every field at its default, so objects start empty and are
     * filled through the setters.
     */
    public ItemAllUnits() {
    }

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

    public double getFld_wholesale_quantity() {
        return fld_wholesale_quantity;
    }

    public void setFld_wholesale_quantity(double fld_wholesale_quantity) {
        this.fld_wholesale_quantity = fld_wholesale_quantity;
    }

    public double getFld_wholesale_price() {
        return fld_wholesale_price;
    }

    public void setFld_wholesale_price(double fld_wholesale_price) {
        this.fld_wholesale_price = fld_wholesale_price;
    }

    public UUID getFld_item_store_unit_id() {
        return fld_item_store_unit_id;
    }

    public void setFld_item_store_unit_id(UUID fld_item_store_unit_id) {
        this.fld_item_store_unit_id = fld_item_store_unit_id;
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

    /**
     * The accessor keeps the field's spelling, so the bean property it exposes is orderd.
     */
    public Double getOrderd() {
        return orderd;
    }

    public void setOrderd(Double orderd) {
        this.orderd = orderd;
    }

    public double getFld_unit_scale() {
        return fld_unit_scale;
    }

    public void setFld_unit_scale(double fld_unit_scale) {
        this.fld_unit_scale = fld_unit_scale;
    }

    public double getFld_sale_discount() {
        return fld_sale_discount;
    }

    public void setFld_sale_discount(double fld_sale_discount) {
        this.fld_sale_discount = fld_sale_discount;
    }
}
