/*
 * Holds one voucher: its identifiers (row id, voucher UUID, visit UUID and visit id, customer id
 * and customer object, user id, route id), a date, money amounts, a number, an integer type, a
 * location, detail lines and deferred, canceled and exported flags. getVoucherTypeString is the
 * only method with logic, turning the integer type into the letter code S, SO, SR or P. Every
 * other member just stores or returns a value. Setting one amount, such as _Total, leaves
 * _Discount, _TotalDiscount and _Paid unchanged, and _CustomerId is not tied to _Customer.
 */
package com.ellevia.asanmax.models;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Voucher {
    /**
     * This is a boxed Long, so it is null rather than 0 until set_id is called.
     */
    private Long _id;
    private UUID _user_id;
    private String _route_id;
    private String Notes;
    private UUID _Voucher_UUID;
    private UUID _Visit_UUID;
    private UUID _CustomerId;
    private Date _Date;
    private double _Discount;
    private double _TotalDiscount;
    private double _Paid;
    private double _Total;
    private String _VoucherNumber;
    /**
     * Codes 0 to 3 map to S, SO, SR and P in getVoucherTypeString; a new instance has 0 and so
     * reports S.
     */
    private int _VoucherType;
    /**
     * Starts at 0 and changes only through set_VoucherExportCount; nothing in this class
     * increments it.
     */
    private int _VoucherExportCount;
    private double _Lat;
    private double _Long;
    private boolean _isDeferred;

    private boolean canceled;

    private boolean Exported;
    /**
     * The customer object is kept alongside _CustomerId, and setting one does not update the
     * other.
     */
    private customer _Customer;

    private List<VoucherDetails> _VoucherDetails;

    /**
     * A boxed Long held alongside _Visit_UUID; it is null until setVisitId is called.
     */
    private Long VisitId;


    public String getVoucherTypeString() {
        // These cases use the same S, SO, SR and P codes as the voucher_s, voucher_so, voucher_sr
        // and voucher_p last-number keys in Setting_pair.
        switch (_VoucherType) {
            case 0:
                return "S";
            case 1:
                return "SO";
            case 2:
                return "SR";
            case 3:
                return "P";
            // Any other code is returned as its decimal digits, so type 7 yields "7" and -1 yields
            // "-1", and unknown types still get a non-empty label.
            default:
                return Integer.toString(_VoucherType);
        }
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public UUID get_Voucher_UUID() {
        return _Voucher_UUID;
    }

    public void set_Voucher_UUID(UUID _voucher_UUID) {
        _Voucher_UUID = _voucher_UUID;
    }

    public UUID get_Visit_UUID() {
        return _Visit_UUID;
    }

    public void set_Visit_UUID(UUID _visit_UUID) {
        _Visit_UUID = _visit_UUID;
    }

    public UUID get_CustomerId() {
        return _CustomerId;
    }

    public void set_CustomerId(UUID _customerId) {
        _CustomerId = _customerId;
    }

    public Date get_Date() {
        return _Date;
    }

    public void set_Date(Date _date) {
        _Date = _date;
    }

    public double get_Discount() {
        return _Discount;
    }

    public void set_Discount(double _discount) {
        _Discount = _discount;
    }

    public double get_TotalDiscount() {
        return _TotalDiscount;
    }

    public void set_TotalDiscount(double _TotalDiscount) {
        this._TotalDiscount = _TotalDiscount;
    }

    public double get_Paid() {
        return _Paid;
    }

    public void set_Paid(double _paid) {
        _Paid = _paid;
    }

    public double get_Total() {
        return _Total;
    }

    public void set_Total(double _total) {
        _Total = _total;
    }

    public String get_VoucherNumber() {
        return _VoucherNumber;
    }

    public void set_VoucherNumber(String _voucherNumber) {
        _VoucherNumber = _voucherNumber;
    }

    public int get_VoucherType() {
        return _VoucherType;
    }

    public void set_VoucherType(int _voucherType) {
        _VoucherType = _voucherType;
    }

    public customer get_Customer() {
        return _Customer;
    }

    public void set_Customer(customer _Customer) {
        this._Customer = _Customer;
    }
    public List<VoucherDetails> get_VoucherDetails() {
        return _VoucherDetails;
    }

    public void set_VoucherDetails(List<VoucherDetails> _voucherDetails) {
        _VoucherDetails = _voucherDetails;
    }

    public Long getVisitId() {
        return VisitId;
    }

    public void setVisitId(Long visitId) {
        VisitId = visitId;
    }

    public String get_route_id() {
        return _route_id;
    }

    public void set_route_id(String _route_id) {
        this._route_id = _route_id;
    }

    public UUID get_user_id() {
        return _user_id;
    }

    public void set_user_id(UUID _user_id) {
        this._user_id = _user_id;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isExported() {
        return Exported;
    }

    public void setExported(boolean exported) {
        Exported = exported;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public int get_VoucherExportCount() {
        return _VoucherExportCount;
    }

    public void set_VoucherExportCount(int _voucherExportCount) {
        _VoucherExportCount = _voucherExportCount;
    }

    public double get_Lat() {
        return _Lat;
    }

    public void set_Lat(double _Lat) {
        this._Lat = _Lat;
    }

    public double get_Long() {
        return _Long;
    }

    public void set_Long(double _Long) {
        this._Long = _Long;
    }

    public boolean is_isDeferred() {
        return _isDeferred;
    }

    public void set_isDeferred(boolean _isDeferred) {
        this._isDeferred = _isDeferred;
    }
}
