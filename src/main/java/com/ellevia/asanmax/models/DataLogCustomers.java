/*
 * Mutable record of a customer UUID and name together with a dataLogID UUID, the same type DataLog
 * uses for its dataLogId field.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class DataLogCustomers {

    /**
     * Primitive long defaulting to 0; setId writes it without this. because the parameter name
     * differs only in case.
     */
    private long Id;

    private UUID fld_pda_customer_id;

    private String fld_customer_name;

    private UUID dataLogID;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public UUID getFld_pda_customer_id() {
        return fld_pda_customer_id;
    }

    public void setFld_pda_customer_id(UUID fld_pda_customer_id) {
        this.fld_pda_customer_id = fld_pda_customer_id;
    }

    public String getFld_customer_name() {
        return fld_customer_name;
    }

    public void setFld_customer_name(String fld_customer_name) {
        this.fld_customer_name = fld_customer_name;
    }

    public UUID getDataLogID() {
        return dataLogID;
    }

    public void setDataLogID(UUID dataLogID) {
        this.dataLogID = dataLogID;
    }
}
