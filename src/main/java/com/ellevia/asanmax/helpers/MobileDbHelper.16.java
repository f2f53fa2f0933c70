package com.ellevia.asanmax.helpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.VoucherDetailsReport;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * SQLite helper for the local mobile database.
 */
public class MobileDbHelper extends SQLiteOpenHelper {
    /**
     * Dates must carry milliseconds and a literal T, as in yyyy-MM-ddTHH:mm:ss.SSS. Text without
     * the .SSS part fails to parse, and the readers then leave the voucher date unset.
     */
    final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

    /**
     * Builds one report line per item from the details of every voucher of type VType for the
     * current user that is neither canceled nor exported. Returns an empty list when nothing
     * matches and null on any exception.
     */
    public List<VoucherDetailsReport> GetAllVoucherDetailReport(int VType) {
        String userId = getSettingValue("user_id");

        List<VoucherDetailsReport> items = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Rows where fld_is_canceled or is_exported is NULL are left out too, because in SQL a
            // comparison of NULL with != 1 is not true. Only rows holding an actual value other
            // than 1 pass.
            String query = "SELECT   quantity, quantity_with_scale, item_uuid,  unit_price, voucher_details.discount, discount_value, voucher._id FROM voucher_details  INNER JOIN  voucher on voucher_details.voucher_id_ref = voucher._id WHERE voucher.fld_is_canceled!=1  and voucher.is_exported!=1  and voucher.type =" + VType + " AND voucher._user_id = ? ";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(userId)});

            if (c.moveToFirst()){

                do{
                    boolean hasValue = true;
                    VoucherDetailsReport voucher = new VoucherDetailsReport();

                    // UUID.fromString throws on a NULL or malformed item_uuid. Any throw in this
                    // loop, including from a null item at the next step, ends in the outer catch,
                    // and the caller gets null instead of a partial report.
                    voucher.set_Item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_uuid"))));
                    voucher.set_Voucher_ID(c.getInt(c.getColumnIndex("_id")));
                    voucher.set_Name(getItemById(voucher.get_Item_id_ref(), null).getFld_name());


                    double price = c.getDouble(c.getColumnIndex("unit_price"));
                    voucher.set_Qty(c.getDouble(c.getColumnIndex("quantity")));
                    // This is the quantity in the item's highest unit. For example, a
                    // quantity_with_scale of 24 with a highest scale of 12 gives 2. The division
                    // is done on doubles, so a highest scale of 0 gives Infinity (or NaN for 0/0)
                    // rather than throwing.
                    voucher.set_High_Scale_Qty(c.getDouble(c.getColumnIndex("quantity_with_scale")) / getItemsHighestScalebyID(voucher.get_Item_id_ref()));

                    double rowDiscount = c.getDouble(c.getColumnIndex("discount_value"));
                    // The row discount is taken from discount_value, not voucher_details.discount.
                    // For example, 3 × 2.50 − 1.00 gives 6.50.
                    double net_Sale = voucher.get_Qty()*price - rowDiscount;
                    voucher.set_Net_Sale(net_Sale);


                    // Rows of an item already in the report are added to its existing line
                    for(VoucherDetailsReport v:items){
                       // A merged line keeps the voucher id and name of the first row seen for
                       // that item. Only the quantity, the high-scale quantity and the net sale
                       // add up.
                       if(v.get_Item_id_ref().equals( voucher.get_Item_id_ref() ) ){
                            v.set_Qty(v.get_Qty() + voucher.get_Qty());
                           v.set_High_Scale_Qty(v.get_High_Scale_Qty() + voucher.get_High_Scale_Qty());
                            v.set_Net_Sale(v.get_Net_Sale() + net_Sale);
                            hasValue = false;
                            break;
                        }
                    }

                    // A row is added only when no line for its item exists yet, so the list holds
                    // each item once.
                    if(hasValue){
                        items.add(voucher);
                    }

                }while (c.moveToNext());
                if (c != null) {
                    c.close();
                }
            }
            // This closes the helper's database. A later getWritableDatabase call opens it again.
            db.close();
            return items;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the detail rows of voucher VID when it has type VType, belongs to the current user
     * and is not exported. Canceled vouchers are included. Header columns are read one by one in
     * their own try blocks, so a missing or malformed column leaves only that field unset.
     */
    public List<VoucherDetails> GetVoucherDetailbyVID(int VType, Long VID) {
        String userId = getSettingValue("user_id");

        List<VoucherDetails> items = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // VID and VType go into the SQL text itself, while only the user id is bound as an
            // argument.
            String query = "SELECT  rowid as rowNumber,tv.* FROM voucher tv WHERE is_exported!=1  and type =" + VType + " AND _user_id = ? AND _id = " + VID;
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(userId)});

            if (c.moveToFirst()){
                do{
                    Voucher voucher = new Voucher();
                    voucher.set_VoucherNumber( c.getString(c.getColumnIndex("fld_number")));
                    try {
                        voucher.set_id(c.getLong(c.getColumnIndex("_id")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_VoucherType(c.getInt(c.getColumnIndex("type")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_Total(c.getDouble(c.getColumnIndex("total")));
                        // Total is set before the customer inside one try. A bad customer_uuid
                        // keeps the total but skips the customer, while a failure reading total
                        // skips both.
                        voucher.set_CustomerId(UUID.fromString(c.getString(c.getColumnIndex("customer_uuid"))));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_Date(parser.parse(c.getString(c.getColumnIndex("date"))));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_Discount(c.getDouble(c.getColumnIndex("discount")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_TotalDiscount(c.getDouble(c.getColumnIndex("total_discount")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_Paid(c.getDouble(c.getColumnIndex("paid")));
                    } catch (Exception ex){
                    }
                    try {
                        // getLong on a NULL column does not give null, so the isNull check is what
                        // keeps a voucher without a visit at null.
                        voucher.setVisitId(c.isNull(c.getColumnIndex("visit_id_ref")) ? null : c.getLong(c.getColumnIndex("visit_id_ref")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_route_id(c.getString(c.getColumnIndex("voucher_rout_id")));
                    } catch (Exception ex){
                    }
                    try {
                        // Only the stored value 1 counts as true. Any other value, including 0,
                        // reads as false.
                        voucher.setCanceled(c.getInt(c.getColumnIndex("fld_is_canceled"))==1);
                    } catch (Exception ex){
                    }
                    try {
                        voucher.setExported(c.getInt(c.getColumnIndex("is_exported"))==1);
                    } catch (Exception ex){
                    }
                    try {
                        voucher.setNotes(c.getString(c.getColumnIndex("fld_notes")));
                    } catch (Exception ex){
                    }
                    try {
                        voucher.set_user_id(UUID.fromString(c.getString(c.getColumnIndex("_user_id"))));
                    } catch (Exception ex){
                    }
                    // Runs one detail query per voucher row, keyed by the id read above.
                    String detailsquery = "SELECT * FROM voucher_details WHERE voucher_id_ref = " + voucher.get_id();
                    // getWritableDatabase hands back the helper's already-open database, so this
                    // does not open a second connection.
                    db = this.getWritableDatabase();
                    Cursor detailscsr = db.rawQuery(detailsquery, null);
                    if (detailscsr.moveToFirst()){
                        do{
                            VoucherDetails det = new VoucherDetails();
                            det.set_Item_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_uuid"))));
                            det.set_Item(getItemById(det.get_Item_id_ref(), null));
                            det.set_Unite_price(detailscsr.getDouble(detailscsr.getColumnIndex("unit_price")));
                            det.set_Quantity(detailscsr.getDouble(detailscsr.getColumnIndex("quantity")));
                            // Free quantities are read both in plain units and with scale, like
                            // the paid quantity.
                            det.set_FreeQuantity(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity")));
                            det.set_FreeQuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity_with_scale")));
                            det.set_QuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("quantity_with_scale")));
                            det.set_Discount(detailscsr.getDouble(detailscsr.getColumnIndex("discount")));
                            // The expiration date is kept as raw text and is not parsed with the
                            // date format above.
                            det.set_ExpirationDate(detailscsr.getString(detailscsr.getColumnIndex("expiration_date")));
                            det.set_store_id_ref(detailscsr.getString(detailscsr.getColumnIndex("store_id_ref")));
                            // This unit reference is optional here: a bad or NULL value only
                            // prints a trace, and the detail row is still added.
                            try{
                                det.set_Item_store_unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_store_unit_id_ref"))));
                            }
                            catch(Exception ex){
                                ex.printStackTrace();
                            }
                            det.set_Unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("unit_id_ref"))));
                            det.set_Unit_scale(detailscsr.getDouble(detailscsr.getColumnIndex("unit_scale")));
                            det.set_BatchNumber(detailscsr.getString(detailscsr.getColumnIndex("batch_number")));
                            try {
                                // The three package fields are set in order inside one try. A bad
                                // package id leaves all three unset, while a bad token leaves the
                                // id and quantity already set.
                                det.set_Item_package_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_id_ref"))));
                                det.set_Item_package_qty(detailscsr.getDouble(detailscsr.getColumnIndex("item_package_qty")));
                                det.set_Item_package_token(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_token"))));
                            } catch (Exception ex) {
                            }
                            // Only this method fills the promotion fields. The voucher lists from
                            // the other readers leave them at their defaults.
                            det.setFld_is_promotion(detailscsr.getInt(detailscsr.getColumnIndex("is_promotion"))==1);
                            det.setPromotion_applied(detailscsr.getInt(detailscsr.getColumnIndex("is_applied"))==1);
                            det.setFld_promotion_discount(detailscsr.getDouble(detailscsr.getColumnIndex("promotion_discount")));
                            items.add(det);
                        }while (detailscsr.moveToNext());
                        if (detailscsr != null) {
                            detailscsr.close();
                        }
                    }
                }while (c.moveToNext());
                if (c != null) {
                    c.close();
                }
            }
            db.close();
            return items;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Lists every non-exported voucher of the current user, canceled ones included, each with its
     * detail rows. Returns null on any exception outside the per-field try blocks.
     */
    public List<Voucher> GetAllVouchers() {
        String userId = getSettingValue("user_id") ;

        List<Voucher> items = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Exported vouchers are left out. As above, a NULL in is_exported also keeps a row
            // out.
            String query = "SELECT * FROM voucher WHERE  _user_id = ? and is_exported!=1 ";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(userId)});

            if (c.moveToFirst()){
                do{
                    Voucher voucher = new Voucher();

                    try{
                        // Each header field has its own try block, so one unreadable column does
                        // not drop the voucher.
                        voucher.set_id( c.getLong(c.getColumnIndex("_id")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_VoucherType( c.getInt(c.getColumnIndex("type")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_Total(c.getDouble(c.getColumnIndex("total")));
                        voucher.set_CustomerId( UUID.fromString( c.getString(c.getColumnIndex("customer_uuid"))));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_Date(parser.parse(c.getString(c.getColumnIndex("date"))));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_Discount(c.getDouble(c.getColumnIndex("discount")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_TotalDiscount(c.getDouble(c.getColumnIndex("total_discount")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_Paid(c.getDouble(c.getColumnIndex("paid")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.setVisitId(c.isNull(c.getColumnIndex("visit_id_ref")) ? null : c.getLong(c.getColumnIndex("visit_id_ref")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_route_id(c.getString(c.getColumnIndex("voucher_rout_id")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.setCanceled( c.getInt(c.getColumnIndex("fld_is_canceled"))==1);
                    }
                    catch(Exception ex){}

                    try{
                        voucher.setExported(c.getInt(c.getColumnIndex("is_exported"))==1);
                    }
                    catch(Exception ex){}

                    try{
                        voucher.setNotes(c.getString(c.getColumnIndex("fld_notes")));
                    }
                    catch(Exception ex){}

                    try{
                        voucher.set_user_id(UUID.fromString(c.getString(c.getColumnIndex("_user_id"))));
                    }
                    catch(Exception ex){}

                    // Reuses query for the detail lookup of the current voucher id.
                    query = "SELECT * FROM voucher_details WHERE voucher_id_ref = " + voucher.get_id();
                    db = this.getWritableDatabase();
                    Cursor detailscsr = db.rawQuery(query, null);

                    if (detailscsr.moveToFirst()){
                        // The details list is assigned only when the voucher has at least one
                        // detail row. Otherwise it keeps whatever the Voucher constructor set.
                        voucher.set_VoucherDetails(new ArrayList<>());
                        do{

                            VoucherDetails det = new VoucherDetails();

                            det.set_Item_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_uuid"))));
                            det.set_Item(getItemById(det.get_Item_id_ref(), null));
                            det.set_Unite_price(detailscsr.getDouble(detailscsr.getColumnIndex("unit_price")));
                            det.set_Quantity(detailscsr.getDouble(detailscsr.getColumnIndex("quantity")));
                            det.set_FreeQuantity(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity")));
                            det.set_FreeQuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity_with_scale")));
                            det.set_QuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("quantity_with_scale")));
                            det.set_Discount(detailscsr.getDouble(detailscsr.getColumnIndex("discount")));
                            det.set_ExpirationDate(detailscsr.getString(detailscsr.getColumnIndex("expiration_date")));
                            det.set_store_id_ref(detailscsr.getString(detailscsr.getColumnIndex("store_id_ref")));
                            // Here a NULL or malformed item_store_unit_id_ref is not caught inside
                            // the loop. It ends the whole method in the outer catch, which returns
                            // null. GetVoucherDetailbyVID tolerates the same value.
                            det.set_Item_store_unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_store_unit_id_ref"))));
                            det.set_Unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("unit_id_ref"))));
                            det.set_Unit_scale(detailscsr.getDouble(detailscsr.getColumnIndex("unit_scale")));
                            det.set_BatchNumber(detailscsr.getString(detailscsr.getColumnIndex("batch_number")));
                            try {
                                det.set_Item_package_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_id_ref"))));
                                det.set_Item_package_qty(detailscsr.getDouble(detailscsr.getColumnIndex("item_package_qty")));
                                det.set_Item_package_token(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_token"))));
                            } catch (Exception ex) {
                            }
                            voucher.get_VoucherDetails().add(det);
                        }while (detailscsr.moveToNext());
                        if (detailscsr != null) {
                            detailscsr.close();
                        }
                    }
                    // A voucher is added even when it has no detail rows.
                    items.add(voucher);
                }while (c.moveToNext());
                if (c != null) {
                    c.close();
                }
            }
            return items;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    /**
     * Returns the number of non-exported vouchers of the current user as text. count(*) always
     * yields one row, so "0" here is replaced by the query result, and null comes back only on an
     * exception.
     */
    public String GetAllVouchersCount() {
        String userId = getSettingValue("user_id") ;
        String Count = "0";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT count(*) as VoucherCount FROM voucher WHERE  _user_id = ? and is_exported!=1 ";
            Cursor c = db.rawQuery(query, new String[]{String.valueOf(userId)});

            if (c.moveToFirst()){
               // getString on the integer count gives its decimal text.
               Count = c.getString(c.getColumnIndex("VoucherCount"));
                if (c != null) {
                    c.close();
                }
            }
            return Count;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
   /**
    * Same as GetAllVouchers, but canceled vouchers are left out, and is_deferred is also read.
    */
   public List<Voucher> GetAllActiveVoucher() {
       String userId = getSettingValue("user_id") ;
       List<Voucher> items = new ArrayList<>();
       try {
           SQLiteDatabase db = this.getWritableDatabase();
           // The != 1 tests drop rows whose flag columns are NULL as well.
           String query = "SELECT * FROM voucher WHERE  _user_id = ? and is_exported!=1 and fld_is_canceled!=1 ";
           Cursor c = db.rawQuery(query, new String[]{String.valueOf(userId)});

            if (c.moveToFirst()) {
                do {
                    Voucher voucher = new Voucher();

                    try {
                        voucher.set_id(c.getLong(c.getColumnIndex("_id")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_VoucherType(c.getInt(c.getColumnIndex("type")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_Total(c.getDouble(c.getColumnIndex("total")));
                        voucher.set_CustomerId(UUID.fromString(c.getString(c.getColumnIndex("customer_uuid"))));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_Date(parser.parse(c.getString(c.getColumnIndex("date"))));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_Discount(c.getDouble(c.getColumnIndex("discount")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_TotalDiscount(c.getDouble(c.getColumnIndex("total_discount")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_Paid(c.getDouble(c.getColumnIndex("paid")));
                    } catch (Exception ex) {
                    }

                    try {
                        // Only this reader sets the deferred flag.
                        voucher.set_isDeferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.setVisitId(c.isNull(c.getColumnIndex("visit_id_ref")) ? null : c.getLong(c.getColumnIndex("visit_id_ref")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_route_id(c.getString(c.getColumnIndex("voucher_rout_id")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.setCanceled(c.getInt(c.getColumnIndex("fld_is_canceled")) == 1);
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.setExported(c.getInt(c.getColumnIndex("is_exported")) == 1);
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.setNotes(c.getString(c.getColumnIndex("fld_notes")));
                    } catch (Exception ex) {
                    }

                    try {
                        voucher.set_user_id(UUID.fromString(c.getString(c.getColumnIndex("_user_id"))));
                    } catch (Exception ex) {
                    }

                    // This detail lookup is the same as in GetAllVouchers, keyed by the voucher id
                    // read above.
                    query = "SELECT * FROM voucher_details WHERE voucher_id_ref = " + voucher.get_id();
                    db = this.getWritableDatabase();
                    Cursor detailscsr = db.rawQuery(query, null);

                    if (detailscsr.moveToFirst()) {
                        // The list is created only when detail rows exist, the same as in
                        // GetAllVouchers.
                        voucher.set_VoucherDetails(new ArrayList<>());
                        do {

                            VoucherDetails det = new VoucherDetails();

                            det.set_Item_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_uuid"))));
                            det.set_Item(getItemById(det.get_Item_id_ref(), null));
                            det.set_Unite_price(detailscsr.getDouble(detailscsr.getColumnIndex("unit_price")));
                            det.set_Quantity(detailscsr.getDouble(detailscsr.getColumnIndex("quantity")));
                            det.set_FreeQuantity(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity")));
                            det.set_FreeQuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("free_quantity_with_scale")));
                            det.set_QuantityWithScale(detailscsr.getDouble(detailscsr.getColumnIndex("quantity_with_scale")));
                            det.set_Discount(detailscsr.getDouble(detailscsr.getColumnIndex("discount")));
                            det.set_ExpirationDate(detailscsr.getString(detailscsr.getColumnIndex("expiration_date")));
                            det.set_store_id_ref(detailscsr.getString(detailscsr.getColumnIndex("store_id_ref")));
                            // As in GetAllVouchers, a bad unit reference here returns null for the
                            // whole list.
                            det.set_Item_store_unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_store_unit_id_ref"))));
                            det.set_Unit_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("unit_id_ref"))));
                            det.set_Unit_scale(detailscsr.getDouble(detailscsr.getColumnIndex("unit_scale")));
                            det.set_BatchNumber(detailscsr.getString(detailscsr.getColumnIndex("batch_number")));
                            try {
                                det.set_Item_package_id_ref(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_id_ref"))));
                                det.set_Item_package_qty(detailscsr.getDouble(detailscsr.getColumnIndex("item_package_qty")));
                                det.set_Item_package_token(UUID.fromString(detailscsr.getString(detailscsr.getColumnIndex("item_package_token"))));
                            } catch (Exception ex) {
                            }
                            voucher.get_VoucherDetails().add(det);
                        } while (detailscsr.moveToNext());
                        if (detailscsr != null) {
                            detailscsr.close();
                        }
                    }
                    // A voucher without detail rows is still listed.
                    items.add(voucher);
                } while (c.moveToNext());
                if (c != null) {
                    c.close();
                }
            }
           return items;
       } catch (Exception ex) {
           ex.printStackTrace();
           return null;
       }
   }

}
