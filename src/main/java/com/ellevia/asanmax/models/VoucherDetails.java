/*
 * Holds one voucher line as a mutable bean: item, store and unit references, prices, plain and
 * scaled quantities, discounts, batch and expiry text, package data, promotion flags and free
 * quantities. Setters store values as given with no checks, so callers must keep ranges and
 * related fields consistent. The only derived value is getTotal, computed from quantity, unit
 * price and discount each time it is called. A line can be copied through the copy constructor or
 * through the static DuplicateVoucherDetail, and both give shallow copies.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class VoucherDetails {
    /**
     * _id and _VoucherId are primitive ints, so a line whose ids were never set reports 0 rather
     * than null.
     */
    private int _id;
    private int _VoucherId;
    /**
     * UUID references start as null until set, and nothing in this class checks that they are
     * filled before use.
     */
    private UUID _Item_id_ref;
    private String _store_id_ref;
    private double _Unite_price;
    /**
     * The explicit zero matches the default for a double field, and getTotal does not read this
     * price.
     */
    private double _FOC_unite_price=0;
    private double _Quantity;
    /**
     * This is kept apart from _Quantity, and nothing here derives one from the other or from
     * _Unit_scale, so callers must keep them in step.
     */
    private double _QuantityWithScale;
    private double _Discount;
    /**
     * _DiscountValue is stored separately from _Discount, and getTotal does not read it.
     */
    private double _DiscountValue;
    /**
     * Expiration date and batch number are free text, and no format is enforced here.
     */
    private String _ExpirationDate;
    private String _BatchNumber;
    private UUID _Item_store_unit_id_ref;
    private UUID _Unit_id_ref;
    private double _Unit_scale;
    /**
     * _IsNew has no initializer, so a new line reads false until set_IsNew(true) is called.
     */
    private boolean _IsNew;
    private boolean _IsTemp_Voucher=false;
    private boolean fld_is_promotion=false;
    private double fld_promotion_discount;
    /**
     * This holds a reference to an Item object, not a copy, and both copy paths pass that same
     * reference along.
     */
    private Item _Item;
    private UUID _Item_package_id_ref;
    /**
     * The package quantity is a double set independently of _Quantity, and it is not used in any
     * calculation here.
     */
    private double _Item_package_qty;
    private UUID _Item_package_token;
    private String _Item_package_name;
    /**
     * These two flags have no initializer, so they start false, the same as the explicitly
     * initialised flags above.
     */
    private boolean promotion_applied;
    private boolean promotion_isolated;
    /**
     * Free quantities are stored apart from _Quantity and do not enter getTotal.
     */
    private double _FreeQuantity;
    private double _FreeQuantityWithScale;

    /**
     * Leaves every field at its default: numbers are 0, flags false and references null, with the
     * explicit initializers above giving the same values.
     */
    public VoucherDetails() {
    }

    /**
     * Copies every field by direct access instead of through the accessors. Strings and UUIDs are
     * immutable, so sharing them between the two objects has no visible effect. Passing null
     * throws NullPointerException at the first field read.
     */
    public VoucherDetails(VoucherDetails vd){
        this._id=vd._id;
        this._VoucherId=vd._VoucherId;
        this._Item_id_ref=vd._Item_id_ref ;
        this._store_id_ref=vd._store_id_ref;
        this._Unite_price=vd._Unite_price ;
        this._FOC_unite_price=vd._FOC_unite_price;
        this._Quantity=vd._Quantity ;
        this._QuantityWithScale=vd._QuantityWithScale;
        this._Discount=vd._Discount ;
        this._DiscountValue=vd._DiscountValue;
        this._ExpirationDate=vd._ExpirationDate;
        this._BatchNumber=vd._BatchNumber;
        this._Item_store_unit_id_ref=vd._Item_store_unit_id_ref;
        this._Unit_id_ref=vd._Unit_id_ref;
        this._Unit_scale=vd._Unit_scale;
        this._IsNew=vd._IsNew ;
        this._IsTemp_Voucher=vd._IsTemp_Voucher ;
        this.fld_is_promotion=vd.fld_is_promotion ;
        this.fld_promotion_discount=vd.fld_promotion_discount;
        this._Item=vd._Item ;
        this._Item_package_id_ref=vd._Item_package_id_ref;
        this._Item_package_qty=vd._Item_package_qty ;
        this._Item_package_token=vd._Item_package_token ;
        this._Item_package_name=vd._Item_package_name ;
        this.promotion_applied=vd.promotion_applied ;
        this.promotion_isolated=vd.promotion_isolated ;
        this._FreeQuantity=vd._FreeQuantity ;
        this._FreeQuantityWithScale=vd._FreeQuantityWithScale;
    }

    /**
     * Multiplies the quantity by the unit price minus the per-unit discount, reading each through
     * its getter. For example, quantity 3, price 10.0 and discount 2.0 give 3 * (10.0 - 2.0) =
     * 24.0. It uses the unscaled quantity and ignores the FOC price, discount value, promotion
     * discount and free quantities. A zero quantity gives 0, and a discount above the price gives
     * a negative total.
     */
    public double getTotal (){
        return get_Quantity()*(get_Unite_price() - get_Discount());
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_VoucherId() {
        return _VoucherId;
    }

    public void set_VoucherId(int _VoucherId) {
        this._VoucherId = _VoucherId;
    }

    public UUID get_Item_id_ref() {
        return _Item_id_ref;
    }

    public void set_Item_id_ref(UUID _Item_id_ref) {
        this._Item_id_ref = _Item_id_ref;
    }

    public double get_Unite_price() {
        return _Unite_price;
    }

    public void set_Unite_price(double _Unite_price) {
        this._Unite_price = _Unite_price;
    }

    public double get_FOC_unite_price() {
        return _FOC_unite_price;
    }

    public void set_FOC_unite_price(double _FOC_unite_price) {
        this._FOC_unite_price = _FOC_unite_price;
    }

    public double get_Quantity() {
        return _Quantity;
    }

    public void set_Quantity(double _Quantity) {
        this._Quantity = _Quantity;
    }

    public double get_QuantityWithScale() {
        return _QuantityWithScale;
    }

    public void set_QuantityWithScale(double _QuantityWithScale) {
        this._QuantityWithScale = _QuantityWithScale;
    }

    public Item get_Item() {
        return _Item;
    }

    public void set_Item(Item _Item) {
        this._Item = _Item;
    }

    public double get_Discount() {
        return _Discount;
    }

    public void set_Discount(double _Discount) {
        this._Discount = _Discount;
    }

    public double get_DiscountValue() {
        return _DiscountValue;
    }

    public void set_DiscountValue(double _DiscountValue) {
        this._DiscountValue = _DiscountValue;
    }

    public String get_ExpirationDate() {
        return _ExpirationDate;
    }

    public void set_ExpirationDate(String _ExpirationDate) {
        this._ExpirationDate = _ExpirationDate;
    }

    public String get_BatchNumber() {
        return _BatchNumber;
    }

    public void set_BatchNumber(String _BatchNumber) {
        this._BatchNumber = _BatchNumber;
    }

    public String get_store_id_ref() {
        return _store_id_ref;
    }

    public void set_store_id_ref(String _store_id_ref) {
        this._store_id_ref = _store_id_ref;
    }

    public UUID get_Item_store_unit_id_ref() {
        return _Item_store_unit_id_ref;
    }

    public void set_Item_store_unit_id_ref(UUID _Item_store_unit_id_ref) {
        this._Item_store_unit_id_ref = _Item_store_unit_id_ref;
    }

    public UUID get_Unit_id_ref() {
        return _Unit_id_ref;
    }

    public void set_Unit_id_ref(UUID _Unit_id_ref) {
        this._Unit_id_ref = _Unit_id_ref;
    }

    public double get_Unit_scale() {
        return _Unit_scale;
    }

    /**
     * The scale is not applied to any quantity here, so _QuantityWithScale and
     * _FreeQuantityWithScale must be set separately.
     */
    public void set_Unit_scale(double _Unit_scale) {
        this._Unit_scale = _Unit_scale;
    }

    public boolean is_IsNew() {
        return _IsNew;
    }

    public void set_IsNew(boolean _IsNew) {
        this._IsNew = _IsNew;
    }

    public boolean is_IsTemp_Voucher() {
        return _IsTemp_Voucher;
    }

    public void set_IsTemp_Voucher(boolean _IsTemp_Voucher) {
        this._IsTemp_Voucher = _IsTemp_Voucher;
    }

    public boolean isFld_is_promotion() {
        return fld_is_promotion;
    }

    public void setFld_is_promotion(boolean fld_is_promotion) {
        this.fld_is_promotion = fld_is_promotion;
    }

    public double getFld_promotion_discount() {
        return fld_promotion_discount;
    }

    public void setFld_promotion_discount(double fld_promotion_discount) {
        this.fld_promotion_discount = fld_promotion_discount;
    }

    public UUID get_Item_package_id_ref() {
        return _Item_package_id_ref;
    }

    public void set_Item_package_id_ref(UUID _Item_package_id_ref) {
        this._Item_package_id_ref = _Item_package_id_ref;
    }

    public double get_Item_package_qty() {
        return _Item_package_qty;
    }

    public void set_Item_package_qty(double _Item_package_qty) {
        this._Item_package_qty = _Item_package_qty;
    }

    public UUID get_Item_package_token() {
        return _Item_package_token;
    }

    public void set_Item_package_token(UUID _Item_package_token) {
        this._Item_package_token = _Item_package_token;
    }

    public String get_Item_package_name() {
        return _Item_package_name;
    }

    public void set_Item_package_name(String _Item_package_name) {
        this._Item_package_name = _Item_package_name;
    }

    public boolean isPromotion_applied() {
        return promotion_applied;
    }

    public void setPromotion_applied(boolean promotion_applied) {
        this.promotion_applied = promotion_applied;
    }

    public boolean isPromotion_isolated() {
        return promotion_isolated;
    }

    public void setPromotion_isolated(boolean promotion_isolated) {
        this.promotion_isolated = promotion_isolated;
    }

    public double get_FreeQuantity() {
        return _FreeQuantity;
    }

    public void set_FreeQuantity(double _FreeQuantity) {
        this._FreeQuantity = _FreeQuantity;
    }

    public double get_FreeQuantityWithScale() {
        return _FreeQuantityWithScale;
    }

    public void set_FreeQuantityWithScale(double _FreeQuantityWithScale) {
        this._FreeQuantityWithScale = _FreeQuantityWithScale;
    }

    /**
     * Static counterpart of the copy constructor, built through the setters instead of direct
     * field access. The two copy paths set the same field list, so change both when adding or
     * removing a field. The result shares the same Item object as the source, so changes to
     * that Item show through both lines.
     */
    public static VoucherDetails DuplicateVoucherDetail(VoucherDetails vd){
        // Starts from the no-argument constructor, so the defaults are in place before each field
        // is overwritten from the source.
        VoucherDetails voucherDetails = new VoucherDetails();
        voucherDetails.set_id(vd.get_id());
        voucherDetails.set_VoucherId(vd.get_VoucherId());
        voucherDetails.set_Item_id_ref(vd.get_Item_id_ref());
        voucherDetails.set_Unite_price(vd.get_Unite_price());
        voucherDetails.set_FOC_unite_price(vd.get_FOC_unite_price());
        voucherDetails.set_Quantity(vd.get_Quantity());
        voucherDetails.set_QuantityWithScale(vd.get_QuantityWithScale());
        voucherDetails.set_Item(vd.get_Item());
        voucherDetails.set_Discount(vd.get_Discount());
        voucherDetails.set_DiscountValue(vd.get_DiscountValue());
        voucherDetails.set_ExpirationDate(vd.get_ExpirationDate());
        voucherDetails.set_BatchNumber(vd.get_BatchNumber());
        voucherDetails.set_store_id_ref(vd.get_store_id_ref());
        voucherDetails.set_Item_store_unit_id_ref(vd.get_Item_store_unit_id_ref());
        voucherDetails.set_Unit_id_ref(vd.get_Unit_id_ref());
        voucherDetails.set_Unit_scale(vd.get_Unit_scale());
        voucherDetails.set_IsNew(vd.is_IsNew());
        voucherDetails.set_IsTemp_Voucher(vd.is_IsTemp_Voucher());
        voucherDetails.setFld_is_promotion(vd.isFld_is_promotion());
        voucherDetails.setFld_promotion_discount(vd.getFld_promotion_discount());
        voucherDetails.set_Item_package_id_ref(vd.get_Item_package_id_ref());
        voucherDetails.set_Item_package_qty(vd.get_Item_package_qty());
        voucherDetails.set_Item_package_token(vd.get_Item_package_token());
        voucherDetails.set_Item_package_name(vd.get_Item_package_name());
        voucherDetails.setPromotion_applied(vd.isPromotion_applied());
        voucherDetails.setPromotion_isolated(vd.isPromotion_isolated());
        voucherDetails.set_FreeQuantity(vd.get_FreeQuantity());
        voucherDetails.set_FreeQuantityWithScale(vd.get_FreeQuantityWithScale());
        // A new object is returned on every call, and the source line is left unchanged.
        return voucherDetails;
    }

}
