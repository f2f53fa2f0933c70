package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.ellevia.asanmax.models.Setting_pair;
import com.ellevia.asanmax.models.Visit;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.customer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * SQLite access for vouchers, their detail lines and visits. Most reads and counts are limited to
 * rows whose _user_id equals the "user_id" setting.
 */
public class MobileDbHelper extends SQLiteOpenHelper {
    /**
     * Dates are stored as text in this pattern, written by UpdateVoucher and InsertVisit and read
     * back by GetVoucherByID. Changing it stops existing rows from parsing. Locale.US keeps the
     * digits ASCII whatever the device locale.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

    /**
     * Returns null when no row matches or the date fails to parse. Only ParseException is caught,
     * so a malformed UUID column throws to the caller.
     */
    public Voucher GetVoucherByID(Long _Id) {
        String user_id = getSettingValue("user_id");
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor;
            // With a null id there is no id filter, so the result is whichever of the user's
            // vouchers the cursor returns first.
            if (_Id == null)
                cursor = db.rawQuery("SELECT rowid as rowNumber,tv.* FROM voucher tv " +
                        "WHERE  _user_id =  '" + user_id + "' " 
                       , null);
            else
                cursor = db.rawQuery("SELECT rowid as rowNumber,tv.* FROM voucher tv WHERE _id =" + _Id + "  AND _user_id =  '" + user_id + "' " 
                       , null);
            if (cursor.moveToFirst()) {
                Voucher vou = new Voucher();
                vou.set_VoucherNumber(cursor.getString(cursor.getColumnIndex("fld_number")));
                vou.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                vou.set_VoucherType(cursor.getInt(cursor.getColumnIndex("type")));
                vou.set_Total(cursor.getDouble(cursor.getColumnIndex("total")));
                vou.set_CustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                vou.set_Date(parser.parse(cursor.getString(cursor.getColumnIndex("date"))));
                vou.set_Discount(cursor.getDouble(cursor.getColumnIndex("discount")));
                vou.set_TotalDiscount(cursor.getDouble(cursor.getColumnIndex("total_discount")));
                vou.set_Paid(cursor.getDouble(cursor.getColumnIndex("paid")));
                // Checked with isNull because getLong reads SQL NULL as 0.
                vou.setVisitId(cursor.isNull(cursor.getColumnIndex("visit_id_ref")) ? null : cursor.getLong(cursor.getColumnIndex("visit_id_ref")));
                // Must follow set_CustomerId, which supplies the lookup key.
                vou.set_Customer(GetCustomerById(vou.get_CustomerId()));
                vou.set_route_id(cursor.getString(cursor.getColumnIndex("voucher_rout_id")));
                vou.setNotes(cursor.getString(cursor.getColumnIndex("fld_notes")));
                vou.set_VoucherExportCount(cursor.getInt(cursor.getColumnIndex("exported_count")));
                vou.set_user_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));
                vou.setCanceled(cursor.getInt(cursor.getColumnIndex("fld_is_canceled"))==1);
                vou.setExported(cursor.getInt(cursor.getColumnIndex("is_exported")) == 1);
                vou.set_isDeferred(cursor.getInt(cursor.getColumnIndex("is_deferred")) == 1);
                vou.set_Voucher_UUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("voucher_uuid"))));
                vou.set_Lat(cursor.getDouble(cursor.getColumnIndex("voucher_lat")));
                vou.set_Long(cursor.getDouble(cursor.getColumnIndex("voucher_long")));
                vou.set_Visit_UUID(cursor.isNull(cursor.getColumnIndex("visit_uuid")) ? null : UUID.fromString(cursor.getString(cursor.getColumnIndex("visit_uuid"))));
                // Runs after set_id, because the detail query uses vou.get_id().
                String details_Q = "SELECT * FROM voucher_details WHERE voucher_id_ref = " + vou.get_id();
                Cursor details = this.getWritableDatabase().rawQuery(details_Q, null);
                // Set before the loop so a voucher with no detail rows gets an empty list rather
                // than null.
                vou.set_VoucherDetails(new ArrayList<VoucherDetails>());
                if (details.moveToFirst()) {
                    do {
                        VoucherDetails detail = new VoucherDetails();
                        detail.set_id(details.getInt(details.getColumnIndex("_id")));
                        detail.set_Item_id_ref(UUID.fromString(details.getString(details.getColumnIndex("item_uuid"))));
                        detail.set_Item(this.getItemById(detail.get_Item_id_ref(), null));
                        detail.set_Unite_price(details.getDouble(details.getColumnIndex("unit_price")));
                        detail.set_Quantity(details.getDouble(details.getColumnIndex("quantity")));
                        detail.set_FreeQuantity(details.getDouble(details.getColumnIndex("free_quantity")));
                        detail.set_FreeQuantityWithScale(details.getDouble(details.getColumnIndex("free_quantity_with_scale")));
                        detail.set_QuantityWithScale(details.getDouble(details.getColumnIndex("quantity_with_scale")));
                        detail.set_Discount(details.getDouble(details.getColumnIndex("discount")));
                        detail.set_ExpirationDate(details.getString(details.getColumnIndex("expiration_date")));
                        detail.set_Item_store_unit_id_ref(UUID.fromString(details.getString(details.getColumnIndex("item_store_unit_id_ref"))));
                        detail.set_Unit_id_ref(UUID.fromString(details.getString(details.getColumnIndex("unit_id_ref"))));
                        detail.set_Unit_scale(details.getDouble(details.getColumnIndex("unit_scale")));
                        detail.set_BatchNumber(details.getString(details.getColumnIndex("batch_number")));
                        // Package fields are optional. A null package id makes UUID.fromString
                        // throw, which skips the remaining package fields, but the detail is still
                        // added.
                        try {
                            detail.set_Item_package_id_ref(UUID.fromString(details.getString(details.getColumnIndex("item_package_id_ref"))));
                            detail.set_Item_package_qty(details.getDouble(details.getColumnIndex("item_package_qty")));
                            detail.set_Item_package_token(UUID.fromString(details.getString(details.getColumnIndex("item_package_token"))));
                            detail.set_Item_package_name(GetItemPackageNmeById(detail.get_Item_package_id_ref()));
                        } catch (Exception exception) {
                        }
                        vou.get_VoucherDetails().add(detail);
                    } while (details.moveToNext());
                    if (details != null)
                        details.close();
                }
                if (cursor != null)
                    cursor.close();

                return vou;
            }
            db.close();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Adds 30 for each full Length characters of every item name. Length 20 and a 45-character
     * name give 45 / 20 = 2, so 60. An empty list returns 0, and a Length of 0 throws
     * ArithmeticException.
     */
    public int CalcPrintedLableDetailWidth(int Length, List<VoucherDetails> details) {
        int count = 0;
        for (int i = 0; i < details.size(); i++)
            count += 30 * (details.get(i).get_Item().getFld_name().length() / Length);

        return count;
    }

    /**
     * Same lookup as GetVoucherByID, but it resolves only the customer. Any exception gives null.
     */
    public customer GetCustomerByVoucherID(Long _Id) {
        String user_id = getSettingValue("user_id");
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor;
            if (_Id == null)
                cursor = db.rawQuery("SELECT rowid as rowNumber,tv.* FROM voucher tv " +
                        "WHERE  _user_id =  '" + user_id + "' "
                        , null);
            else
                cursor = db.rawQuery("SELECT rowid as rowNumber,tv.* FROM voucher tv WHERE _id =" + _Id + "  AND _user_id =  '" + user_id + "' " 
                       , null);
            if (cursor.moveToFirst()) {
                Voucher vou = new Voucher();
                vou.set_Customer(GetCustomerById(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid")))));
                if (cursor != null)
                    cursor.close();

                return vou.get_Customer();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Detail rows are deleted before their voucher. A null id empties both tables for every user,
     * not only the current one.
     */
    public void DeleteVoucher(Long _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (_id != null) {
            db.delete("voucher_details", "voucher_id_ref = ?", new String[]{String.valueOf(_id)});
            db.delete("voucher", "_id = ?", new String[]{String.valueOf(_id)});
        } else {
            db.delete("voucher_details", null, null);
            db.delete("voucher", null, null);
        }
        db.close();
    }

    public void SetVoucherUUID(Long _id, UUID Voucher_UUID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("voucher_uuid", Voucher_UUID.toString());
            db.update("voucher", values, "_id = " + _id, null);
        }

        db.close();
    }

    /**
     * Stores Count + 1 rather than incrementing the stored value, so the caller passes the current
     * count. Count 2 stores 3.
     */
    public void AddToVoucherCounter(Long _id, int Count) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("exported_count", Count + 1);
            db.update("voucher", values, "_id = " + _id, null);
        }

        db.close();
    }

    /**
     * Writes "a_" in front of the number passed in, so "12" becomes "a_12".
     */
    public void AddToVoucherNumber(Long _id, String fld_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("fld_number", "a_" + fld_number);
            db.update("voucher", values, "_id = " + _id, null);
        }
        db.close();
    }

    /**
     * Both ids are required. The same UUID goes on the voucher and on the visit so the two rows
     * share it.
     */
    public void SetVoucherVisitUUID(Long _id, Long visit_id, UUID Visit_UUID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null && visit_id != null) {
            values.put("visit_uuid", Visit_UUID.toString());
            db.update("voucher", values, "_id = " + _id, null);
            values.clear();
            values.put("visit_uuid", Visit_UUID.toString());
            db.update("visits", values, "_id = " + visit_id, null);
        }
        db.close();
    }

    /**
     * The update runs for any _id of -1 or more.
     */
    public void SetVoucherDetailUUID(int _id, UUID Detail_UUID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id >= -1) {
            values.put("voucher_uuid_ref", Detail_UUID.toString());
            db.update("voucher_details", values, "_id = " + _id, null);
        }
        db.close();
    }

    public void SetVoucherExported(Long _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("is_exported", 1);
            db.update("voucher", values, "_id = " + _id, null);
        }
        db.close();
    }

    /**
     * In SQLite, max() with bare columns returns the other columns from the row holding the
     * largest _id. That row is the newest unexported voucher of this user. When nothing matches,
     * the aggregate still returns one row with NULL fld_number, which getInt reads as 0.
     */
    public int GetLatestVoucherNumber() {
        String user_id = getSettingValue("user_id");
        int counter = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT max(_id),* FROM voucher WHERE  _user_id = '" + user_id + "' and is_exported!=1 ";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {

                do {
                    counter = cursor.getInt(cursor.getColumnIndex("fld_number"));

                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            return counter;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Each call uses up a number: it reads the last number for the type, adds one, saves it and
     * returns it. "41" stored for Sale returns 42 and saves "42". A non-numeric setting throws
     * inside the try, so nothing is saved and 0 is returned.
     */
    public int GetLatestVoucherNoPerType(VariableNaming.VouchersType _type) {
        int counter = 0;
        try {
            int settingValue = 0;
            Setting_pair new_seting = null;
            switch (_type) {
                case Sale: {
                    settingValue = Integer.parseInt(getSettingValue("voucher_s_last_no")) + 1;
                    new_seting = new Setting_pair("voucher_s_last_no", settingValue + "", false);
                    break;
                }
                case Order: {
                    settingValue = Integer.parseInt(getSettingValue("voucher_so_last_no")) + 1;
                    new_seting = new Setting_pair("voucher_so_last_no", settingValue + "", false);
                    break;
                }
                case Payment: {
                    settingValue = Integer.parseInt(getSettingValue("voucher_p_last_no")) + 1;
                    new_seting = new Setting_pair("voucher_p_last_no", settingValue + "", false);
                    break;
                }
                case Return: {
                    settingValue = Integer.parseInt(getSettingValue("voucher_sr_last_no")) + 1;
                    new_seting = new Setting_pair("voucher_sr_last_no", settingValue + "", false);
                    break;
                }
            }
            updateSettingPair(new_seting);
            // Assigned only after the save, so a failed save returns 0.
            counter = settingValue;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return counter;
    }

    /**
     * Counts rows, leaving out canceled and exported vouchers. "items" groups by item_uuid, so it
     * counts distinct items. Any other Type counts vouchers.
     */
    public int GetAllVouchersByDay_Type(String Type, String Today) {
        String user_id = getSettingValue("user_id");
        int vouchersCount = 0;
        try {
            String query;
            SQLiteDatabase db = this.getWritableDatabase();
            // the day is bound as a query argument
            if (Type.equals("items")) {
                // The julianday window is ±0.5 day around Today, not a calendar day. A date-only
                // Today is read as midnight, so the window runs from the previous noon to noon of
                // that day.
                query = "SELECT voucher_details.* FROM voucher_details "
                        + " INNER JOIN voucher on voucher_details.voucher_id_ref = voucher._id "
                        + "WHERE voucher.fld_is_canceled!=1  and voucher.is_exported!=1 " +
                        "and voucher._user_id = '" + user_id + "' and julianday(voucher.date) - julianday(?) between -0.5 and 0.5 "
                        + "Group by item_uuid";
            } else
                query = "SELECT  * FROM voucher WHERE  _user_id = '" + user_id + "' and is_exported!=1 " +
                        " and fld_is_canceled!=1 and  julianday(date) - julianday(?) between -0.5 and 0.5";
            Cursor vouchers = db.rawQuery(query, new String[]{Today});
            if (vouchers.moveToFirst()) {

                do {
                    vouchersCount++;
                } while (vouchers.moveToNext());
                if (vouchers != null)
                    vouchers.close();
            }
            return vouchersCount;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Only type 0 vouchers are included, and date must match date(voucher.date) in yyyy-MM-dd
     * form. "items" sums quantity_with_scale. "sold" sums quantity * unit_price minus unit_price *
     * discount / 100.
     */
    public int getSoldQuantityByDate(UUID item_id, String date,String typ) {
        String user_id = getSettingValue("user_id");
        Double Discount=0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        String query="";
        if(typ.equals("items")) {
            query = "SELECT voucher.date, date(voucher.date) coolDate,item_uuid, " +
                    "SUM(quantity_with_scale)  as quantity_with_scale " +
                    "FROM voucher_details " +
                    "JOIN voucher ON voucher_details.voucher_id_ref = voucher._id " +
                    "WHERE item_uuid ='" + item_id + "' and voucher.fld_is_canceled!=1 " +
                    " and voucher.is_exported!=1 " +
                    " and voucher.type = 0 AND voucher._user_id = '" + user_id + "' " +
                    "group by item_uuid,voucher.date";
        } else if(typ.equals("sold")) {
            // Grouping by every selected detail column merges detail lines that share item, date,
            // price, discount and quantities, so such duplicates count once. The HAVING filters
            // apply after that grouping.
            query = "SELECT voucher.date, date(voucher.date) coolDate,voucher_details.item_uuid, " +
                    "voucher_details.unit_price, voucher_details.discount, " +
                    "voucher_details.quantity_with_scale, " +
                    "voucher_details.quantity " +
                    "FROM voucher_details " +
                    "INNER JOIN voucher ON voucher_details.voucher_id_ref = voucher._id  " +
                    "group by voucher_details.item_uuid,voucher.date, voucher_details.unit_price, " +
                    "voucher_details.quantity_with_scale, voucher_details.discount, voucher_details.quantity " +
                    "Having voucher_details.item_uuid ='" + item_id + "' " +
                    "and voucher.fld_is_canceled!=1  and voucher.is_exported!=1 " +
                    " and voucher.type = 0 AND voucher._user_id = '" + user_id + "'";
        }
        Cursor cursor = db.rawQuery(query, null);
        int count = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    // The result is unused. A malformed item_uuid throws here, which ends the loop
                    // with the count gathered so far.
                    UUID.fromString(cursor.getString(cursor.getColumnIndex("item_uuid")));
                    if (cursor.getString(cursor.getColumnIndex("coolDate")).equals(date)) {
                        if (typ.equals("items")) {
                            double count1 = count;
                            double d = cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                            // The running total is truncated to int after every row. Adding 2.5
                            // twice gives 2, then (int) 4.5 = 4.
                            count = (int) (count1 + d);
                        } else if (typ.equals("sold")) {
                            double count2 = count;
                            double d = cursor.getDouble(cursor.getColumnIndex("quantity"));
                            double guantity = d * cursor.getDouble(cursor.getColumnIndex("unit_price"));
                            // The discount is taken from one unit price, not from the line total.
                            // Quantity 3, price 10 and discount 10 give 30 - 1 = 29.
                            Discount = cursor.getDouble(cursor.getColumnIndex("unit_price")) * (cursor.getDouble(cursor.getColumnIndex("discount")) / 100);
                            count = (int) (count2 + (guantity - Discount));
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        }
        if (cursor != null)
            cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns the combined number of rows deleted from both tables. Details are deleted first.
     */
    public long DeleteAllVoucher() {
        long count1 = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("delete from voucher_details");
        count1 += statement.executeUpdateDelete();
        String sql = "delete from voucher";
        statement = db.compileStatement(sql);
        count1 += statement.executeUpdateDelete();
        db.close();

        return count1;
    }

    /**
     * Canceled vouchers are left out of GetAllVouchersByDay_Type and getSoldQuantityByDate.
     * RestoreVoucher clears the flag.
     */
    public void CancelVoucher(Long _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("fld_is_canceled", 1);
            db.update("voucher", values, "_id = " + _id, null);
        }
        db.close();
    }

    public void SetEditVoucher(Long _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("fld_is_editing", 1);
            db.update("voucher", values, "_id = " + _id, null);
        }
        db.close();
    }

    public void RestoreVoucher(Long _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (_id != null) {
            values.put("fld_is_canceled", 0);
            db.update("voucher", values, "_id = " + _id, null);
        }
        db.close();
    }

    /**
     * Updates only the listed header columns; number, type and user stay unchanged. Detail lines
     * are then replaced wholesale, so lines missing from the list are lost and re-inserted lines
     * get new _id values.
     */
    public void UpdateVoucher(Voucher _vouch) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues voucherContent = new ContentValues();
        voucherContent.put("customer_id_ref", _vouch.get_Customer().getId());
        voucherContent.put("customer_uuid", _vouch.get_CustomerId().toString());
        voucherContent.put("date", parser.format(_vouch.get_Date()));
        voucherContent.put("discount", _vouch.get_Discount());
        voucherContent.put("total_discount", _vouch.get_TotalDiscount());
        voucherContent.put("paid", _vouch.get_Paid());
        voucherContent.put("total", _vouch.get_Total());
        voucherContent.put("fld_notes", _vouch.getNotes());
        // A Boolean in ContentValues is stored as 1 or 0, which matches the == 1 check on read.
        voucherContent.put("is_deferred", _vouch.is_isDeferred());
        db.update("voucher", voucherContent, "_id = " + _vouch.get_id(), null);


        db.delete("voucher_details", "voucher_id_ref = " + _vouch.get_id(), null);
        for (VoucherDetails detail : _vouch.get_VoucherDetails()) {
            ContentValues detailContent = new ContentValues();
            detailContent.put("voucher_id_ref", _vouch.get_id());
            detailContent.put("item_uuid", detail.get_Item_id_ref().toString());
            detailContent.put("unit_price", detail.get_Unite_price());
            detailContent.put("quantity", detail.get_Quantity());
            detailContent.put("free_quantity", detail.get_FreeQuantity());
            detailContent.put("free_quantity_with_scale", detail.get_FreeQuantityWithScale());
            detailContent.put("quantity_with_scale", detail.get_QuantityWithScale());
            detailContent.put("discount", detail.get_Discount());
            detailContent.put("discount_value", detail.get_DiscountValue());
            detailContent.put("expiration_date", detail.get_ExpirationDate());
            detailContent.put("store_id_ref", detail.get_store_id_ref());
            detailContent.put("item_store_unit_id_ref", detail.get_Item_store_unit_id_ref().toString());
            detailContent.put("unit_id_ref", detail.get_Unit_id_ref().toString());
            detailContent.put("unit_scale", detail.get_Unit_scale());
            detailContent.put("batch_number", detail.get_BatchNumber());

            detailContent.put("promotion_discount", detail.getFld_promotion_discount());
            detailContent.put("is_promotion", detail.isFld_is_promotion() ? 1 : 0);
            detailContent.put("is_applied", detail.isPromotion_applied() ? 1 : 0);
            // A null package id throws on toString, which skips all three package columns. The row
            // is still inserted without them.
            try {
                detailContent.put("item_package_id_ref", detail.get_Item_package_id_ref().toString());
                detailContent.put("item_package_qty", detail.get_Item_package_qty());
                detailContent.put("item_package_token", detail.get_Item_package_token().toString());
            } catch (Exception ex) {
            }
            db.insert("voucher_details", null, detailContent);
        }

        db.close();
    }

    /**
     * Inserts the visit, then points each listed voucher's visit_id_ref at the new visits row id.
     * Only vouchers of the current user are changed. Returns that row id.
     */
    public long InsertVisit(Visit Visit) {
        String user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        long VoucherId;
        ContentValues ValuesCOntent = new ContentValues();
        ValuesCOntent.put("start_date", parser.format(Visit.getStartDate()));
        ValuesCOntent.put("end_date", parser.format(Visit.getEndDate()));
        ValuesCOntent.put("note", Visit.getNot());
        ValuesCOntent.put("startLat", Visit.getStartLat());
        ValuesCOntent.put("startLong", Visit.getStartLong());
        ValuesCOntent.put("endLat", Visit.getEndLat());
        ValuesCOntent.put("endLong", Visit.getEndLong());
        ValuesCOntent.put("customer_uuid", Visit.getCustomerId().toString());
        // Stored as 1 or 0.
        ValuesCOntent.put("visit_is_failed", Visit.isVisit_is_failed());
        ValuesCOntent.put("no_visit_reason_id_ref", Visit.getNo_visit_reason_id_ref());
        ValuesCOntent.put("_user_id", user_id);
        VoucherId = db.insert("visits", null, ValuesCOntent);
        try {

            if (Visit.getVouchersIds() != null) {
                ContentValues titleValue = new ContentValues();
                titleValue.put("visit_id_ref", VoucherId);
                int size = Visit.getVouchersIds().size();
                String[] VouchersIds = new String[size];
                for (int i = 0; i < Visit.getVouchersIds().size(); i++) {
                    db.update("voucher", titleValue, "_id= ? and _user_id =? ", new String[]{Visit.getVouchersIds().get(i).toString(),user_id});
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();
        return VoucherId;
    }
}
