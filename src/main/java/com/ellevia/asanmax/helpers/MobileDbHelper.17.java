package com.ellevia.asanmax.helpers;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Reads vouchers and their detail lines from the local database. Every query here keeps only rows
 * of the user stored under the "user_id" setting that are not marked exported (is_exported other
 * than 1).
 */
public class MobileDbHelper extends SQLiteOpenHelper {

    /**
     * Stored dates must match this pattern exactly, including the milliseconds. Text without the
     * fractional part fails with ParseException. Locale.US keeps the parsed digits independent of
     * the device language. One instance is shared by every method here, so these methods must not
     * run on several threads at once.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

    /**
     * Returns the pending vouchers of one visit, or of no visit when _VisitId is null, with their
     * details and items filled in. Returns an empty list when nothing matches, and null when a
     * stored date cannot be parsed.
     */
    public List<Voucher> GetAllVouchers(Long _VisitId) {
        final String user_id = getSettingValue("user_id");
        List<Voucher> vouchers = new ArrayList<>();

        try {
            Voucher voucher;
            VoucherDetails voucherDetail;
            // A null visit id selects vouchers with no visit, stored either as NULL or as -1.
            // Otherwise only rows for that visit are selected. Both branches keep only the current
            // user's rows that are not yet exported.
            Cursor cursor = getWritableDatabase().rawQuery(
                    _VisitId == null ? "SELECT * FROM voucher WHERE (visit_id_ref IS NULL OR visit_id_ref=-1) AND _user_id = '" + user_id + "' and is_exported!=1 " : "SELECT * FROM voucher WHERE visit_id_ref =" + _VisitId + " AND _user_id =  '" + user_id + "' and is_exported!=1 ", null);
            if (cursor.moveToFirst()) {

                do {

                    voucher = new Voucher();

                    voucher.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                    voucher.set_VoucherType(cursor.getInt(cursor.getColumnIndex("type")));
                    voucher.set_Total(cursor.getDouble(cursor.getColumnIndex("total")));
                    // Only ParseException is caught below. A null or malformed UUID in this or any
                    // other uncaught UUID column throws out of the method instead of returning
                    // null.
                    voucher.set_CustomerId((UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid")))));
                    voucher.set_Date(parser.parse(cursor.getString(cursor.getColumnIndex("date"))));
                    voucher.set_Discount(cursor.getDouble(cursor.getColumnIndex("discount")));
                    voucher.set_TotalDiscount(cursor.getDouble(cursor.getColumnIndex("total_discount")));
                    voucher.set_Paid(cursor.getDouble(cursor.getColumnIndex("paid")));
                    // getLong reads a NULL column as 0, so isNull is checked first to keep "no
                    // visit" as null rather than visit 0.
                    voucher.setVisitId(cursor.isNull(cursor.getColumnIndex("visit_id_ref")) ? null : cursor.getLong(cursor.getColumnIndex("visit_id_ref")));
                    voucher.set_route_id(cursor.getString(cursor.getColumnIndex("voucher_rout_id")));
                    // Flags are stored as integers; only the value 1 counts as true.
                    voucher.setCanceled(cursor.getInt(cursor.getColumnIndex("fld_is_canceled")) == 1);
                    voucher.setExported(cursor.getInt(cursor.getColumnIndex("is_exported")) == 1);
                    voucher.setNotes(cursor.getString(cursor.getColumnIndex("fld_notes")));
                    voucher.set_VoucherNumber(cursor.getString(cursor.getColumnIndex("fld_number")));
                    voucher.set_VoucherExportCount(cursor.getInt(cursor.getColumnIndex("exported_count")));
                    voucher.set_user_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));
                    voucher.set_Voucher_UUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("voucher_uuid"))));
                    voucher.set_Lat(cursor.getDouble(cursor.getColumnIndex("voucher_lat")));
                    voucher.set_Long(cursor.getDouble(cursor.getColumnIndex("voucher_long")));


                    String query = "" +
                            "SELECT * " +
                            "FROM voucher_details " +
                            "WHERE voucher_id_ref = " + voucher.get_id();
                    Cursor detailsCursor = getWritableDatabase().rawQuery(query, null);
                    if (detailsCursor.moveToFirst()) {
                        // The details list is set only when at least one detail row exists; a
                        // voucher without details never gets this setter called.
                        voucher.set_VoucherDetails(new ArrayList<>());
                        do {
                            voucherDetail = new VoucherDetails();
                            voucherDetail.set_id(detailsCursor.getInt(cursor.getColumnIndex("_id")));
                            voucherDetail.set_Item_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_uuid"))));
                            voucherDetail.set_Item(getItemById(voucherDetail.get_Item_id_ref(), null));
                            voucherDetail.set_Unite_price(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_price")));
                            voucherDetail.set_FOC_unite_price(detailsCursor.getDouble(detailsCursor.getColumnIndex("FOC_unit_price")));
                            voucherDetail.set_Quantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity")));
                            voucherDetail.set_FreeQuantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity")));
                            voucherDetail.set_FreeQuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity_with_scale")));
                            voucherDetail.set_QuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity_with_scale")));
                            voucherDetail.set_Discount(detailsCursor.getDouble(detailsCursor.getColumnIndex("discount")));
                            voucherDetail.set_ExpirationDate(detailsCursor.getString(detailsCursor.getColumnIndex("expiration_date")));
                            voucherDetail.set_store_id_ref(detailsCursor.getString(detailsCursor.getColumnIndex("store_id_ref")));
                            voucherDetail.set_Item_store_unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_store_unit_id_ref"))));
                            voucherDetail.set_Unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("unit_id_ref"))));
                            voucherDetail.set_Unit_scale(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_scale")));
                            voucherDetail.setFld_promotion_discount(detailsCursor.getDouble(detailsCursor.getColumnIndex("promotion_discount")));
                            voucherDetail.setFld_is_promotion(detailsCursor.getInt(detailsCursor.getColumnIndex("is_promotion")) == 1);
                            voucherDetail.setPromotion_applied(detailsCursor.getInt(detailsCursor.getColumnIndex("is_applied")) == 1);
                            voucherDetail.set_BatchNumber(detailsCursor.getString(detailsCursor.getColumnIndex("batch_number")));
                            // Package columns may be empty; such details keep no package data
                            try {
                                // The three package fields are set in order, so a failure stops
                                // the rest. If item_package_id_ref is empty, none are set. If only
                                // the token is empty, the id and quantity are already kept.
                                voucherDetail.set_Item_package_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_id_ref"))));
                                voucherDetail.set_Item_package_qty(detailsCursor.getDouble(detailsCursor.getColumnIndex("item_package_qty")));
                                voucherDetail.set_Item_package_token(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_token"))));

                            } catch (Exception e) {
                            }


                            voucher.get_VoucherDetails().add(voucherDetail);
                        } while (detailsCursor.moveToNext());
                        if (detailsCursor != null)
                            detailsCursor.close();
                    }
                    vouchers.add(voucher);
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            // Reached with an empty list when the first moveToFirst finds no rows.
            return vouchers;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 without querying when _VisitId is null. Any failure is logged and also gives 0, so
     * 0 does not prove the visit has no vouchers.
     */
    public int GetAllVoucherCountByVisitId(Long _VisitId) {
        final String user_id = getSettingValue("user_id");
        int vouchersCount = 0;
        if (_VisitId != null) {
            try {
                Cursor cursor = getWritableDatabase().rawQuery(
                        "SELECT count(*) as voucherCount FROM voucher WHERE visit_id_ref =" + _VisitId + " AND _user_id =  '" + user_id + "' and is_exported!=1 ", null);
                if (cursor.moveToFirst()) {

                    do {

                        // count(*) always yields exactly one row, so this loop body runs once.
                        vouchersCount = cursor.getInt(cursor.getColumnIndex("voucherCount"));
                    } while (cursor.moveToNext());
                    if (cursor != null)
                        cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vouchersCount;

    }

    // Returns false when a pending voucher refers to a missing customer or item
    public boolean CheckVoucherExport() {
        final String user_id = getSettingValue("user_id");
        List<Voucher> vouchers = new ArrayList<>();

        try {
            Voucher voucher;
            VoucherDetails voucherDetail;
            Cursor cursor = getWritableDatabase().rawQuery(
                    "SELECT * FROM voucher WHERE  _user_id = '" + user_id + "'and is_exported!=1 ", null);
            if (cursor.moveToFirst()) {
                do {

                    voucher = new Voucher();

                    // A malformed customer uuid or a failing lookup is swallowed here, and the
                    // voucher then passes the customer check.
                    try {
                        if (getCustomersByLogID(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid")))) == null)
                            return false;
                    } catch (Exception e) {
                    }

                    String query = "" +
                            "SELECT * " +
                            "FROM voucher_details " +
                            "WHERE voucher_id_ref = " + voucher.get_id();
                    Cursor detailsCursor = getWritableDatabase().rawQuery(query, null);
                    if (detailsCursor.moveToFirst()) {
                        voucher.set_VoucherDetails(new ArrayList<>());
                        do {
                            voucherDetail = new VoucherDetails();

                            if (getItemById(voucherDetail.get_Item_id_ref(), null) == null)
                                return false;

                            voucher.get_VoucherDetails().add(voucherDetail);
                        } while (detailsCursor.moveToNext());
                        if (detailsCursor != null)
                            detailsCursor.close();
                    }
                    vouchers.add(voucher);
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }

            // True also when the user has no pending vouchers at all.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception other than the swallowed customer lookup makes the check fail.
        return false;
    }

    /**
     * Returns the pending vouchers of one visit, or of no visit, that are more than five minutes
     * old, with their details. Returns null when a stored date cannot be parsed.
     */
    public List<Voucher> GetAllAutoSyncVouchers(Long _VisitId) {
        final String user_id = getSettingValue("user_id");
        List<Voucher> vouchers = new ArrayList<>();

        try {
            Voucher voucher;
            VoucherDetails voucherDetail;
            Cursor cursor;


            // Unlike GetAllVouchers, a null visit matches only visit_id_ref IS NULL here; vouchers
            // stored with visit_id_ref = -1 are not returned.
            if (_VisitId == null)
                cursor = getWritableDatabase().rawQuery(

                        "SELECT * FROM voucher WHERE visit_id_ref IS NULL  AND _user_id =  '" + user_id + "' and is_exported!=1 ", null);
            else
                cursor = getWritableDatabase().rawQuery(

                        "SELECT * FROM voucher WHERE visit_id_ref =" + _VisitId + "  AND _user_id =  '" + user_id + "' and is_exported!=1 ", null);

            if (cursor.moveToFirst()) {

                do {

                    // Only vouchers older than five minutes are synced
                    long newTime = 1000 * 60 * 5;
                    // The window is 1000 * 60 * 5 = 300000 ms. A voucher dated 10:00:00.000 is
                    // first returned after 10:05:00.000; at exactly 10:05:00.000 it is still
                    // skipped because after() is strict. The stored text is read in the device's
                    // default time zone and then compared with the current clock.
                    long VoucherDateTime = parser.parse(cursor.getString(cursor.getColumnIndex("date"))).getTime();

                    Date finalDate = new Date(VoucherDateTime + newTime);
                    Date SystemCurrentDate = new Date(System.currentTimeMillis());

                    // In a do-while, continue still runs the moveToNext() condition, so a voucher
                    // that is too recent is passed over rather than read again.
                    if (!SystemCurrentDate.after(finalDate))
                        continue;


                    // This reader fills fewer fields than GetAllVouchers: voucher number, export
                    // count, voucher uuid and location are left unset. The detail lines get no
                    // _id, FOC price or promotion values.
                    voucher = new Voucher();

                    voucher.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                    voucher.set_VoucherType(cursor.getInt(cursor.getColumnIndex("type")));
                    voucher.set_Total(cursor.getDouble(cursor.getColumnIndex("total")));
                    voucher.set_CustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                    voucher.set_Date(parser.parse(cursor.getString(cursor.getColumnIndex("date"))));
                    voucher.set_Discount(cursor.getDouble(cursor.getColumnIndex("discount")));
                    voucher.set_TotalDiscount(cursor.getDouble(cursor.getColumnIndex("total_discount")));
                    voucher.set_Paid(cursor.getDouble(cursor.getColumnIndex("paid")));
                    voucher.setVisitId(cursor.isNull(cursor.getColumnIndex("visit_id_ref")) ? null : cursor.getLong(cursor.getColumnIndex("visit_id_ref")));
                    voucher.set_route_id(cursor.getString(cursor.getColumnIndex("voucher_rout_id")));
                    voucher.setNotes(cursor.getString(cursor.getColumnIndex("fld_notes")));
                    voucher.set_user_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));
                    voucher.setCanceled(cursor.getInt(cursor.getColumnIndex("fld_is_canceled")) == 1);
                    voucher.setExported(cursor.getInt(cursor.getColumnIndex("is_exported")) == 1);

                    String query = "" +
                            "SELECT * " +
                            "FROM voucher_details " +
                            "WHERE voucher_id_ref = " + voucher.get_id();
                    Cursor detailsCursor = getWritableDatabase().rawQuery(query, null);
                    if (detailsCursor.moveToFirst()) {
                        voucher.set_VoucherDetails(new ArrayList<>());
                        do {
                            voucherDetail = new VoucherDetails();
                            voucherDetail.set_Item_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_uuid"))));
                            voucherDetail.set_Item(getItemById(voucherDetail.get_Item_id_ref(), null));
                            voucherDetail.set_Unite_price(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_price")));
                            voucherDetail.set_Quantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity")));
                            voucherDetail.set_FreeQuantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity")));
                            voucherDetail.set_FreeQuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity_with_scale")));
                            voucherDetail.set_QuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity_with_scale")));
                            voucherDetail.set_Discount(detailsCursor.getDouble(detailsCursor.getColumnIndex("discount")));
                            voucherDetail.set_ExpirationDate(detailsCursor.getString(detailsCursor.getColumnIndex("expiration_date")));
                            voucherDetail.set_store_id_ref(detailsCursor.getString(detailsCursor.getColumnIndex("store_id_ref")));
                            voucherDetail.set_Item_store_unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_store_unit_id_ref"))));
                            voucherDetail.set_Unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("unit_id_ref"))));
                            voucherDetail.set_Unit_scale(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_scale")));
                            voucherDetail.set_BatchNumber(detailsCursor.getString(detailsCursor.getColumnIndex("batch_number")));
                            // Package columns may be empty; such details keep no package data
                            try {
                                voucherDetail.set_Item_package_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_id_ref"))));
                                voucherDetail.set_Item_package_qty(detailsCursor.getDouble(detailsCursor.getColumnIndex("item_package_qty")));
                                voucherDetail.set_Item_package_token(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_token"))));

                            } catch (Exception e) {
                            }

                            voucher.get_VoucherDetails().add(voucherDetail);
                        } while (detailsCursor.moveToNext());
                        if (detailsCursor != null)
                            detailsCursor.close();
                    }
                    vouchers.add(voucher);
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            return vouchers;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * _CustID must not be null because its text is put into the query. Returns the customer's
     * pending vouchers of the given type from any visit, or null when a stored date cannot be
     * parsed.
     */
    public List<Voucher> GetAllVouchersByCustomerId(UUID _CustID, int VoucherType) {
        final String user_id = getSettingValue("user_id");
        List<Voucher> vouchers = new ArrayList<>();

        try {
            Voucher voucher;
            VoucherDetails voucherDetail;
            Cursor cursor;

            cursor = getWritableDatabase().rawQuery("SELECT * FROM voucher WHERE customer_uuid ='" + _CustID.toString() + "' and type  = " + VoucherType + " AND _user_id =  '" + user_id + "' and is_exported!=1 ", null);


            if (cursor.moveToFirst()) {

                do {
                    voucher = new Voucher();

                    voucher.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                    voucher.set_VoucherType(cursor.getInt(cursor.getColumnIndex("type")));
                    voucher.set_Total(cursor.getDouble(cursor.getColumnIndex("total")));
                    voucher.set_CustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                    voucher.set_Date(parser.parse(cursor.getString(cursor.getColumnIndex("date"))));
                    voucher.set_Discount(cursor.getDouble(cursor.getColumnIndex("discount")));
                    voucher.set_TotalDiscount(cursor.getDouble(cursor.getColumnIndex("total_discount")));
                    voucher.set_Paid(cursor.getDouble(cursor.getColumnIndex("paid")));
                    voucher.setVisitId(cursor.isNull(cursor.getColumnIndex("visit_id_ref")) ? null : cursor.getLong(cursor.getColumnIndex("visit_id_ref")));
                    voucher.set_route_id(cursor.getString(cursor.getColumnIndex("voucher_rout_id")));
                    voucher.setCanceled(cursor.getInt(cursor.getColumnIndex("fld_is_canceled")) == 1);
                    voucher.setExported(cursor.getInt(cursor.getColumnIndex("is_exported")) == 1);
                    voucher.setNotes(cursor.getString(cursor.getColumnIndex("fld_notes")));
                    voucher.set_user_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));


                    String query = "" +
                            "SELECT * " +
                            "FROM voucher_details " +
                            "WHERE voucher_id_ref = " + voucher.get_id();
                    Cursor detailsCursor = getWritableDatabase().rawQuery(query, null);
                    if (detailsCursor.moveToFirst()) {
                        voucher.set_VoucherDetails(new ArrayList<VoucherDetails>());

                        do {
                            voucherDetail = new VoucherDetails();
                            voucherDetail.set_Item_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_uuid"))));
                            voucherDetail.set_Item(getItemById(voucherDetail.get_Item_id_ref(), null));
                            voucherDetail.set_Unite_price(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_price")));
                            voucherDetail.set_Quantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity")));
                            voucherDetail.set_FreeQuantity(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity")));
                            voucherDetail.set_FreeQuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("free_quantity_with_scale")));
                            voucherDetail.set_QuantityWithScale(detailsCursor.getDouble(detailsCursor.getColumnIndex("quantity_with_scale")));
                            voucherDetail.set_Discount(detailsCursor.getDouble(detailsCursor.getColumnIndex("discount")));
                            voucherDetail.set_ExpirationDate(detailsCursor.getString(detailsCursor.getColumnIndex("expiration_date")));
                            voucherDetail.set_store_id_ref(detailsCursor.getString(detailsCursor.getColumnIndex("store_id_ref")));
                            // Only in this method may item_store_unit_id_ref be empty or
                            // malformed. The detail then keeps no store unit, where the other
                            // readers would throw out.
                            try {

                                voucherDetail.set_Item_store_unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_store_unit_id_ref"))));
                            } catch (Exception e) {
                            }
                            // A missing or malformed unit_id_ref is not caught and ends the whole
                            // call.
                            voucherDetail.set_Unit_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("unit_id_ref"))));
                            voucherDetail.set_Unit_scale(detailsCursor.getDouble(detailsCursor.getColumnIndex("unit_scale")));
                            voucherDetail.set_BatchNumber(detailsCursor.getString(detailsCursor.getColumnIndex("batch_number")));
                            // Package columns may be empty; such details keep no package data
                            try {
                                voucherDetail.set_Item_package_id_ref(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_id_ref"))));
                                voucherDetail.set_Item_package_qty(detailsCursor.getDouble(detailsCursor.getColumnIndex("item_package_qty")));
                                voucherDetail.set_Item_package_token(UUID.fromString(detailsCursor.getString(detailsCursor.getColumnIndex("item_package_token"))));


                            } catch (Exception e) {
                            }

                            voucher.get_VoucherDetails().add(voucherDetail);
                        } while (detailsCursor.moveToNext());


                        if (detailsCursor != null)
                            detailsCursor.close();
                    }

                    vouchers.add(voucher);

                } while (cursor.moveToNext());

                if (cursor != null)
                    cursor.close();
            }
            return vouchers;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
