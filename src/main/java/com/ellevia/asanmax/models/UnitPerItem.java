/*
 * Links one unit to one item by UUID, with a price and a count for that unit. All four fields
 * start as 0.0 or null and are filled only through setters.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class UnitPerItem {
    private double unit_price;
    /**
     * Held as a double, so fractional counts can be stored.
     */
    private double unit_count;
    private UUID unit_id;
    private UUID item_id_ref;
    public UnitPerItem(){}

    public double getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(double unit_price) {
        this.unit_price = unit_price;
    }

    public double getUnit_count() {
        return unit_count;
    }

    public void setUnit_count(double unit_count) {
        this.unit_count = unit_count;
    }

    public UUID getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(UUID unit_id) {
        this.unit_id = unit_id;
    }

    public UUID getItem_id_ref() {
        return item_id_ref;
    }

    public void setItem_id_ref(UUID item_id_ref) {
        this.item_id_ref = item_id_ref;
    }
}
