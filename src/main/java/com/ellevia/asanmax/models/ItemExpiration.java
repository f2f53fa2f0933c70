/*
 * Holds an item reference, a batch number, an expiration date kept as unparsed text and a nullable
 * boxed balance, with plain accessors that store and return values unchanged.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class ItemExpiration {
    private UUID fld_item_id_ref;
    private String fld_batch_number;
    private String fld_expiration_date;
    private Double Balance;

    public UUID getFld_item_id_ref() {
        return fld_item_id_ref;
    }

    public void setFld_item_id_ref(UUID fld_item_id_ref) {
        this.fld_item_id_ref = fld_item_id_ref;
    }

    public String getFld_batch_number() {
        return fld_batch_number;
    }

    public void setFld_batch_number(String fld_batch_number) {
        this.fld_batch_number = fld_batch_number;
    }

    public String getFld_expiration_date() {
        return fld_expiration_date;
    }

    public void setFld_expiration_date(String fld_expiration_date) {
        this.fld_expiration_date = fld_expiration_date;
    }

    /**
     * The field Balance starts with a capital letter, but the accessors follow bean naming, so the
     * exposed property is balance. It reads as null until set.
     */
    public Double getBalance() {
        return Balance;
    }

    public void setBalance(Double balance) {
        Balance = balance;
    }
}
