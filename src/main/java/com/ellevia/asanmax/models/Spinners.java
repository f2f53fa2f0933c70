/*
 * Wraps a list of Unit objects behind a getter and setter; the list is null until setSpinnerList
 * is called.
 */
package com.ellevia.asanmax.models;

import java.util.List;

public class Spinners {
    private List<Unit> spinnerList;
    public Spinners(){}

    public List<Unit> getSpinnerList() {
        return spinnerList;
    }

    public void setSpinnerList(List<Unit> spinnerList) {
        this.spinnerList = spinnerList;
    }
}
