package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ellevia.asanmax.models.Apex3Settings;
import com.ellevia.asanmax.models.EPOSPrinter;
import com.ellevia.asanmax.models.Goal;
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
 * SQLite helper for the app's local database: customers, printers, goals and vouchers.
 */
public class MobileDbHelper extends SQLiteOpenHelper {
  //#region Fields

    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
  //#endregion
  //#region Customers


    public void UpdateNewCustomer (Long id) {
        // Only rows owned by the current user_id are cleared. An id that belongs to another user,
        // or that does not exist, updates nothing.
        String user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_new", 0);
        db.update("customers", values, "_id = " + id + " and _user_id = '"+user_id+"'", null);
        db.close();
    }

    /**
     * Clears the location-changed flag for one customer of the current user.
     */
    public void UpdateCustomerLocation (Long id) {
        String user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_location_changed", 0);
        db.update("customers", values, "_id = " + id + " and _user_id = '"+user_id+"'", null);
        db.close();
    }

    /**
     * Clears the info-changed flag for one customer of the current user.
     */
    public void UpdateCustomerInfo (Long id) {
        String user_id = getSettingValue("user_id");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_info_changed", 0);
        db.update("customers", values, "_id = " + id + " and _user_id = '"+user_id+"'", null);
        db.close();
    }

    /**
     * Returns the current user's customers still flagged is_new = 1, or an empty list when there
     * are none.
     */
    public List<customer> GetNewCustomers() {
        String user_id = getSettingValue("user_id");
        List<customer> customers = new ArrayList<>();
        String coustmerSql = "SELECT * FROM " + "customers" + " WHERE is_new = 1  and _user_id = '"+user_id+"'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(coustmerSql, null);
        if (cursor.moveToFirst()) {
            do {
                customer _customer = new customer();
                // customer_id must hold a valid UUID string, otherwise UUID.fromString throws and
                // the whole call fails.
                _customer.setcustomerUuid(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_id"))));
                _customer.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                _customer.setName(cursor.getString(cursor.getColumnIndex("name")));
                _customer.setCode(cursor.getString(cursor.getColumnIndex("code")));
                _customer.setPriceGroup(cursor.getInt(cursor.getColumnIndex("price_group")));
                _customer.setAdress(cursor.getString(cursor.getColumnIndex("address")));
                _customer.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                _customer.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                _customer.set_Lat(cursor.getDouble(cursor.getColumnIndex("lat")));
                _customer.set_long(cursor.getDouble(cursor.getColumnIndex("long")));
                _customer.setBalance(cursor.getDouble(cursor.getColumnIndex("balance")));
                _customer.setDiscount(cursor.getDouble(cursor.getColumnIndex("discount")));
                // setNew(true) is set directly because the query only returns rows with is_new =
                // 1.
                _customer.setNew(true);
                _customer.setZoneID(cursor.getString(cursor.getColumnIndex("zone_id")));
                _customer.setRoutID(cursor.getString(cursor.getColumnIndex("route_id")));
                _customer.setZoneName(cursor.getString(cursor.getColumnIndex("zone_name")));
                _customer.setRouteName(cursor.getString(cursor.getColumnIndex("rout_name")));
                _customer.setLastVisitDate(cursor.getString(cursor.getColumnIndex("last_visit_date")));
                _customer.setFld_date_created(cursor.getString(cursor.getColumnIndex("date_created")));
                _customer.setLastVisitAmount(cursor.getDouble(cursor.getColumnIndex("last_visit_amount")));
                _customer.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
                _customer.setFld_account_max_credit(cursor.getDouble(cursor.getColumnIndex("account_max_credit")));
                // Any stored value other than 1, including 0, reads as false.
                _customer.setFld_default_is_deferred(cursor.getInt(cursor.getColumnIndex("is_deferred")) == 1);

                customers.add(_customer);

            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();

        }
        db.close();
        return customers;
    }

    /**
     * Starts from the stored customer balance and adds the effect of every voucher that is not
     * canceled. For example, a balance of 100, a type 0 voucher with total 50 and paid 20, a type
     * 2 voucher with total 10 and paid 0, and a type 3 voucher with paid 30 give 100 + 30 - 10 -
     * 30 = 90.
     */
    public double GetCustomerBalance(customer c) {
        double balance = c.getBalance();
        List<Voucher> _customerVouchers;
        _customerVouchers = GetAllVouchersByCustomerId(c.getcustomerUuid(), 0);
        // Type 0 adds what is still unpaid.
        for (Voucher v : _customerVouchers) {
            if (!v.isCanceled())
                balance += (v.get_Total() - v.get_Paid());
        }
        //returns
        _customerVouchers = GetAllVouchersByCustomerId(c.getcustomerUuid(), 2);
        for (Voucher v : _customerVouchers) {
            if (!v.isCanceled())
                balance += (v.get_Paid() - v.get_Total());
        }
        _customerVouchers = GetAllVouchersByCustomerId(c.getcustomerUuid(), 3);
        // Type 3 subtracts only its paid amount and ignores its total.
        for (Voucher v : _customerVouchers) {
            if (!v.isCanceled())
                balance -= v.get_Paid();
        }
        return balance;
    }
  //#endregion


    //#region Epos Printer
    public long DeleteAllEPOSPrinters() {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement s = db.compileStatement("delete from " + "epos_printer");
        long res = s.executeUpdateDelete();
        db.close();
        return res;
    }

    public void insertEPOSPrinter(EPOSPrinter printer) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("device_type", printer.getDeviceType());
        values.put("ip", printer.getIp());
        // ContentValues stores the boolean as 1 or 0, which GetAllEOPSPrinters reads back with
        // getInt.
        values.put("enabled", printer.isEnabled());
        values.put("intervals", printer.getIntervals());
        db.insert("epos_printer", null, values);
        db.close();
    }

    public List<EPOSPrinter> GetAllEOPSPrinters() {
        List<EPOSPrinter> printers = new ArrayList<EPOSPrinter>();
        String itemsSql = "SELECT * FROM " + "epos_printer";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(itemsSql, null);
        if (cursor.moveToFirst()) {
            do {
                EPOSPrinter printer = new EPOSPrinter();
                printer.setDeviceType(cursor.getInt(cursor.getColumnIndex("device_type")));
                printer.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                printer.setIntervals(cursor.getInt(cursor.getColumnIndex("intervals")));
                printer.setEnabled(cursor.getInt(cursor.getColumnIndex("enabled")));
                printers.add(printer);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close();
        return printers;
    }
  //#endregion

    //#region APEX3 Printer
    public long DeleteAllAPEX3Printers() {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement s = db.compileStatement("delete from " + "apex3_printer");
        long res = s.executeUpdateDelete();
        db.close();
        return res;
    }

    public void insertAPEX3Printer(Apex3Settings printer) {
        // Existing rows are cleared first, so each call leaves exactly one row in apex3_printer.
        DeleteAllAPEX3Printers();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("printer_address", printer.getPrinterAddress());
        db.insert("apex3_printer", null, values);
        db.close();
    }

    public List<Apex3Settings> GetAllAPEX3Printers() {
        List<Apex3Settings> settings = new ArrayList<Apex3Settings>();
        String itemsSql = "SELECT * FROM " + "apex3_printer";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(itemsSql, null);
        if (cursor.moveToFirst()) {
            do {
                Apex3Settings setting = new Apex3Settings();
                setting.setPrinterAddress(cursor.getString(cursor.getColumnIndex("printer_address")));
                settings.add(setting);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close();
        return settings;
    }
  //#endregion


    //#region Goal
    public long DeleteAllGoals() {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement s = db.compileStatement("delete from " + "goals");
        long res = s.executeUpdateDelete();
        db.close();
        return res;
    }

    /**
     * The column names here must match those read in GetAllGoals, including their spelling and
     * case.
     */
    public void insertGoal(Goal goal) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("goal", goal.getGoal());
        values.put("percentage", goal.getPercentage());
        values.put("achieved", goal.getAcheived());
        values.put("achievmentPrsnt", goal.getAcheivementPrsnt());
        values.put("shouldAchievedDaily", goal.getShouldacheivedDaily());
        values.put("ShouldAchieveToDay", goal.getShouldAcheiveToDay());
        values.put("difference", goal.getDifference());
        values.put("daysInMonth", goal.getDayInMonth());
        db.insert("goals", null, values);
        db.close();
    }

    public List<Goal> GetAllGoals() {
        List<Goal> goals = new ArrayList<>();
        String itemsSql = "SELECT * FROM " + "goals";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(itemsSql, null);
        if (cursor.moveToFirst()) {
            do {
                Goal goal = new Goal();
                goal.setGoal(cursor.getDouble(cursor.getColumnIndex("goal")));
                goal.setPercentage(cursor.getDouble(cursor.getColumnIndex("percentage")));
                goal.setDayInMonth(cursor.getDouble(cursor.getColumnIndex("daysInMonth")));
                goal.setDifference(cursor.getDouble(cursor.getColumnIndex("difference")));
                goal.setShouldAcheiveToDay(cursor.getDouble(cursor.getColumnIndex("ShouldAchieveToDay")));
                goal.setShouldacheivedDaily(cursor.getDouble(cursor.getColumnIndex("shouldAchievedDaily")));
                goal.setAcheived(cursor.getDouble(cursor.getColumnIndex("achieved")));
                goal.setAcheivementPrsnt(cursor.getDouble(cursor.getColumnIndex("achievmentPrsnt")));
                goals.add(goal);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        db.close();
        return goals;
    }

  //#endregion

  //#region Voucher
  public long InsertVoucherWithDetail(Voucher _voucher) {
    getSettingValue("user_id");
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues voucherValues = new ContentValues();
    // Without a customer the method returns -1 before any voucher or detail row is written.
    if (_voucher.get_Customer() != null)
      voucherValues.put("customer_id_ref", _voucher.get_Customer().getId());
    else
      return -1;

    voucherValues.put("customer_uuid", _voucher.get_CustomerId().toString());
    // The date is stored as text in the parser pattern, and GetVoucherByType parses it back with
    // the same pattern. Changing the pattern makes existing rows fail to parse there.
    voucherValues.put("date", parser.format(_voucher.get_Date()));
    voucherValues.put("discount", _voucher.get_Discount());
    voucherValues.put("total_discount", _voucher.get_TotalDiscount());
    voucherValues.put("paid", _voucher.get_Paid());
    voucherValues.put("total", _voucher.get_Total());
    voucherValues.put("type", _voucher.get_VoucherType());
    voucherValues.put("visit_id_ref", _voucher.getVisitId());
    voucherValues.put("voucher_rout_id", _voucher.get_route_id());
    voucherValues.put("fld_notes", _voucher.getNotes());
    voucherValues.put("fld_number", _voucher.get_VoucherNumber());
    voucherValues.put("is_deferred", _voucher.is_isDeferred());
    voucherValues.put("_user_id", _voucher.get_user_id().toString());
    voucherValues.put("voucher_uuid", _voucher.get_Voucher_UUID().toString());
    voucherValues.put("voucher_lat", _voucher.get_Lat());
    voucherValues.put("voucher_long", _voucher.get_Long());

    // Detail rows are keyed by the row id this insert returns, so the header row must be written
    // before the loop.
    long _ID = db.insert("voucher", null, voucherValues);
    for (VoucherDetails voucherDetails : _voucher.get_VoucherDetails()) {
      ContentValues voucherDetailsValues = new ContentValues();
      voucherDetailsValues.put("voucher_id_ref", _ID);
      voucherDetailsValues.put("item_uuid", voucherDetails.get_Item().getFld_item_id().toString());
      voucherDetailsValues.put("unit_price", voucherDetails.get_Unite_price());
      voucherDetailsValues.put("FOC_unit_price", voucherDetails.get_FOC_unite_price());
      voucherDetailsValues.put("quantity", voucherDetails.get_Quantity());
      voucherDetailsValues.put("free_quantity", voucherDetails.get_FreeQuantity());
      voucherDetailsValues.put("free_quantity_with_scale", voucherDetails.get_FreeQuantityWithScale());
      voucherDetailsValues.put("quantity_with_scale", voucherDetails.get_QuantityWithScale());
      voucherDetailsValues.put("discount", voucherDetails.get_Discount());
      voucherDetailsValues.put("discount_value", voucherDetails.get_DiscountValue());
      voucherDetailsValues.put("expiration_date", voucherDetails.get_ExpirationDate());
      voucherDetailsValues.put("store_id_ref", voucherDetails.get_store_id_ref());

      // When the reference is null, toString throws and the column is left out of the insert.
      try {
        voucherDetailsValues.put("item_store_unit_id_ref", voucherDetails.get_Item_store_unit_id_ref().toString());
      } catch (Exception e) {
      }
      try {
        voucherDetailsValues.put("unit_id_ref", voucherDetails.get_Unit_id_ref().toString());
      } catch (Exception e) {
      }
      voucherDetailsValues.put("unit_scale", voucherDetails.get_Unit_scale());
      voucherDetailsValues.put("batch_number", voucherDetails.get_BatchNumber());

      voucherDetailsValues.put("promotion_discount", voucherDetails.getFld_promotion_discount());
      // Booleans are stored as 1 or 0. The readers test for == 1.
      voucherDetailsValues.put("is_promotion", voucherDetails.isFld_is_promotion() == true ? 1 : 0);

      // If the package id is null, its toString throws before any of the three columns is put, so
      // quantity and token are skipped too. If only the token is null, the id and quantity are
      // already stored.
      try {
        voucherDetailsValues.put("item_package_id_ref", voucherDetails.get_Item_package_id_ref().toString());
        voucherDetailsValues.put("item_package_qty", voucherDetails.get_Item_package_qty());
        voucherDetailsValues.put("item_package_token", voucherDetails.get_Item_package_token().toString());
      } catch (Exception e) {}

      voucherDetailsValues.put("is_applied", (voucherDetails.isPromotion_applied()) ? 1 : 0);

      db.insert("voucher_details", null, voucherDetailsValues);
    }

    db.close();
    return _ID;
  }

  /**
   * Returns the current user's vouchers of one type, each with its customer and its detail rows
   * with their items attached.
   */
  public List<Voucher> GetVoucherByType(VariableNaming.VouchersType _type, boolean isExported) {
    List<Voucher> vouchers = new ArrayList<Voucher>();
    String user_id = getSettingValue("user_id");
    try {
      String vSql = "";
      // is_exported is compared with 1 in both branches. In SQLite a NULL is_exported fails both
      // "== 1" and "!= 1", so such rows are never returned by either branch.
      if (isExported)
        vSql = "SELECT * FROM voucher WHERE type = " + _type.ordinal() + " AND is_exported==1 and _user_id = '"+user_id+"'";
      else
        vSql = "SELECT * FROM voucher WHERE type = " + _type.ordinal() + " AND is_exported!=1 and _user_id = '"+user_id+"'";
      SQLiteDatabase db = this.getWritableDatabase();
      Cursor cursor = db.rawQuery(vSql, null);
      if (cursor.moveToFirst()) {
        do {
          Voucher voucher = new Voucher();
          voucher.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
          voucher.set_VoucherType(cursor.getInt(cursor.getColumnIndex("type")));
          voucher.set_Total(cursor.getDouble(cursor.getColumnIndex("total")));
          voucher.set_CustomerId(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_uuid"))));
          voucher.set_Customer(GetCustomerById(voucher.get_CustomerId()));
          voucher.set_Date(parser.parse(cursor.getString(cursor.getColumnIndex("date"))));
          voucher.set_Discount(cursor.getDouble(cursor.getColumnIndex("discount")));
          voucher.set_TotalDiscount(cursor.getDouble(cursor.getColumnIndex("total_discount")));
          voucher.set_Paid(cursor.getDouble(cursor.getColumnIndex("paid")));
          voucher.setVisitId(cursor.isNull(cursor.getColumnIndex("visit_id_ref")) ? null : cursor.getLong(cursor.getColumnIndex("visit_id_ref")));
          voucher.set_route_id(cursor.getString(cursor.getColumnIndex("voucher_rout_id")));
          voucher.setCanceled(cursor.getInt(cursor.getColumnIndex("fld_is_canceled")) == 1 ? true : false);
          voucher.setExported(cursor.getInt(cursor.getColumnIndex("is_exported")) == 1 ? true : false);
          voucher.setNotes(cursor.getString(cursor.getColumnIndex("fld_notes")));
          voucher.set_VoucherExportCount(cursor.getInt(cursor.getColumnIndex("exported_count")));
          voucher.set_user_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));

          // Detail rows are found by the local row id of the voucher, not by voucher_uuid.
          String vDetailsSql = "SELECT * FROM voucher_details WHERE " + "voucher_id_ref = " + voucher.get_id();
          db = this.getWritableDatabase();
          Cursor vDetailsCursor = db.rawQuery(vDetailsSql, null);
          if (vDetailsCursor.moveToFirst()) {
            // The details list is replaced only when at least one detail row exists. A voucher
            // without details keeps whatever list Voucher starts with.
            voucher.set_VoucherDetails(new ArrayList<VoucherDetails>());
            do {
              VoucherDetails voucherDetails = new VoucherDetails();
              voucherDetails.set_Item_id_ref(UUID.fromString(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("item_uuid"))));
              voucherDetails.set_Unite_price(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("unit_price")));
              voucherDetails.set_Quantity(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("quantity")));
              voucherDetails.set_FreeQuantity(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("free_quantity")));
              voucherDetails.set_FreeQuantityWithScale(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("free_quantity_with_scale")));
              voucherDetails.set_QuantityWithScale(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("quantity_with_scale")));
              voucherDetails.set_Discount(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("discount")));
              voucherDetails.set_ExpirationDate(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("expiration_date")));
              voucherDetails.set_store_id_ref(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("store_id_ref")));
              voucherDetails.set_Item(this.getItemById(voucherDetails.get_Item_id_ref(), null));
              // A missing or malformed store-unit reference is logged, and the detail is kept
              // without it.
              try {
                voucherDetails.set_Item_store_unit_id_ref(UUID.fromString(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("item_store_unit_id_ref"))));
              } catch (Exception e) {
                e.printStackTrace();
              }
              // Unlike item_store_unit_id_ref above, a null or malformed unit_id_ref is not caught
              // here. Only ParseException is caught below, so this exception propagates to the
              // caller.
              voucherDetails.set_Unit_id_ref(UUID.fromString(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("unit_id_ref"))));
              voucherDetails.set_Unit_scale(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("unit_scale")));
              voucherDetails.set_BatchNumber(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("batch_number")));

              // Package fields are optional. A failure leaves the remaining package fields unset.
              try {
                voucherDetails.set_Item_package_id_ref(UUID.fromString(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("item_package_id_ref"))));
                voucherDetails.set_Item_package_qty(vDetailsCursor.getDouble(vDetailsCursor.getColumnIndex("item_package_qty")));
                voucherDetails.set_Item_package_token(UUID.fromString(vDetailsCursor.getString(vDetailsCursor.getColumnIndex("item_package_token"))));
              } catch (Exception e){}

              voucher.get_VoucherDetails().add(voucherDetails);
            } while (vDetailsCursor.moveToNext());
            if (vDetailsCursor != null)
              vDetailsCursor.close();
          }
          vouchers.add(voucher);
        } while (cursor.moveToNext());
        if (cursor != null)
          cursor.close();
      }
      db.close();
    } catch (ParseException e) {
      e.printStackTrace();
      // Callers get null on a parse failure and an empty list when no voucher matches.
      return null;
    }
    return vouchers;
  }

  public List<VoucherDetails> GetAllActiveVoucherDetailItems(int vType) {
      String user_id = getSettingValue("user_id");
      List<VoucherDetails> vouctherDetailsItems = new ArrayList<VoucherDetails>();
      try {
          // Rows are grouped by item_uuid over vouchers of the given type that are neither
          // canceled nor exported and belong to the current user. quantity_with_scale is summed,
          // unit_scale takes the largest and unit_price the smallest value in each group. For
          // example, two rows of one item with quantity_with_scale 6 and 12 and unit_price 2.5 and
          // 2.0 give 18 and 2.0. Other columns such as quantity and discount come from one row of
          // the group, so they are not totals.
          String vItemsSql = "SELECT  voucher_details.* , Sum(quantity_with_scale) as quantity_with_scale, max(unit_scale) as unit_scale, min(unit_price) as unit_price FROM voucher_details  INNER JOIN  voucher on voucher_details.voucher_id_ref = voucher._id WHERE voucher.fld_is_canceled!=1  and voucher.is_exported!=1  and voucher.type =" + vType + " AND voucher._user_id = '"+user_id+"' Group by item_uuid" ;
          SQLiteDatabase db = this.getWritableDatabase();
          Cursor vItemsCursor = db.rawQuery(vItemsSql, null);
          if (vItemsCursor.moveToFirst()) {
                do {

                    VoucherDetails vouchersDetailsItem = new VoucherDetails();
                    vouchersDetailsItem.set_Item_id_ref(UUID.fromString(vItemsCursor.getString(vItemsCursor.getColumnIndex("item_uuid"))));
                    vouchersDetailsItem.set_Item(this.getItemById(vouchersDetailsItem.get_Item_id_ref(), null));
                    vouchersDetailsItem.set_Unite_price(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("unit_price")));
                    vouchersDetailsItem.set_Quantity(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("quantity")));
                    vouchersDetailsItem.set_FreeQuantity(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("free_quantity")));
                    vouchersDetailsItem.set_FreeQuantityWithScale(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("free_quantity_with_scale")));
                    vouchersDetailsItem.set_QuantityWithScale(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("quantity_with_scale")));
                    vouchersDetailsItem.set_Discount(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("discount")));
                    vouchersDetailsItem.set_ExpirationDate(vItemsCursor.getString(vItemsCursor.getColumnIndex("expiration_date")));
                    vouchersDetailsItem.set_store_id_ref(vItemsCursor.getString(vItemsCursor.getColumnIndex("store_id_ref")));
                    // This UUID is parsed outside the try. A null or malformed value throws, and
                    // the catch below turns the whole call into null.
                    vouchersDetailsItem.set_Item_store_unit_id_ref(UUID.fromString(vItemsCursor.getString(vItemsCursor.getColumnIndex("item_store_unit_id_ref"))));
                    vouchersDetailsItem.set_Unit_id_ref(UUID.fromString(vItemsCursor.getString(vItemsCursor.getColumnIndex("unit_id_ref"))));
                    vouchersDetailsItem.set_Unit_scale(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("unit_scale")));
                    vouchersDetailsItem.set_BatchNumber(vItemsCursor.getString(vItemsCursor.getColumnIndex("batch_number")));

                    try {
                        vouchersDetailsItem.set_Item_package_id_ref(UUID.fromString(vItemsCursor.getString(vItemsCursor.getColumnIndex("item_package_id_ref"))));
                        vouchersDetailsItem.set_Item_package_qty(vItemsCursor.getDouble(vItemsCursor.getColumnIndex("item_package_qty")));
                        vouchersDetailsItem.set_Item_package_token(UUID.fromString(vItemsCursor.getString(vItemsCursor.getColumnIndex("item_package_token"))));
                    } catch (Exception e){}

                    vouctherDetailsItems.add(vouchersDetailsItem);
                } while (vItemsCursor.moveToNext());
                if (vItemsCursor != null)
                    vItemsCursor.close();
          }
          db.close();

      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
      return vouctherDetailsItems;
  }

}
