/*
 * Serializable holder for one printer address string, stored and returned as given and null until
 * set.
 */
package com.ellevia.asanmax.models;

import java.io.Serializable;

public class Apex3Settings implements Serializable {
    private String printerAddress;

    public String getPrinterAddress() {
        return printerAddress;
    }

    public void setPrinterAddress(String printerAddress) {
        this.printerAddress = printerAddress;
    }
}
