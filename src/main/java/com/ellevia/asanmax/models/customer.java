/*
 * Holds one customer record: a Long id, a customer UUID and a user UUID, code, name, group and
 * price group, contact, location, route and zone data, discount, balance, credit limit, visit
 * history, and flags for new, changed info and changed location. Every method is a plain accessor
 * except toString, which returns the name. Many numeric fields are boxed and read null until set,
 * while priceGroup and lastVisitAmount are primitives that read 0.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class customer {
    /**
     * id is a boxed Long, so it stays null until setId is called, and it is held separately from
     * customerUuid.
     */
    private Long id;
    private UUID customerUuid;
    private boolean isNew;
    private UUID _user_id;
    private String code;
    private String name;
    private UUID customer_group_id_ref;
    private String adress;
    private String phone;
    private String location;
    /**
     * priceGroup is a primitive int that reads 0 when never set, so a missing value cannot be told
     * apart from an explicit 0.
     */
    private int priceGroup;
    private Double Distance;
    private Double discount;
    private String RoutID;
    private String ZoneID;
    private String ZoneName;
    private String RouteName;
    /**
     * Latitude and longitude are boxed Doubles, so unboxing them before they are set throws
     * NullPointerException.
     */
    private Double _Lat;
    private Double _long;
    /**
     * This is stored as a String, not a boolean, so callers compare its text.
     */
    private String fld_is_current;
    private String owner;
    private boolean fld_is_info_changed;
    private String fld_filled_questionnaires;
    /**
     * The creation date and last visit date are free-form strings, and no format is enforced.
     */
    private String fld_date_created;
    private boolean isLocationChanged;
    private String lastVisitDate;
    private double  lastVisitAmount;
    private Double balance;

    /**
     * Because these types are boxed, a missing credit limit or deferred default is null, which is
     * distinct from 0 or false.
     */
    private Double fld_account_max_credit;
    private Boolean fld_default_is_deferred;


    public String getFld_is_current() {
        return fld_is_current;
    }

    public void setFld_is_current(String fld_is_current) {
        this.fld_is_current = fld_is_current;
    }

    public UUID get_user_id() {
        return _user_id;
    }

    public void set_user_id(UUID _user_id) {
        this._user_id = _user_id;
    }

    public UUID getcustomerUuid() {
        return customerUuid;
    }

    public void setcustomerUuid(UUID id) {
        this.customerUuid = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getCustomer_group_id_ref() {
        return customer_group_id_ref;
    }

    public void setCustomer_group_id_ref(UUID customer_group_id_ref) {
        this.customer_group_id_ref = customer_group_id_ref;
    }

    public int getPriceGroup() {
        return priceGroup;
    }

    public void setPriceGroup(int priceGroup) {
        this.priceGroup = priceGroup;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The balance may be null, so callers doing arithmetic on it must check for null first.
     */
    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    @Override
    public String toString() {
        // Returns the name alone, so a list that displays objects through toString shows only the
        // name, and it returns null when no name was set.
        return name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        this.isNew = aNew;
    }

    public Double get_Lat() {
        return _Lat;
    }

    public void set_Lat(Double _Lat) {
        this._Lat = _Lat;
    }

    public Double get_long() {
        return _long;
    }

    public void set_long(Double _long) {
        this._long = _long;
    }

    public String getRoutID() {
        return RoutID;
    }

    public void setRoutID(String routID) {
        this.RoutID = routID;
    }

    public String getZoneID() {
        return ZoneID;
    }

    public void setZoneID(String zoneID) {
        this.ZoneID = zoneID;
    }

    public String getZoneName() {
        return ZoneName;
    }
    public void setZoneName(String zoneName) {
        this.ZoneName = zoneName;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String routeName) {
        this.RouteName = routeName;
    }

    public Double getDistance() {
        return Distance;
    }

    public void setDistance(Double distance) {
        this.Distance = distance;
    }

    public boolean isLocationChanged() {
        return isLocationChanged;
    }

    /**
     * This sets only the flag and does not compare or touch _Lat, _long or location.
     */
    public void setLocationChanged(boolean locationChanged) {
        isLocationChanged = locationChanged;
    }

    public double getLastVisitAmount() {
        return lastVisitAmount;
    }

    public void setLastVisitAmount(double lastVisitAmount) {
        this.lastVisitAmount = lastVisitAmount;
    }

    public String getLastVisitDate() {
        return lastVisitDate;
    }

    public void setLastVisitDate(String lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    public String getFld_date_created() {
        return fld_date_created;
    }

    public void setFld_date_created(String fld_date_created) {
        this.fld_date_created = fld_date_created;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Double getFld_account_max_credit() {
        return fld_account_max_credit;
    }

    public void setFld_account_max_credit(Double fld_account_max_credit) {
        this.fld_account_max_credit = fld_account_max_credit;
    }

    /**
     * Returns the boxed Boolean, which is null when never set, so using it directly as an if
     * condition then throws NullPointerException.
     */
    public Boolean isFld_default_is_deferred() {
        return fld_default_is_deferred;
    }

    public void setFld_default_is_deferred(Boolean fld_default_is_deferred) {
        this.fld_default_is_deferred = fld_default_is_deferred;


    }

    public boolean isFld_is_info_changed() {
        return fld_is_info_changed;
    }

    public void setFld_is_info_changed(boolean fld_is_info_changed) {
        this.fld_is_info_changed = fld_is_info_changed;
    }

    public String getFld_filled_questionnaires() {
        return fld_filled_questionnaires;
    }

    public void setFld_filled_questionnaires(String fld_filled_questionnaires) {
        this.fld_filled_questionnaires = fld_filled_questionnaires;
    }
}
