/*
 * Mutable record of one log entry: a long Id, a UUID log id, a customer UUID and name, a user
 * name, a Date, and two int fields named as visit and new-customer markers.
 */
package com.ellevia.asanmax.models;

import java.util.Date;
import java.util.UUID;

public class DataLog {

    /**
     * Primitive long defaulting to 0; setId assigns it without this. because the parameter id
     * differs only in case.
     */
    private long Id;

    private UUID dataLogId;

    /**
     * Plain int, so when unset it reads 0 rather than null; the same holds for isNewCustomer, and
     * nothing here limits either to 0 or 1.
     */
    private int isVisit;

    private UUID customerUUID;

    private String customerName;

    private Date logDate;

    private String userName;

    private int isNewCustomer;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public UUID getDataLogId() {
        return dataLogId;
    }

    public void setDataLogId(UUID dataLogId) {
        this.dataLogId = dataLogId;
    }

    public int getIsVisit() {
        return isVisit;
    }

    public void setIsVisit(int isVisit) {
        this.isVisit = isVisit;
    }

    public UUID getCustomerUUID() {
        return customerUUID;
    }

    public void setCustomerUUID(UUID customerUUID) {
        this.customerUUID = customerUUID;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsNewCustomer() {
        return isNewCustomer;
    }

    public void setIsNewCustomer(int isNewCustomer) {
        this.isNewCustomer = isNewCustomer;
    }
}
