/*
 * Holds a nullable boxed balance, a unit string, and a store name and id as strings, with plain
 * accessors that keep values unchanged.
 */
package com.ellevia.asanmax.models;

public class ItemStore {
    private Double Balance;
    private String Unit;
    private String fld_store_name;
    /**
     * The store id is a String here, not a UUID, so no format is checked when it is set.
     */
    private String fld_store_id;

    public String getFld_store_name() {
        return fld_store_name;
    }

    public void setFld_store_name(String fld_store_name) {
        this.fld_store_name = fld_store_name;
    }

    public Double getBalance() {
        return Balance;
    }

    public void setBalance(Double balance) {
        Balance = balance;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getFld_store_id() {
        return fld_store_id;
    }

    public void setFld_store_id(String fld_store_id) {
        this.fld_store_id = fld_store_id;
    }
}
