/*
 * Flat record of one statement row with nineteen String fields named for account, document,
 * currency and amount details, plus a boxed Long id. Amounts, rates and dates are kept as text
 * exactly as supplied, so any sum, comparison or date check must parse them first. Unset fields
 * are null, and nothing here validates a value or links one field to another.
 */
package com.ellevia.asanmax.models;

public class CustomerStatement {
    private String fld_salesman;
    private String fld_account_name;
    /**
     * Account id is kept as a String rather than a numeric or UUID type, so matching accounts
     * compares text exactly, including case and any surrounding whitespace.
     */
    private String fld_account_id;
    private String fld_currency_id_ref;
    private String fld_store_document_type_id_ref;
    private String fld_year_id_ref;
    private String fld_store_document_title_desc;
    private String fld_payback_period;
    private String fld_store_document_title_no;
    /**
     * The rate is stored as text, so converting an amount needs this value parsed first; a null or
     * non-numeric string is not caught here.
     */
    private String fld_currency_rate;
    /**
     * Date held as a String in whatever format the source supplied; ordering rows by this field as
     * text matches date order only if the format is fixed-width and year-first.
     */
    private String fld_store_document_title_date;
    private String fld_store_document_title_id;
    private String fld_view_name;
    private String fld_currency_symbol;
    /**
     * The total, received, discount and Remain fields are set independently; no method here
     * derives one from another, so each must be filled by the caller.
     */
    private String fld_store_document_title_total_amount;
    private String fld_received;
    private String fld_discount;
    private String Remain;

    /**
     * Cut-off date stored as a String, with no check against the document date field.
     */
    private String till_date;

    /**
     * Boxed Long, so it stays null until setId is called instead of defaulting to 0; callers that
     * unbox it into a long must check for null first.
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFld_salesman() {
        return fld_salesman;
    }

    public void setFld_salesman(String fld_salesman) {
        this.fld_salesman = fld_salesman;
    }

    public String getFld_account_name() {
        return fld_account_name;
    }

    public void setFld_account_name(String fld_account_name) {
        this.fld_account_name = fld_account_name;
    }

    public String getFld_account_id() {
        return fld_account_id;
    }

    public void setFld_account_id(String fld_account_id) {
        this.fld_account_id = fld_account_id;
    }

    public String getFld_currency_id_ref() {
        return fld_currency_id_ref;
    }

    public void setFld_currency_id_ref(String fld_currency_id_ref) {
        this.fld_currency_id_ref = fld_currency_id_ref;
    }

    public String getFld_store_document_type_id_ref() {
        return fld_store_document_type_id_ref;
    }

    public void setFld_store_document_type_id_ref(String fld_store_document_type_id_ref) {
        this.fld_store_document_type_id_ref = fld_store_document_type_id_ref;
    }

    public String getFld_year_id_ref() {
        return fld_year_id_ref;
    }

    public void setFld_year_id_ref(String fld_year_id_ref) {
        this.fld_year_id_ref = fld_year_id_ref;
    }

    public String getFld_store_document_title_desc() {
        return fld_store_document_title_desc;
    }

    public void setFld_store_document_title_desc(String fld_store_document_title_desc) {
        this.fld_store_document_title_desc = fld_store_document_title_desc;
    }

    public String getFld_payback_period() {
        return fld_payback_period;
    }

    public void setFld_payback_period(String fld_payback_period) {
        this.fld_payback_period = fld_payback_period;
    }

    public String getFld_store_document_title_no() {
        return fld_store_document_title_no;
    }

    public void setFld_store_document_title_no(String fld_store_document_title_no) {
        this.fld_store_document_title_no = fld_store_document_title_no;
    }

    public String getFld_currency_rate() {
        return fld_currency_rate;
    }

    public void setFld_currency_rate(String fld_currency_rate) {
        this.fld_currency_rate = fld_currency_rate;
    }

    public String getFld_store_document_title_date() {
        return fld_store_document_title_date;
    }

    public void setFld_store_document_title_date(String fld_store_document_title_date) {
        this.fld_store_document_title_date = fld_store_document_title_date;
    }

    public String getFld_store_document_title_id() {
        return fld_store_document_title_id;
    }

    public void setFld_store_document_title_id(String fld_store_document_title_id) {
        this.fld_store_document_title_id = fld_store_document_title_id;
    }

    public String getFld_view_name() {
        return fld_view_name;
    }

    public void setFld_view_name(String fld_view_name) {
        this.fld_view_name = fld_view_name;
    }

    public String getFld_currency_symbol() {
        return fld_currency_symbol;
    }

    public void setFld_currency_symbol(String fld_currency_symbol) {
        this.fld_currency_symbol = fld_currency_symbol;
    }

    public String getFld_store_document_title_total_amount() {
        return fld_store_document_title_total_amount;
    }

    public void setFld_store_document_title_total_amount(String fld_store_document_title_total_amount) {
        this.fld_store_document_title_total_amount = fld_store_document_title_total_amount;
    }

    public String getFld_received() {
        return fld_received;
    }

    public void setFld_received(String fld_received) {
        this.fld_received = fld_received;
    }

    public String getFld_discount() {
        return fld_discount;
    }

    public void setFld_discount(String fld_discount) {
        this.fld_discount = fld_discount;
    }

    public String getRemain() {
        return Remain;
    }

    /**
     * Assigns the capitalised Remain field without this. because the parameter remain differs only
     * in case; renaming either so they match would turn this into a self-assignment.
     */
    public void setRemain(String remain) {
        Remain = remain;
    }


    public String getTill_date() {
        return till_date;
    }

    public void setTill_date(String till_date) {
        this.till_date = till_date;
    }
}
