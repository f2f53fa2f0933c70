package com.ellevia.asanmax.models;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A customer visit (table visits): start and end time and position, the note, whether it failed
 * and why, and the ids of the vouchers written during it.
 */
public class Visit {

    private Long _id;
    private UUID Visit_UUID;
    private UUID CustomerId;
    private Date StartDate;
    private Date EndDate;
    private double StartLat;
    private double StartLong;
    private double EndLat;
    private double EndLong;
    /**
     * The visit note (column note).
     */
    private String Not;
    /**
     * 0 for a normal visit, otherwise the id of the no-visit reason.
     */
    private int No_visit_reason_id_ref;
    private boolean Visit_is_failed;
    private boolean Is_exported;
    /**
     * Local voucher row ids; only used when the visit is inserted, to link those vouchers to it.
     */
    private List<Long> VouchersIds;

    public Visit() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public UUID getVisit_UUID() {
        return Visit_UUID;
    }

    public void setVisit_UUID(UUID visit_UUID) {
        Visit_UUID = visit_UUID;
    }

    public UUID getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(UUID customerId) {
        CustomerId = customerId;
    }

    public Date getStartDate() {
        return StartDate;
    }

    public void setStartDate(Date startDate) {
        StartDate = startDate;
    }

    public Date getEndDate() {
        return EndDate;
    }

    public void setEndDate(Date endDate) {
        EndDate = endDate;
    }

    public double getStartLat() {
        return StartLat;
    }

    public void setStartLat(double startLat) {
        StartLat = startLat;
    }

    public double getStartLong() {
        return StartLong;
    }

    public void setStartLong(double startLong) {
        StartLong = startLong;
    }

    public double getEndLat() {
        return EndLat;
    }

    public void setEndLat(double endLat) {
        EndLat = endLat;
    }

    public double getEndLong() {
        return EndLong;
    }

    public void setEndLong(double endLong) {
        EndLong = endLong;
    }

    public String getNot() {
        return Not;
    }

    public void setNot(String not) {
        Not = not;
    }

    public int getNo_visit_reason_id_ref() {
        return No_visit_reason_id_ref;
    }

    public void setNo_visit_reason_id_ref(int no_visit_reason_id_ref) {
        No_visit_reason_id_ref = no_visit_reason_id_ref;
    }

    public boolean isVisit_is_failed() {
        return Visit_is_failed;
    }

    public void setVisit_is_failed(boolean visit_is_failed) {
        Visit_is_failed = visit_is_failed;
    }

    public boolean isIs_exported() {
        return Is_exported;
    }

    public void setIs_exported(boolean is_exported) {
        Is_exported = is_exported;
    }

    public List<Long> getVouchersIds() {
        return VouchersIds;
    }

    public void setVouchersIds(List<Long> vouchersIds) {
        VouchersIds = vouchersIds;
    }
}
