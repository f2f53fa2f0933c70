/*
 * Carries one row of a voucher report: voucher id, item name and item id, two quantity fields and
 * a net sale amount, all set and read through plain accessors with no derived values.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class VoucherDetailsReport {
    /**
     * Numeric fields read 0, and the name and item id read null, when a row is built without
     * setting them.
     */
    private int _Voucher_ID;
    private String _Name;
    private double _Qty;
    /**
     * This is kept apart from _Qty, and the class does not convert between the two, so whoever
     * fills the row must set both.
     */
    private double _High_Scale_Qty;
    private double _Net_Sale;
    private UUID _Item_id_ref;

    public int get_Voucher_ID() {
        return _Voucher_ID;
    }

    public void set_Voucher_ID(int _Voucher_ID) {
        this._Voucher_ID = _Voucher_ID;
    }

    public String get_Name() {
        return _Name;
    }

    public void set_Name(String _Name) {
        this._Name = _Name;
    }

    public double get_Qty() {
        return _Qty;
    }

    public void set_Qty(double _Qty) {
        this._Qty = _Qty;
    }

    public double get_High_Scale_Qty() {
        return _High_Scale_Qty;
    }

    public void set_High_Scale_Qty(double _High_Scale_Qty) {
        this._High_Scale_Qty = _High_Scale_Qty;
    }

    public double get_Net_Sale() {
        return _Net_Sale;
    }

    public void set_Net_Sale(double _Net_Sale) {
        this._Net_Sale = _Net_Sale;
    }

    public UUID get_Item_id_ref() {
        return _Item_id_ref;
    }

    public void set_Item_id_ref(UUID _Item_id_ref) {
        this._Item_id_ref = _Item_id_ref;
    }
}
