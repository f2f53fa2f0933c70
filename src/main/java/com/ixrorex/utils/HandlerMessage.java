package com.ixrorex.utils;

/**
 * Message.what codes the ixrorex helpers send to the caller's Handler.
 */
public class HandlerMessage {

    /**
     * A scan was read; Message.obj holds the scanned text (BaseScannerHelper).
     */
    public static final int SCANNER_DATA_MSG = 1;
}
