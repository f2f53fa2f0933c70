/*
 * Mutable record pairing a user UUID and a customer UUID with three Integer flags, a date string
 * and zone and route reference strings. It can be built empty and filled by setters, or filled at
 * once by the eight-argument constructor.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class CustomerStatus {

    private UUID fld_user_id_ref;
    private UUID fld_customer_id_ref;
    /**
     * Boxed Integer flags are null when not set, and unboxing a null into an int throws
     * NullPointerException, so callers should check before comparing them to a number.
     */
    private Integer fld_has_visit;
    private Integer fld_has_invoice;
    private Integer fld_is_current;
    private String fld_date;
    private String fld_zone_id_ref;
    private String fld_route_id_ref;



    /**
     * Argument order differs from field order: the seventh parameter is the route reference and
     * the eighth the zone reference, and since both are Strings, swapping them compiles and
     * silently stores each in the other's field.
     */
    public CustomerStatus(UUID fld_user_id_ref, UUID fld_customer_id_ref, Integer fld_has_visit, Integer fld_has_invoice, Integer fld_is_current, String fld_date, String fld_route_id_ref, String fld_zone_id_ref) {
        this.fld_user_id_ref = fld_user_id_ref;
        this.fld_customer_id_ref = fld_customer_id_ref;
        this.fld_has_visit = fld_has_visit;
        this.fld_has_invoice = fld_has_invoice;
        this.fld_is_current = fld_is_current;
        this.fld_date = fld_date;
        this.fld_zone_id_ref = fld_zone_id_ref;
        this.fld_route_id_ref = fld_route_id_ref;
    }


    /**
     * Leaves every field null, including the Integer flags, until setters run.
     */
    public CustomerStatus() {
    }

    public UUID getFld_user_id_ref() {
        return fld_user_id_ref;
    }

    public void setFld_user_id_ref(UUID fld_user_id_ref) {
        this.fld_user_id_ref = fld_user_id_ref;
    }

    public UUID getFld_customer_id_ref() {
        return fld_customer_id_ref;
    }

    public void setFld_customer_id_ref(UUID fld_customer_id_ref) {
        this.fld_customer_id_ref = fld_customer_id_ref;
    }

    public Integer getFld_has_visit() {
        return fld_has_visit;
    }

    public void setFld_has_visit(Integer fld_has_visit) {
        this.fld_has_visit = fld_has_visit;
    }

    public Integer getFld_has_invoice() {
        return fld_has_invoice;
    }

    public void setFld_has_invoice(Integer fld_has_invoice) {
        this.fld_has_invoice = fld_has_invoice;
    }

    public String getFld_zone_id_ref() {
        return fld_zone_id_ref;
    }

    public void setFld_zone_id_ref(String fld_zone_id_ref) {
        this.fld_zone_id_ref = fld_zone_id_ref;
    }

    public Integer getFld_is_current() {
        return fld_is_current;
    }

    public void setFld_is_current(Integer fld_is_current) {
        this.fld_is_current = fld_is_current;
    }

    public String getFld_date() {
        return fld_date;
    }

    public void setFld_date(String fld_date) {
        this.fld_date = fld_date;
    }

    public String getFld_route_id_ref() {
        return fld_route_id_ref;
    }

    public void setFld_route_id_ref(String fld_route_id_ref) {
        this.fld_route_id_ref = fld_route_id_ref;
    }
}
