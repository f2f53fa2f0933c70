package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.ellevia.asanmax.models.Coordination;
import com.ellevia.asanmax.models.Visit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * SQLite access for visits, coordinates, settings and voucher quantities. Most methods open a
 * database handle and close it before returning.
 */
public class MobileDbHelper extends SQLiteOpenHelper {
    /**
     * The same pattern writes coordination dates and reads visit and coordination dates back.
     * Changing it makes stored rows fail to parse, and those failures are swallowed, leaving the
     * dates unset.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

    public List<Visit> GetAllVisit() {
        String usrId = this.getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        List<Visit> visitList = new ArrayList<>();
        // String.valueOf turns a missing user_id into the text "null", which then matches no real
        // user.
        Cursor cursor = db.rawQuery("SELECT * FROM visits WHERE  _user_id = ? and visit_is_exported!=1 ", new String[]{String.valueOf(usrId)});

        if (cursor.moveToFirst()) {
            do {
                Visit visit = new Visit();
                visit.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                // Both dates share one try, so if start_date fails to parse, end_date is not set
                // either. The row is still added.
                try {
                    visit.setStartDate(parser.parse(cursor.getString(cursor.getColumnIndex("start_date"))));
                    visit.setEndDate(parser.parse(cursor.getString(cursor.getColumnIndex("end_date"))));
                } catch (ParseException e) {
                }
                visit.setStartLat(cursor.getDouble(cursor.getColumnIndex("startLat")));
                visit.setStartLong(cursor.getDouble(cursor.getColumnIndex("startLong")));
                visit.setEndLat(cursor.getDouble(cursor.getColumnIndex("endLat")));
                visit.setEndLong(cursor.getDouble(cursor.getColumnIndex("endLong")));
                // customer_uuid has no guard. A null or malformed value throws out of the method
                // and no list is returned.
                visit.setCustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                try {
                    // visit_uuid may be absent or malformed; the visit is then kept without it.
                    visit.setVisit_UUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("visit_uuid"))));
                }catch (Exception ex){}
                visit.setNot(cursor.getString(cursor.getColumnIndex("note")));
                visit.setNo_visit_reason_id_ref(cursor.getInt(cursor.getColumnIndex("no_visit_reason_id_ref")));
                // Flags are stored as integers; only the value 1 counts as true.
                visit.setVisit_is_failed(cursor.getInt(cursor.getColumnIndex("visit_is_failed")) == 1);
                visit.setIs_exported(cursor.getInt(cursor.getColumnIndex("visit_is_exported")) == 1);
                visitList.add(visit);
            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        db.close();
        return visitList;
    }
    
    /**
     * Despite the name, this returns every visit of the current user, exported or not.
     */
    public List<Visit> GetAllVisitExported() {
        String usrId = this.getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        List<Visit> visitList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM visits WHERE  _user_id = ? ", new String[]{String.valueOf(usrId)});

        if (cursor.moveToFirst()) {
            do {
                Visit visit = new Visit();
                visit.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                try {
                    visit.setStartDate(parser.parse(cursor.getString(cursor.getColumnIndex("start_date"))));
                    visit.setEndDate(parser.parse(cursor.getString(cursor.getColumnIndex("end_date"))));
                } catch (ParseException e) {
                }
                visit.setStartLat(cursor.getDouble(cursor.getColumnIndex("startLat")));
                visit.setStartLong(cursor.getDouble(cursor.getColumnIndex("startLong")));
                visit.setEndLat(cursor.getDouble(cursor.getColumnIndex("endLat")));
                visit.setEndLong(cursor.getDouble(cursor.getColumnIndex("endLong")));
                visit.setCustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                try {
                    visit.setVisit_UUID(UUID.fromString(cursor.getString(cursor.getColumnIndex("visit_uuid"))));
                }catch (Exception ex){}
                visit.setNot(cursor.getString(cursor.getColumnIndex("note")));
                visit.setNo_visit_reason_id_ref(cursor.getInt(cursor.getColumnIndex("no_visit_reason_id_ref")));
                visit.setVisit_is_failed(cursor.getInt(cursor.getColumnIndex("visit_is_failed")) == 1);
                visit.setIs_exported(cursor.getInt(cursor.getColumnIndex("visit_is_exported")) == 1);
                visitList.add(visit);
            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        db.close();
        return visitList;
    }

    /**
     * The count comes back as a string. It stays "0" if the query yields no row.
     */
    public String GetAllVisitsCount() {
        String usrId = this.getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        String count = "0";
        Cursor cursor = db.rawQuery("SELECT Count(*) as VisitsCount FROM visits WHERE  _user_id = ? and visit_is_exported!=1 ", new String[]{String.valueOf(usrId)});

        if (cursor.moveToFirst()) {
            count = cursor.getString(cursor.getColumnIndex("VisitsCount"));
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        db.close();
        return count;
    }

    /**
     * A null id leaves the table unchanged, though the database is still opened and closed.
     */
    public void SetVisitExported(Long visitId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (visitId != null) {
            values.put("visit_is_exported", 1);
            db.update("visits", values, "_id = " + visitId, null);
        }
        db.close();
    }

    /**
     * Returns the current user's unexported visits that ended more than five minutes ago. A row
     * whose end_date fails to parse is skipped. Visits built here carry only ids, dates,
     * coordinates and customer id; visit_uuid, note and flags stay unset.
     */
    public List<Visit> GetAllAutoSyncVisit() {
        String usrId = this.getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        List<Visit> visitList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM visits WHERE  _user_id = ? and visit_is_exported!=1 ", new String[]{String.valueOf(usrId)});

        if (cursor.moveToFirst()) {
            do {
                try {
                    // only visits that ended more than five minutes ago
                    Date enddate = parser.parse(cursor.getString(cursor.getColumnIndex("end_date")));
                    // Example: an end_date of 10:00:00.000 makes the visit eligible only after
                    // 10:05:00.000, because after() is strict. 5 * 60 * 1000 = 300000 fits in an
                    // int.
                    long mills = enddate.getTime() + 5 * 60 * 1000;
                    Date after5minutes = new Date(mills);
                    Date now = new Date(System.currentTimeMillis());
                    if (now.after(after5minutes)) {
                        Visit visit = new Visit();
                        visit.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                        try {
                            visit.setStartDate(parser.parse(cursor.getString(cursor.getColumnIndex("start_date"))));
                            visit.setEndDate(parser.parse(cursor.getString(cursor.getColumnIndex("end_date"))));
                        } catch (ParseException e) {
                        }
                        visit.setStartLat(cursor.getDouble(cursor.getColumnIndex("startLat")));
                        visit.setStartLong(cursor.getDouble(cursor.getColumnIndex("startLong")));
                        visit.setEndLat(cursor.getDouble(cursor.getColumnIndex("endLat")));
                        visit.setEndLong(cursor.getDouble(cursor.getColumnIndex("endLong")));
                        visit.setCustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
                        visitList.add(visit);
                    }
                } catch (ParseException e) {
                }
            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        db.close();
        return visitList;
    }

    /**
     * A null id deletes every visit, not just one.
     */
    public void DeleteVisit(Long visitId) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (visitId != null)
            db.delete("visits", "_id = ?", new String[]{String.valueOf(visitId)});
        else
            db.delete("visits", null, null);
        db.close();
    }
    
    public long DeleteAllVisits() {
        SQLiteDatabase dbS = getReadableDatabase();
        String query = "delete from visits";
        SQLiteStatement statement = dbS.compileStatement(query);
        // executeUpdateDelete returns the number of rows removed.
        long count = statement.executeUpdateDelete();
        dbS.close();
        return count;
    }

    public long InsertCoordination(Coordination Coo) {
        String usrId = this.getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("lat", Coo.get_Lat());
        values.put("long", Coo.get_long());
        values.put("alt", Coo.get_Alt());
        values.put("speed", Coo.get_Speed());
        // The date is written with the shared parser so GetAllCoordination can parse it back.
        values.put("date", this.parser.format(Coo.get_Date()));
        values.put("_user_id", usrId);
        // insert row
        long id = db.insert("coordination", null, values);
        db.close();
        // return newly inserted row id
        return id;
    }

    /**
     * A null id deletes every coordination row.
     */
    public void DeleteCoordination(Long Coordinat_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (Coordinat_id != null)
            db.delete("coordination", "_id = ?", new String[]{String.valueOf(Coordinat_id)});
        else
            db.delete("coordination", null, null);
        db.close();
    }

    /**
     * Returns the current user's unexported points. alt is stored but not read back here.
     */
    public List<Coordination> GetAllCoordination() {
        String usrId = this.getSettingValue("user_id");
        List<Coordination> CoordList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM coordination WHERE  _user_id = ? and exported != 1 ", new String[]{String.valueOf(usrId)});
        if (cursor.moveToFirst()) {
            do {
                Coordination coord = new Coordination();
                coord.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                try {
                    coord.set_Date(this.parser.parse(cursor.getString(cursor.getColumnIndex(("date")))));
                } catch (ParseException e) {
                }
                coord.set_Lat(cursor.getDouble(cursor.getColumnIndex("lat")));
                coord.set_long(cursor.getDouble(cursor.getColumnIndex("long")));
                coord.set_Speed(cursor.getFloat(cursor.getColumnIndex("speed")));
                CoordList.add(coord);
            } while (cursor.moveToNext());


            if (cursor != null && !cursor.isClosed())
                cursor.close();

        }
        db.close();
        return CoordList;
    }

    public void SetCoordinationExported(Long Coordinat_id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (Coordinat_id != null) {
            values.put("exported", 1);
            db.update("coordination", values, "_id = " + Coordinat_id, null);
        }
        db.close();
    }

    /**
     * Reads the value kept in the print_settings table. If several rows exist, the last one read
     * wins; an empty table gives 0.
     */
    public int GetPrintSett() {
        SQLiteDatabase db = this.getWritableDatabase();
        int printSett = 0;
        Cursor cursor = db.rawQuery("SELECT * FROM print_settings", null);

        if (cursor.moveToFirst()) {
            do {
                printSett = cursor.getInt(cursor.getColumnIndex("bixilon"));
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return printSett;
    }
    
    public void DeletePrintSett() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("print_settings", null, null);
        db.close();
    }

    public long InsertPrintSett(int value) {
        // Clearing first keeps print_settings at one row. The delete and the insert run as
        // separate steps.
        DeletePrintSett();

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("bixilon", value);
        // insert row
        long id = db.insert("print_settings", null, values);
        db.close();
        // return newly inserted row id
        return id;
    }

    /**
     * Falls back to "en" when the table is empty or any exception occurs. When several rows exist,
     * the last one read wins.
     */
    public String GetLang() {
        String lang = "en";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM languages", null);

            if (cursor.moveToFirst()) {
                do {
                    lang = cursor.getString(cursor.getColumnIndex("lang"));
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed())
                cursor.close();
            db.close();
        } catch (Exception ex) {

        }
        return lang;
    }

    public void DeleteLangSett() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("languages", null, null);
        db.close();
    }

    public long InsertLang(String value) {
        // Clearing first keeps a single language row, which GetLang reads.
        DeleteLangSett();

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("lang", value);
        // insert row
        long id = db.insert("languages", null, values);
        db.close();
        // return newly inserted row id
        return id;
    }

    /**
     * Sums sale lines (type 0) for one item, batch and expiration date. Canceled and exported
     * vouchers are excluded. An exception returns whatever was summed so far.
     */
    public Double getExpirationSoldQuantity(UUID ItemId, String ExpirationDate, String BatchNumber) {
        Double SoldQuantity = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE voucher_details.item_uuid ='" + ItemId + "' and voucher.type = 0 and voucher.fld_is_canceled != 1 and voucher.is_exported != 1 and voucher_details.batch_number = ? and voucher_details.expiration_date = ?";
            // Placeholder order here is batch number, then expiration date. The two methods below
            // bind them the other way round, so the argument order must follow each query's text.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(BatchNumber), String.valueOf(ExpirationDate)});
            if (cursor.moveToFirst()) {
                do {
                    SoldQuantity += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed())
                cursor.close();
            db.close();
        } catch (Exception ex) {

        }

        return SoldQuantity;
    }

    /**
     * Same as the sold sum but for order lines (type 1). An exception during the loop keeps the
     * partial sum.
     */
    public Double getExpirationReservedQuantity(UUID ItemId, String ExpirationDate, String BatchNumber) {
        Double ResQuantity = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE item_uuid ='" + ItemId + "' and type = 1 and fld_is_canceled != 1  and is_exported != 1  and expiration_date = ? and batch_number = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ExpirationDate), String.valueOf(BatchNumber)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    ResQuantity += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return ResQuantity;
    }

    /**
     * Same as the sold sum but for return lines (type 2).
     */
    public Double getExpirationReturnQuantity(UUID ItemId, String ExpirationDate, String BatchNumber) {
        Double ReturnQuantity = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE item_uuid ='" + ItemId + "' and type = 2 and fld_is_canceled != 1  and is_exported != 1  and expiration_date = ? and batch_number = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ExpirationDate), String.valueOf(BatchNumber)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    ReturnQuantity += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return ReturnQuantity;
    }

    /**
     * Counts sale lines that are neither canceled, being edited, nor exported. Unlike the
     * expiration variant, batch and expiration date are not filtered.
     */
    public Double getSoldQuantity(UUID ItemId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE item_uuid ='" + ItemId + "' and " +
                    "type = 0 and fld_is_canceled != 1 and fld_is_editing != 1 and is_exported != 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        double SoldQty = 0.00;
        try {
            if (cursor.moveToFirst()) {
                do {
                    cursor.getDouble(cursor.getColumnIndex("quantity"));
                    // The sold total counts paid and free quantity. Example: quantity_with_scale
                    // 2.5 plus free_quantity_with_scale 0.5 adds 3.0 for that line.
                    SoldQty += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                    SoldQty += cursor.getDouble(cursor.getColumnIndex("free_quantity_with_scale"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return SoldQty;
    }

    /**
     * Order lines (type 1) with the same exclusions as getSoldQuantity, without free quantity.
     */
    public Double getReservedQuantity(UUID ItemId) {
        Double ResQuantity = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE item_uuid ='" + ItemId + "' and type = 1 and fld_is_canceled != 1 and fld_is_editing != 1 and is_exported != 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ResQuantity += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return ResQuantity;
    }

    /**
     * Return lines (type 2) with the same exclusions as getSoldQuantity, without free quantity.
     */
    public Double getReturnQuantity(UUID ItemId) {
        Double ReturnQuantity = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM voucher_details JOIN voucher ON voucher_details.voucher_id_ref = voucher._id WHERE item_uuid ='" + ItemId + "' and type = 2 and fld_is_canceled != 1 and fld_is_editing != 1 and is_exported != 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ReturnQuantity += cursor.getDouble(cursor.getColumnIndex("quantity_with_scale"));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();
        db.close();
        return ReturnQuantity;
    }

    public List<String> getCurrentCustomerIds() {
        List<String> custUUIDs = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // customer_is_current is compared against the text '1'.
        cursor = db.rawQuery("SELECT distinct customer_id FROM customers WHERE  customer_is_current = '1'", null);
        while (cursor.moveToNext())
            custUUIDs.add(cursor.getString(0));
        return custUUIDs;
    }

    public List<String> getVisitedCustomerIds() {
        List<String> custUUIDs = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Unlike the visit queries above, this is not limited to the current user.
        cursor = db.rawQuery("SELECT distinct customer_uuid FROM visits Where visit_is_exported!=1 ", null);
        while (cursor.moveToNext())
            custUUIDs.add(cursor.getString(0));
        return custUUIDs;
    }

    /**
     * LinkedHashMap keeps the labels in insertion order. Only the first two counts skip exported
     * rows; the per-type counts include exported vouchers.
     */
    public LinkedHashMap<String, Long> GetDbinfo() {
        LinkedHashMap<String, Long> DBINFO = new LinkedHashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();
        DBINFO.put("Visit Count :", DatabaseUtils.queryNumEntries(db, "visits", "visit_is_exported!=1 "));
        DBINFO.put("Vouchers Count :", DatabaseUtils.queryNumEntries(db, "voucher", "is_exported!=1 "));
        DBINFO.put("Sale Vouchers Count :", DatabaseUtils.queryNumEntries(db, "voucher", "type = 0"));
        DBINFO.put("Order Vouchers Count :", DatabaseUtils.queryNumEntries(db, "voucher", "type = 1"));
        DBINFO.put("Return Vouchers Count :", DatabaseUtils.queryNumEntries(db, "voucher", "type = 2"));
        DBINFO.put("Payment Vouchers Count :", DatabaseUtils.queryNumEntries(db, "voucher", "type = 3"));


        db.close();
        return DBINFO;
    }

    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

}
