package com.ellevia.asanmax.helpers;

import com.ellevia.asanmax.models.VoucherDetails;

import java.util.Comparator;

/**
 * Orders voucher lines by the name of their item, ignoring case. A line without an item or
 * without a name sorts as an empty name.
 */
public class VoucherDetailNameSorter implements Comparator<VoucherDetails> {

    @Override
    public int compare(VoucherDetails first, VoucherDetails second) {
        return itemName(first).compareToIgnoreCase(itemName(second));
    }

    private static String itemName(VoucherDetails detail) {
        if (detail.get_Item() == null || detail.get_Item().getFld_name() == null)
            return "";
        return detail.get_Item().getFld_name();
    }
}
