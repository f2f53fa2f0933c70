package com.ellevia.asanmax.helpers;

/**
 * Names shared across the app.
 */
public class VariableNaming {

    /**
     * Voucher kinds. The ordinal is what is stored in voucher.type and passed between screens
     * (0 Sale, 1 Order, 2 Return, 3 Payment), so the order of the constants must not change.
     */
    public enum VouchersType {
        Sale,
        Order,
        Return,
        Payment
    }
}
