/*
 * Mutable bean holding a numeric id, a date and the fields named _Lat, _long, _Alt and _Speed,
 * each read and written through a plain getter and setter.
 */
package com.ellevia.asanmax.models;

import java.util.Date;

public class Coordination {
    private double _Lat;

    private long _id;

    private Double _long;

    private Double _Alt;

    private Date _Date;

    private Float _Speed;


    public Double get_Lat() {
        return _Lat;
    }

    /**
     * The argument is unboxed into the primitive _Lat field, so passing null throws
     * NullPointerException, and get_Lat returns 0.0 rather than null before any call.
     */
    public void set_Lat(Double _Lat) {
        this._Lat = _Lat;
    }

    public Double get_long() {
        return _long;
    }

    public void set_long(Double _long) {
        this._long = _long;
    }

    public Double get_Alt() {
        return _Alt;
    }

    public void set_Alt(Double _Alt) {
        this._Alt = _Alt;
    }

    public Date get_Date() {
        return _Date;
    }

    public void set_Date(Date _Date) {
        this._Date = _Date;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }


    public Float get_Speed() {
        return _Speed;
    }

    public void set_Speed(Float _Speed) {
        this._Speed = _Speed;
    }
}
