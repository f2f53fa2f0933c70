/*
 * Mutable holder for a named, dated set of flags and lists. It carries five group booleans, two
 * inverse flags each paired with a list string, an item list string, three counts and a must flag.
 * Each method just stores or returns one field. Nothing keeps the counts in step with the list
 * strings or interprets the inverse flags, so callers must keep them consistent.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class MSLItems {

    private String fld_name;
    private UUID fld_id;
    /**
     * The date range is kept as two plain strings with no parsing or order check.
     */
    private String fld_date_from;
    private String fld_date_to;
    /**
     * Five independent flags for groups 0 to 4, all false by default.
     */
    private boolean fld_price_group_0;
    private boolean fld_price_group_1;
    private boolean fld_price_group_2;
    private boolean fld_price_group_3;
    private boolean fld_price_group_4;
    /**
     * Each inverse flag only sits beside its list string. This class stores both and applies
     * neither to the other.
     */
    private boolean fld_inverse_client_group_list;
    private String fld_client_group_list;
    private boolean fld_inverse_client_list;
    private String fld_client_list;
    /**
     * List fields are single strings. Any separator or element format is left to the code that
     * fills and reads them.
     */
    private String fld_item_list;
    /**
     * Counts are primitive ints that start at 0. They are stored independently of the list
     * strings, so a count can disagree with its list if only one of them is updated.
     */
    private int fld_item_count;
    private int fld_client_count;
    private int fld_client_group_count;
    /**
     * Primitive boolean that stays false until setFld_msl_is_must is called.
     */
    private boolean fld_msl_is_must;

    public String getFld_name() {
        return fld_name;
    }

    public void setFld_name(String fld_name) {
        this.fld_name = fld_name;
    }

    public boolean isFld_msl_is_must() {
        return fld_msl_is_must;
    }

    public void setFld_msl_is_must(boolean fld_msl_is_must) {
        this.fld_msl_is_must = fld_msl_is_must;
    }

    public UUID getFld_id() {
        return fld_id;
    }

    public void setFld_id(UUID fld_id) {
        this.fld_id = fld_id;
    }

    public String getFld_date_from() {
        return fld_date_from;
    }

    public void setFld_date_from(String fld_date_from) {
        this.fld_date_from = fld_date_from;
    }

    public String getFld_date_to() {
        return fld_date_to;
    }

    public void setFld_date_to(String fld_date_to) {
        this.fld_date_to = fld_date_to;
    }

    public boolean isFld_price_group_0() {
        return fld_price_group_0;
    }

    public void setFld_price_group_0(boolean fld_price_group_0) {
        this.fld_price_group_0 = fld_price_group_0;
    }

    public boolean isFld_price_group_1() {
        return fld_price_group_1;
    }

    public void setFld_price_group_1(boolean fld_price_group_1) {
        this.fld_price_group_1 = fld_price_group_1;
    }

    public boolean isFld_price_group_2() {
        return fld_price_group_2;
    }

    public void setFld_price_group_2(boolean fld_price_group_2) {
        this.fld_price_group_2 = fld_price_group_2;
    }

    public boolean isFld_price_group_3() {
        return fld_price_group_3;
    }

    public void setFld_price_group_3(boolean fld_price_group_3) {
        this.fld_price_group_3 = fld_price_group_3;
    }

    public boolean isFld_price_group_4() {
        return fld_price_group_4;
    }

    public void setFld_price_group_4(boolean fld_price_group_4) {
        this.fld_price_group_4 = fld_price_group_4;
    }

    public boolean isFld_inverse_client_group_list() {
        return fld_inverse_client_group_list;
    }

    public void setFld_inverse_client_group_list(boolean fld_inverse_client_group_list) {
        this.fld_inverse_client_group_list = fld_inverse_client_group_list;
    }

    public boolean isFld_inverse_client_list() {
        return fld_inverse_client_list;
    }

    public void setFld_inverse_client_list(boolean fld_inverse_client_list) {
        this.fld_inverse_client_list = fld_inverse_client_list;
    }

    public String getFld_client_group_list() {
        return fld_client_group_list;
    }

    public void setFld_client_group_list(String fld_client_group_list) {
        this.fld_client_group_list = fld_client_group_list;
    }

    public String getFld_item_list() {
        return fld_item_list;
    }

    public void setFld_item_list(String fld_item_list) {
        this.fld_item_list = fld_item_list;
    }

    public String getFld_client_list() {
        return fld_client_list;
    }

    public void setFld_client_list(String fld_client_list) {
        this.fld_client_list = fld_client_list;
    }

    /**
     * These accessor names drop the fld_ prefix, so the bean property is item_count while the
     * field is fld_item_count. The same holds for client_count and client_group_count.
     */
    public int getItem_count() {
        return fld_item_count;
    }

    public void setItem_count(int fld_item_count) {
        this.fld_item_count = fld_item_count;
    }

    public int getClient_count() {
        return fld_client_count;
    }

    public void setClient_count(int fld_client_count) {
        this.fld_client_count = fld_client_count;
    }

    public int getClient_group_count() {
        return fld_client_group_count;
    }

    public void setClient_group_count(int fld_client_group_count) {
        this.fld_client_group_count = fld_client_group_count;
    }
}
