package com.ellevia.asanmax.helpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.ellevia.asanmax.models.CustomerStatus;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.Visit;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.customer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MobileDbHelper extends SQLiteOpenHelper {



    //Queries the database to get ItemExpiration by ItemID also according to account settings
    public ItemExpiration GetRecentItemExpiration(UUID ItemID){
        //Returns Null By default
        String user_id = getSettingValue("user_id");
        String PDA_SellWhenExpired = getSettingValue("PDA_SellWhenExpired");
        String selectQuery = "";
        // Only the exact value "yes" lets expired batches through; every other value hides them.
        if(PDA_SellWhenExpired.equals("yes")){
            selectQuery = "SELECT * FROM item_expiration WHERE item_id='"+ItemID.toString()+"' AND balance >0 " +
                    "  and _user_id = '"+user_id+"' ORDER BY expiration_date";
        }else{
            // julianday('now') is the current UTC moment. A date-only expiration reads as
            // midnight, so that batch drops out from the start of its own day.
            selectQuery = "SELECT * FROM item_expiration WHERE item_id='"+ItemID.toString()+"' AND balance>0 AND " +
                    " julianday( expiration_date) - julianday('now') > 0 and _user_id = '"+user_id+"' ORDER BY expiration_date";

        }
        SQLiteDatabase db = this.getReadableDatabase();
        // Stays null when no row matches the query.
        ItemExpiration ItemsExpiration = null;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {


            // Rows arrive earliest-expiring first. If no row passes the check below, the loop ends
            // and the last row read is returned anyway.
            do {
                ItemsExpiration = new ItemExpiration();
                ItemsExpiration.
                        setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
                ItemsExpiration.
                        setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
                ItemsExpiration.
                        setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
                ItemsExpiration.setBalance(c.getDouble(c.getColumnIndex("balance")));

                // Stop at the first row whose balance, after sales and returns, is still positive
                if( (double)c.getDouble(c.getColumnIndex("balance"))-
                        (double)getExpirationSoldQuantity(UUID.fromString(c.getString(c.getColumnIndex("item_id"))),
                                (c.getString(c.getColumnIndex("expiration_date"))), (c.getString(c.getColumnIndex("batch_number"))))
                                + getExpirationReturnQuantity(UUID.fromString(c.getString(c.getColumnIndex("item_id"))),
                                        (c.getString(c.getColumnIndex("expiration_date"))), (c.getString(c.getColumnIndex("batch_number")))) > 0){
                    break;
                }
            } while (c.moveToNext());

            if (c != null) {
                c.close();
            }
        }
        db.close();
        return ItemsExpiration;
    }
    // Query Database to Get The Expired Item Balance
    // By Expiration Date
    public List<ItemExpiration> CheckItemExpiration(UUID ItemID, String ExpirationDate) {
       String user_id = getSettingValue("user_id");
        List<ItemExpiration> ItemsExpiration = new ArrayList<>();
        // Returns only rows with exactly this date whose expiration has already passed. The list
        // is empty when the date is still in the future.
        String  selectQuery = "SELECT * FROM item_expiration WHERE item_id='"+ItemID.toString()+"' AND expiration_date=?"
                                +" AND " +
                                " julianday( expiration_date) - julianday('now') < 0 and _user_id = '"+user_id+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(ExpirationDate)});
        if (c.moveToFirst()) {
            do {
                ItemExpiration temp= new ItemExpiration();
                temp.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
                temp.setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
                temp.setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
                temp.setBalance(c.getDouble(c.getColumnIndex("balance")));
                ItemsExpiration.add(temp);
            } while (c.moveToNext());

            if (c != null)
                c.close();
        }
        db.close();
        return ItemsExpiration;
    }

    // First item expiration within the date range, or any one when both bounds are empty
    public ItemExpiration GetItemByExpirationFromToOrEmpty(UUID ItemID, String ExpirationDateFrom,
                                                           String ExpirationDateTo, String oldExpDate ){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" , Locale.US);

            String PDA_SellWhenExpired = getSettingValue("PDA_SellWhenExpired");
            String user_id = getSettingValue("user_id");
            // When no row matches, this empty object is returned rather than null, and its fields
            // stay unset.
            ItemExpiration ItemsExpiration = new ItemExpiration();
            // Concatenating null writes the literal text 'null' into the SQL, so a bound counts as
            // missing when its argument is the string "null". Both missing matches every row; only
            // ?1 keeps dates on or after it; only ?2 keeps dates on or before it; both use an
            // inclusive text BETWEEN.
            String selectQuery = "SELECT * FROM item_expiration WHERE item_id='"+ItemID.toString()+"' AND " +
                    "(( ?1  = '"+null+"' and ?2  = '"+null+"' )" +
                    " or " +
                    " (expiration_date is not null and ?1 != '"+null+"' and  ?2 = 'null'  and julianday(?1)  <= julianday(expiration_date)) " +
                    "or " +
                    " (expiration_date is not null and ?2 != '"+null+"' and  ?1 = 'null'  and julianday(?2)  >= julianday(expiration_date))  " +
                    "or " +
                    " (expiration_date is not null and ?2 != '"+null+"' and  ?1 != 'null' and " +
                    "expiration_date between ?1 and ?2" +
                    ")" +
                    ")";
            // String.valueOf(null) gives "null", so a null bound from the caller becomes the
            // sentinel the query tests for.
            String[] selectionArgs = new String[]{String.valueOf(ExpirationDateFrom), String.valueOf(ExpirationDateTo)};
            if(oldExpDate != null) {
                // ?3 exists only in this branch, so the argument array must grow to three entries
                // together with it.
                selectQuery += " AND expiration_date != ?3 ";
                selectionArgs = new String[]{String.valueOf(ExpirationDateFrom), String.valueOf(ExpirationDateTo), oldExpDate};
            }
            selectQuery +=" and  " +
                    " _user_id = '"+user_id+"' and balance > 0 " +
                    " order by expiration_date";

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = db.rawQuery(selectQuery, selectionArgs);

            if (c.moveToFirst()) {
                while (true) {
                    ItemsExpiration = new ItemExpiration();
                    ItemsExpiration.
                            setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
                    ItemsExpiration.
                            setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
                    Date currentDate = new Date();

                    // Any setting other than "no" keeps expired batches. The date is parsed as
                    // yyyy-MM-dd, so an expired row is skipped and the next, later-expiring row is
                    // tried.
                    if(PDA_SellWhenExpired.equals("no") && currentDate.after(sdf.parse(ItemsExpiration.getFld_expiration_date()))){
                        // If the last row is also expired, the loop still breaks and returns that
                        // row with only item id and date set, without batch or balance.
                        if(c.moveToNext()){
                            continue;
                        }
                    } else {
                        ItemsExpiration.
                                setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
                        ItemsExpiration.setBalance(c.getDouble(c.getColumnIndex("balance")));
                    }

                    break;
                }

                if (c != null) {
                    c.close();
                }
            }
            db.close();
            return ItemsExpiration;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached when the query fails or an expiration date does not parse with the pattern
        // above.
        return null;
    }

    //Expires Date Between Date From & Date To
    public List<ItemExpiration> GetItemByExpirationListFromTo(UUID ItemID, String ExpirationDateFrom, String ExpirationDateTo){
        List<ItemExpiration> ItemsExpiration = new ArrayList<>();
        try {
            String user_id = getSettingValue("user_id");
            // With both bounds "null", the first two branches match every row, including expired
            // and undated ones. With any bound given, only rows expiring after now are returned.
            String selectQuery = "SELECT * FROM item_expiration WHERE item_id='" + ItemID.toString() + "' AND " +
                    "((expiration_date is null and ?1  = '" + null + "' and ?2  = '" + null + "' )" +
                    " or " +
                    "(expiration_date is not null and ?1  = '" + null + "' and ?2  = '" + null + "' )" +
                    "  or " +
                    " (((expiration_date is not null and ?1 != '" + null + "' and  ?2 = 'null'  and julianday(?1)  <= julianday(expiration_date)) " +
                    "or " +
                    " (expiration_date is not null and ?2 != '" + null + "' and  ?1 = 'null'  and julianday(?2)  >= julianday(expiration_date))  " +
                    "or " +
                    " (expiration_date is not null and ?2 != '" + null + "' and  ?1 != 'null' and " +
                    "expiration_date between ?1 and ?2" +
                    ") ) AND  julianday( expiration_date) - julianday('now') > 0 )) and  " +
                    " _user_id = '"+user_id+"' and balance > 0 " +
                    " order by expiration_date";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery,
                    new String[]{String.valueOf(ExpirationDateFrom), String.valueOf(ExpirationDateTo)});

            if (c.moveToFirst()) {
                do {
                    ItemExpiration ItemsExpiration_temp = new ItemExpiration();
                    ItemExpiration temp= new ItemExpiration();
                    temp.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
                    temp.setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
                    temp.setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
                    temp.setBalance(c.getDouble(c.getColumnIndex("balance")));
                    ItemsExpiration.add(temp);
                } while (c.moveToNext()) ;

                if (c != null) {
                    c.close();
                }
            }
            db.close();
            return ItemsExpiration;
        }catch (Exception e){
            e.printStackTrace();
        }
        // The list is empty on a query error, or partly filled if a row fails to parse.
        return ItemsExpiration;
    }

    public ItemExpiration GetItemExpirationBY(UUID ItemID, String ExpirationDate, String BatchNumber) {
        //Returns Null By default
        String user_id = getSettingValue("user_id");
        List<ItemExpiration> ItemsExpiration = new ArrayList<>();
        // Takes the first row with this date and batch for the current user, whatever its balance.
        // Returns null when none exists.
        String  selectQuery = "SELECT * FROM item_expiration WHERE item_id='"+ItemID.toString()+"' AND expiration_date=?"
                +" AND batch_number=? and _user_id = '"+user_id+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        ItemExpiration ItemsExpiration_temp = null;
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(ExpirationDate), String.valueOf(BatchNumber)});
        if (c.moveToFirst()) {
            ItemsExpiration_temp = new ItemExpiration();
            ItemsExpiration_temp.
                    setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
            ItemsExpiration_temp.
                    setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
            ItemsExpiration_temp.
                    setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
            ItemsExpiration_temp.setBalance(c.getDouble(c.getColumnIndex("balance")));
        }
        if (c != null) {
            c.close();
        }
        db.close();
        return ItemsExpiration_temp;
    }
    public ItemExpiration GetItemsNextExpirationDateBY(UUID  ItemID, String ExpirationDate,
                                                    String BatchNumber) {
        //Returns Null By default
        String user_id = getSettingValue("user_id");
        String PDA_SellWhenExpired = getSettingValue("PDA_SellWhenExpired");
        List<ItemExpiration> ItemsExpiration = new ArrayList<>();
        String  selectQuery = "";
        // expiration_date > ? compares text, so it orders dates only while both use the same
        // fixed-width format. The first matching row is taken.
        if(PDA_SellWhenExpired.equals("yes")) {
            selectQuery = "SELECT * FROM item_expiration WHERE item_id='" + ItemID.toString() + "' AND " +
                    "expiration_date>? " +
                    "AND batch_number=? and _user_id = '" + user_id + "'";
        }else{
            selectQuery = "SELECT * FROM item_expiration WHERE item_id='" + ItemID.toString() + "' AND " +
                    "expiration_date>? " +
                    " AND  julianday( expiration_date) - julianday('now') > 0 " +
                    "AND batch_number=? and _user_id = '" + user_id + "'";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        ItemExpiration ItemsExpiration_temp = null;
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(ExpirationDate), String.valueOf(BatchNumber)});
        if (c.moveToFirst()) {
            ItemsExpiration_temp = new ItemExpiration();
            ItemsExpiration_temp.
                    setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
            ItemsExpiration_temp.
                    setFld_expiration_date((c.getString(c.getColumnIndex("expiration_date"))));
            ItemsExpiration_temp.
                    setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
            ItemsExpiration_temp.setBalance(c.getDouble(c.getColumnIndex("balance")));
        }
        if (c != null) {
            c.close();
        }
        db.close();
        return ItemsExpiration_temp;
    }

    /**
     * Returns the number of rows deleted, or 0 when the item has none. No _user_id filter is
     * applied.
     */
    public long DeleteAllItemExpiration(UUID ItemId) {
        long result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String str = "delete from item_expiration WHERE item_id='"+ItemId.toString()+"'";
        SQLiteStatement sqLiteStatement = db.compileStatement(str);
        result = sqLiteStatement.executeUpdateDelete();
        db.close();
        return result;
    }

    /**
     * Removes rows for every user and returns how many were deleted.
     */
    public long DeleteAllItemExpiration() {
        long result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String str = "delete from item_expiration";
        SQLiteStatement sqLiteStatement = db.compileStatement(str);
        result = sqLiteStatement.executeUpdateDelete();
        db.close();
        return result;
    }

    public Cursor fetchCustomerById(UUID customer_id,
                                    Double Lat,
                                    Double Long, int IsCurrentOnly ) {
        // " or 1" makes the customer_is_current test always true. " and 1" leaves it as
        // customer_is_current = '1'.
        String strIsCurrentOnly = " or 1";
        if(IsCurrentOnly == 1)
            strIsCurrentOnly = " and 1";
        String user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor;
        // A coordinate of exactly 0 counts as no location, so those callers get the name-ordered
        // branches.
        if(Lat!= null && Long != null && (Lat) != 0 && (Long)!=0 && customer_id != null) {
            // distance is the squared difference in degrees. Customers without coordinates count
            // as lat 0, long 0, so they sort far away.
            String selectQuery = "SELECT * ,"+
                    "( ifnull(lat,0) - " + Lat.toString() + ") *( " +
                    "ifnull(lat,0) - " + Lat.toString() + ") +(ifnull(long,0) - " +
                    "" + Long.toString() + ")*(ifnull(long,0) - " + Long.toString()
                    + ") as distance "+
                    " FROM customers WHERE " +
                    " _user_id = '" + user_id + "' and customer_id = '"+ customer_id.toString() +"' and " +
                    "(customer_is_current = '1'"+strIsCurrentOnly+" ) ORDER BY distance,name" ;
             mCursor   = db.rawQuery(selectQuery ,null );
        }
        else if(Lat!= null && Long != null && (Lat) != 0 && (Long)!=0) {
            String selectQuery = "SELECT * ,"+
                    "( ifnull(lat,0) - " + Lat.toString() + ") *( " +
                    "ifnull(lat,0) - " + Lat.toString() + ") +(ifnull(long,0) - " +
                    "" + Long.toString() + ")*(ifnull(long,0) - " + Long.toString()
                    + ") as distance "+
                    " FROM customers WHERE " +
                    " _user_id = '" + user_id + "' and " +
                    "(customer_is_current = '1'"+strIsCurrentOnly+" ) ORDER BY distance,name" ;
             mCursor   = db.rawQuery(selectQuery ,null );

            // To get Customers By Distance First
        }
        else if(customer_id == null && (Lat== null || Long == null || (Lat) == 0.0 || (Long)==0.0)) {
             mCursor = db.query("customers", null,
                            "_user_id = '" + user_id + "' and " +
                            "(customer_is_current = '1'"+strIsCurrentOnly+" )",
                     null, null, null, "name");

        }else {
             // A customer id is given but no usable location, so no distance column exists here.
             mCursor = db.query("customers", null, "customer_id = '" + customer_id.toString() + "' and " +
                            "_user_id = '" + user_id + "' and " +
                            "(customer_is_current = '1'"+strIsCurrentOnly+" )",


                    null, null, null, "name");
        }
        if (mCursor != null) {
            // The cursor is returned already on its first row, so a caller that starts with
            // moveToNext skips that row.
            mCursor.moveToFirst();
        }
        db.close();
        return mCursor;
    }
    // To get customers list ordered either by distance or by the name
    public List<customer> GetAllCustomers_OrderBy(Double Lat, Double Long1, String type, int IsCurrentOnly) {
        List<customer> customers = new ArrayList<customer>();
        try {
        String user_id = getSettingValue("user_id");
        String strIsCurrentOnly = " or 1";
        if(IsCurrentOnly == 1)
            strIsCurrentOnly = " and 1";
        String selectQuery = "" ;
        //if user Chooses Customer to be ordered By distance
        if(type.equals("Distance")){
            // Both sort orders call Lat.toString() and Long1.toString(), so null coordinates throw
            // and an empty list comes back.
            selectQuery = "SELECT * ,"+
                    "( ifnull(lat,0) - "+Lat.toString() + ") *( " +
                    "ifnull(lat,0) - "+Lat.toString() + ") +(ifnull(long,0) - " +
                    ""+Long1.toString()+")*(ifnull(long,0) - "+Long1.toString()
                    + ") as distance "+
                    " FROM customers WHERE " +
                    " _user_id = '"+user_id+"' and " +
                    "(customer_is_current = '1'"+strIsCurrentOnly+" ) ORDER BY distance" ;
        }else if(type.equals("Name")){
            selectQuery = "SELECT * ," +
                    "( ifnull(lat,0) - "+Lat.toString()+ ") *( " +
                    "ifnull(lat,0) - "+Lat.toString()+ ") +(ifnull(long,0) - " +
                    ""+Long1.toString()+")*(ifnull(long,0) - "
                    +Long1.toString()+") as distance "+" FROM customers WHERE " +
                    " _user_id = '"+user_id+"' and " +
                    "(customer_is_current = '1'"+strIsCurrentOnly+" ) ORDER BY name";
        }
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = db.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {
                    customer cus = new customer();
                    cus.setcustomerUuid(UUID.fromString(c.getString(c.getColumnIndex("customer_id"))));
                    cus.setId(c.getLong(c.getColumnIndex("_id")));
                    cus.setName(c.getString(c.getColumnIndex("name")));
                    cus.setCode(c.getString(c.getColumnIndex("code")));
                    cus.setPriceGroup(c.getInt(c.getColumnIndex("price_group")));
                    cus.setAdress(c.getString(c.getColumnIndex("address")));
                    cus.setPhone(c.getString(c.getColumnIndex("phone")));
                    cus.setLocation(c.getString(c.getColumnIndex("location")));
                    cus.set_Lat((c.getDouble(c.getColumnIndex("lat"))));
                    cus.set_long((c.getDouble(c.getColumnIndex("long"))));
                    cus.setBalance((c.getDouble(c.getColumnIndex("balance"))));
                    cus.setFld_is_current(c.getString(c.getColumnIndex("customer_is_current")));
                    cus.setDiscount(c.getDouble(c.getColumnIndex("discount")));
                    // Every customer loaded here is flagged new.
                    cus.setNew(true);
                    cus.setZoneID((c.getString(c.getColumnIndex("zone_id"))));
                    cus.setRoutID((c.getString(c.getColumnIndex("route_id"))));
                    cus.setZoneName((c.getString(c.getColumnIndex("zone_name"))));
                    cus.setRouteName((c.getString(c.getColumnIndex("rout_name"))));
                    cus.setLocationChanged((c.getInt(c.getColumnIndex("is_location_changed")) == 1));
                    cus.setFld_is_info_changed((c.getInt(c.getColumnIndex("is_info_changed")) == 1));
                    cus.setLastVisitDate((c.getString(c.getColumnIndex("last_visit_date"))));
                    cus.setLastVisitAmount(c.getDouble(c.getColumnIndex("last_visit_amount")));
                    cus.setOwner(c.getString(c.getColumnIndex("owner")));
                    cus.setFld_account_max_credit(c.getDouble(c.getColumnIndex("account_max_credit")));
                    cus.setFld_default_is_deferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);


                    // Distance is set only when the caller gave a usable location and the customer
                    // has a nonzero longitude. Otherwise it keeps the model's default.
                    if(Lat!= null && Long1 != null && (Lat) != 0 && (Long1)!=0 ){
                        if(!c.isNull(c.getColumnIndex("distance"))) {
                            if (cus.get_long() != 0.0) {
                                // Square root of the stored squared distance: a difference of 3 in
                                // lat and 4 in long gives 25, then 5.
                                cus.setDistance(Math.pow(c.getDouble(c.getColumnIndex("distance")), 0.5));
                            }
                        }
                    }


                    // Adding customer to list
                    customers.add(cus);
                } while (c.moveToNext()) ;

                if (c != null) {
                    c.close();
                }
            }
            db.close();
        }catch (Exception e){
            String get_error = e.getMessage();
        }

        // return customer list
        return customers;
    }



    public List<CustomerStatus> GetAllCustomerStatuses(UUID userid) {
        Voucher vch = new Voucher();
        // The default locale is used for this timestamp, unlike the Locale.US pattern elsewhere in
        // this class.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date currentDate = new Date();
        List<CustomerStatus> customerstatuslist = new ArrayList<CustomerStatus>();
        List<customer> customLst = this.GetAllCustomers(null,null,0);
        List<Visit> visitLst = this.GetAllVisitExported();

        for (customer item:customLst) {
            // Current customers are always listed, with flag 1 in the status. Non-current ones are
            // listed only after a visit.
            if(item.getFld_is_current().equals("1")){
                Integer visitedCount = 0;
                Integer VoucherCount = 0;
                for (Visit visi:visitLst) {
                    if (visi.getCustomerId().toString().equals(item.getcustomerUuid().toString())){

                        // visitedCount and VoucherCount are 0/1 flags. Only the first visit found
                        // for the customer decides the voucher flag.
                        visitedCount = 1;
                        if(this.GetAllVoucherCountByVisitId(visi.get_id())>0)
                            VoucherCount = 1;
                        break;
                    }
                }

                customerstatuslist.add(new CustomerStatus(userid,item.getcustomerUuid(),visitedCount,
                        VoucherCount, 1,sdf.format(currentDate), item.getRoutID(), item.getZoneID()));
            }else{
                Integer visitedCount = 0;
                Integer VoucherCount = 0;
                for (Visit vc:visitLst) {
                    if (vc.getCustomerId().toString().equals(item.getcustomerUuid().toString())) {
                        visitedCount = 1;
                        if (this.GetAllVoucherCountByVisitId(vc.get_id()) > 0)
                            VoucherCount = 1;
                        break;
                    }
                }
                // Non-current customers with no exported visit are left out of the list.
                if(visitedCount==1) {
                    CustomerStatus customerStatus = new CustomerStatus(userid, item.getcustomerUuid(),
                            visitedCount, VoucherCount, 0, sdf.format(currentDate), item.getRoutID(),
                            item.getZoneID());
                    customerstatuslist.add(customerStatus);
                }
            }
        }
        return customerstatuslist;
    }

    public ItemExpiration getItemExpirationById(UUID _itemId, String ExpirationDate, String BatchNumber) {
        //Returns item Expiration
        String selectQuery = "SELECT * FROM item_expiration WHERE item_id = '"+_itemId.toString()+"' " +
                " and balance>0 AND expiration_date=? AND batch_number=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(ExpirationDate), String.valueOf(BatchNumber)});
        ItemExpiration ieObj = new ItemExpiration();
        if (c.moveToFirst()) {
            ieObj.setFld_item_id_ref(UUID.fromString(c.getString(c.getColumnIndex("item_id"))));
            ieObj.setFld_batch_number(c.getString(c.getColumnIndex("batch_number")));
            ieObj.setFld_expiration_date(c.getString(c.getColumnIndex("expiration_date")));
            ieObj.setBalance(c.getDouble(c.getColumnIndex("balance")));
            c.close();
        } else {
            return null;
        }
        return ieObj;
    }
}
