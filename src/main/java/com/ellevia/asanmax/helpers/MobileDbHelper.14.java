package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.ellevia.asanmax.models.customer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Helper for the local "customers" table. Booleans are stored as 1/0, and readers treat only 1 as
 * true. Rows carry the current "user_id" setting in _user_id, which several queries filter on.
 * Most methods open the database and close it before returning.
 */
public class MobileDbHelper extends SQLiteOpenHelper {


	/**
	 * A null or empty input returns every customer. Otherwise it matches a substring of either
	 * name or code, passed as bound arguments. Both cases are sorted by name, and the cursor is
	 * left on the first row.
	 */
	public Cursor fetchCustomerByNameCode(String inputText) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur;
		if (inputText == null || inputText.length() == 0) {
			cur = db.query("customers", null, null, null, null, null, "name");
		} else {
			cur = db.query("customers", null, "name like ? OR code like ? ",
					new String[]{"%" + inputText + "%", "%" + inputText + "%"}, null, null, "name");
		}

		if (cur != null) {
			cur.moveToFirst();
		}
		db.close();
		return cur;
	}


	/**
	 * Deletes only rows with is_new = 0, so customers created on the device survive. Returns the
	 * number of rows removed.
	 */
	public long DeleteAllCustomer() {
		// getReadableDatabase normally hands back the writable database, which the delete needs.
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "delete from customers WHERE is_new = 0" ;
		SQLiteStatement statement = db.compileStatement(sql);
		long count = statement.executeUpdateDelete();
		db.close();
		return count;
	}

	/**
	 * Unlike DeleteAllCustomer, this also removes rows with is_new = 1.
	 */
	public long DeleteAllCustomerAndNew() {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "delete from customers";
		SQLiteStatement statement = db.compileStatement(sql);
		long count = statement.executeUpdateDelete();
		db.close();
		return count;
	}

	/**
	 * Unlike insertCustomerList, this writes neither customer_is_current nor
	 * filled_questionnaires.
	 */
	public void insertCustomer(customer cust) {
		String currentUserName = getSettingValue("user_id");
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("customer_id", cust.getcustomerUuid().toString());
		values.put("name", cust.getName());
		// toString on a null group reference throws, so the column is left out instead of the
		// insert aborting.
		try {
			values.put("customer_group_id_ref", cust.getCustomer_group_id_ref().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		values.put("code", cust.getCode());
		values.put("price_group", cust.getPriceGroup());
		values.put("address", cust.getAdress());
		values.put("phone", cust.getPhone());
		values.put("location", cust.getLocation());
		values.put("lat", cust.get_Lat());
		values.put("long", cust.get_long());
		values.put("balance", cust.getBalance());
		values.put("discount", cust.getDiscount());
		values.put("date_created", cust.getFld_date_created());
		values.put("_user_id", currentUserName);
		values.put("is_new", cust.isNew() ? 1 : 0);
		// Each optional column gets its own try, so a throwing getter drops only that column.
		try {
			values.put("zone_id", cust.getZoneID());
		} catch (Exception e) {
		}
		try {
			values.put("route_id", cust.getRoutID());
		} catch (Exception e) {
		}

		try {
			values.put("zone_name", cust.getZoneName());

		} catch (Exception e) {
		}
		try {
			values.put("rout_name", cust.getRouteName());
		} catch (Exception e) {
		}

		try {
			values.put("last_visit_amount", cust.getLastVisitAmount());
		} catch (Exception e) {
		}

		try {
			values.put("last_visit_date", cust.getLastVisitDate());
		} catch (Exception e) {
		}
		try {
			values.put("date_created", cust.getFld_date_created());
		} catch (Exception e) {
		}

		try {
			values.put("owner", cust.getOwner());
		} catch (Exception e) {
		}

		try {
			values.put("account_max_credit", cust.getFld_account_max_credit());
		} catch (Exception e) {
		}
		try {
			values.put("is_deferred", cust.isFld_default_is_deferred() ? 1 : 0);
		} catch (Exception e) {
		}

		// Inserting Row
		db.insertOrThrow("customers", null, values);
		db.close();
	}
	/**
	 * All rows go in inside one transaction, so the list is committed at once rather than row by
	 * row. The user id is read once and stamped on every row. An empty list commits nothing.
	 */
	public void insertCustomerList(List<customer> custList) {
		String currentUserName = getSettingValue("user_id");
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		for (customer cust : custList) {
			ContentValues values = new ContentValues();

			values.put("customer_id", cust.getcustomerUuid().toString());
			values.put("name", cust.getName());
			try {
				values.put("customer_group_id_ref", cust.getCustomer_group_id_ref().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only this insert path writes customer_is_current, which GetAllCustomers reads back.
			values.put("customer_is_current", cust.getFld_is_current());
			values.put("code", cust.getCode());
			values.put("price_group", cust.getPriceGroup());
			values.put("address", cust.getAdress());
			values.put("phone", cust.getPhone());
			values.put("location", cust.getLocation());
			values.put("lat", cust.get_Lat());
			values.put("long", cust.get_long());
			values.put("balance", cust.getBalance());
			values.put("discount", cust.getDiscount());
			values.put("date_created", cust.getFld_date_created());
			values.put("_user_id", currentUserName);
			values.put("is_new", cust.isNew() ? 1 : 0);
			try {
				values.put("zone_id", cust.getZoneID());
			} catch (Exception e) {
			}
			try {
				values.put("route_id", cust.getRoutID());
			} catch (Exception e) {
			}

			try {
				values.put("zone_name", cust.getZoneName());

			} catch (Exception e) {
			}
			try {
				values.put("rout_name", cust.getRouteName());
			} catch (Exception e) {
			}

			try {
				values.put("last_visit_amount", cust.getLastVisitAmount());
			} catch (Exception e) {
			}

			try {
				values.put("last_visit_date", cust.getLastVisitDate());
			} catch (Exception e) {
			}
			try {
				values.put("date_created", cust.getFld_date_created());
			} catch (Exception e) {
			}

			try {
				values.put("owner", cust.getOwner());
			} catch (Exception e) {
			}

			try {
				values.put("account_max_credit", cust.getFld_account_max_credit());
			} catch (Exception e) {
			}
			try {
				values.put("is_deferred", cust.isFld_default_is_deferred() ? 1 : 0);
			} catch (Exception e) {
			}

			values.put("filled_questionnaires",cust.getFld_filled_questionnaires());
			// Inserting Row
			db.insertOrThrow("customers", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}
	/**
	 * Acts as an upsert. It updates the row with this customer_id and inserts the same values when
	 * no row matched.
	 */
	public void updateCustomer(customer cust) {
		String currentUserName = getSettingValue("user_id");
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("customer_id", cust.getcustomerUuid().toString());
		values.put("name", cust.getName());
		try {
			values.put("customer_group_id_ref", cust.getCustomer_group_id_ref().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		values.put("code", cust.getCode());
		values.put("price_group", cust.getPriceGroup());
		values.put("address", cust.getAdress());
		values.put("phone", cust.getPhone());
		values.put("location", cust.getLocation());
		values.put("lat", cust.get_Lat());
		values.put("long", cust.get_long());
		values.put("balance", cust.getBalance());
		values.put("discount", cust.getDiscount());
		values.put("_user_id", currentUserName);
		values.put("is_new", cust.isNew() ? 1 : 0);
		try {
			values.put("zone_id", cust.getZoneID());
		} catch (Exception e) {
		}
		try {
			values.put("route_id", cust.getRoutID());
		} catch (Exception e) {
		}

		try {
			values.put("zone_name", cust.getZoneName());

		} catch (Exception e) {
		}
		try {
			values.put("rout_name", cust.getRouteName());
		} catch (Exception e) {
		}

		try {
			values.put("last_visit_amount", cust.getLastVisitAmount());
		} catch (Exception e) {
		}

		try {
			values.put("last_visit_date", cust.getLastVisitDate());
		} catch (Exception e) {
		}
		try {
			values.put("date_created", cust.getFld_date_created());
		} catch (Exception e) {
		}

		try {
			values.put("owner", cust.getOwner());
		} catch (Exception e) {
		}

		try {
			values.put("account_max_credit", cust.getFld_account_max_credit());
		} catch (Exception e) {
		}
		try {
			values.put("is_deferred", cust.isFld_default_is_deferred() ? 1 : 0);
		} catch (Exception e) {
		}
		values.put("filled_questionnaires",cust.getFld_filled_questionnaires());
		// updating Row, inserting it when no row was updated
		long affectedRows = db.update("customers", values, "customer_id = '" + cust.getcustomerUuid().toString() + "'", null);
		if (affectedRows <= 0) {
			db.insertOrThrow("customers", null, values);
		}
		db.close();
	}

	/**
	 * Returns the ids of the current user's customers whose filled_questionnaires text contains
	 * the questionnaire id in upper case. The ids are joined with a trailing comma, e.g. "a,b,".
	 * Returns "" when nothing matches or any step throws.
	 */
	public String  getCustomerFilledQuestionnaires(UUID questionnaireID ) {
		String  fld_filled_questionnaires = "";
		try {
			String currentUserName = getSettingValue("user_id");
			List<String> customers = new ArrayList<String>();

			String selectQuery = "SELECT  customer_id FROM customers WHERE  filled_questionnaires like '%"
					+ questionnaireID.toString().toUpperCase() + "%' and _user_id = '" + currentUserName + "'";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);
			// looping through all rows and joining the ids with commas
			if (c.moveToFirst()) {
				do {
					// Each id is followed by a comma, so a non-empty result always ends with ",".
					fld_filled_questionnaires += c.getString(c.getColumnIndex("customer_id")) + ",";
				} while (c.moveToNext());

				if (c != null) {
					c.close();
				}
			}
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fld_filled_questionnaires;
	}

	/**
	 * Returns the number of rows updated, 0 when the id is not present. It does not filter on
	 * _user_id.
	 */
	public long updateCustomerLocation(customer cust) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("lat", cust.get_Lat());
		values.put("long", cust.get_long());
		values.put("is_location_changed", cust.isLocationChanged() ? 1 : 0);

		// updating Row
		long affectedRows = db.update("customers", values, "customer_id = ?",
				new String[] {String.valueOf(cust.getcustomerUuid())});
		db.close();

		return affectedRows;
	}


	/**
	 * Limited to rows of the current user. Returns 0 when the customer is missing or belongs to
	 * someone else.
	 */
	public long updateCustomerInfo(customer cust) {
		String currentUserName = getSettingValue("user_id");
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();


		values.put("address", cust.getAdress());
		values.put("phone", cust.getPhone());
		values.put("is_info_changed", cust.isFld_is_info_changed() ? 1 : 0);


		// updating Row
		long affectedRows = db.update("customers", values, "customer_id = ? and _user_id = '" + currentUserName + "'",
				new String[]{String.valueOf(cust.getcustomerUuid())});
		db.close();
		return affectedRows;
	}


	/**
	 * Returns null when no row is found.
	 */
	public customer GetCustomerById(UUID customer_id) {
		Cursor c = this.fetchCustomerById(customer_id, null, null, 0);
		if (c.moveToFirst()) {
			customer cust = new customer();
			cust.setcustomerUuid(UUID.fromString(c.getString(c.getColumnIndex("customer_id"))));
			cust.setId(c.getLong(c.getColumnIndex("_id")));
			cust.setName(c.getString(c.getColumnIndex("name")));
			cust.setCode(c.getString(c.getColumnIndex("code")));
			cust.setPriceGroup(c.getInt(c.getColumnIndex("price_group")));
			cust.setAdress(c.getString(c.getColumnIndex("address")));
			cust.setPhone(c.getString(c.getColumnIndex("phone")));
			cust.setLocation(c.getString(c.getColumnIndex("location")));
			cust.set_Lat(c.getDouble(c.getColumnIndex("lat")));
			cust.set_long(c.getDouble(c.getColumnIndex("long")));
			cust.setBalance(c.getDouble(c.getColumnIndex("balance")));
			cust.setDiscount(c.getDouble(c.getColumnIndex("discount")));
			cust.setZoneID(c.getString(c.getColumnIndex("zone_id")));
			cust.setRoutID(c.getString(c.getColumnIndex("route_id")));
			cust.setZoneName(c.getString(c.getColumnIndex("zone_name")));
			cust.setRouteName(c.getString(c.getColumnIndex("rout_name")));
			cust.setLocationChanged(c.getInt(c.getColumnIndex("is_location_changed")) == 1);
			cust.setFld_is_info_changed(c.getInt(c.getColumnIndex("is_info_changed")) == 1);
			cust.setFld_default_is_deferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);
			cust.setLastVisitAmount(c.getDouble(c.getColumnIndex("last_visit_amount")));
			cust.setLastVisitDate(c.getString(c.getColumnIndex("last_visit_date")));
			cust.setOwner(c.getString(c.getColumnIndex("owner")));

			// A NULL credit limit maps to null here, not 0.0 as in the list readers.
			cust.setFld_account_max_credit((c.isNull(c.getColumnIndex("account_max_credit")) ?
					null : c.getDouble(c.getColumnIndex("account_max_credit"))));
			// This overrides the value set a few lines above, so a NULL is_deferred becomes null
			// rather than false.
			cust.setFld_default_is_deferred((!c.isNull(c.getColumnIndex("is_deferred"))) ?
					c.getInt(c.getColumnIndex("is_deferred")) == 1 : null);

			// UUID.fromString throws on a null or malformed value, which leaves the group
			// reference unset.
			try {
				cust.setCustomer_group_id_ref(UUID.fromString(c.getString
						(c.getColumnIndex("customer_group_id_ref"))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (c != null)
				c.close();

			return cust;
		} else
			return null;
	}

	/**
	 * Every returned customer is marked new, whatever is_new holds in the row. A NULL
	 * account_max_credit reads as 0.0, and a NULL is_deferred reads as false.
	 */
	public List<customer> GetAllCustomers(Double Lat, Double lng, int IsCurrentOnly) {
		List<customer> customers = new ArrayList<customer>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c;
		c = this.fetchCustomerById(null, Lat, lng, IsCurrentOnly);

		if (c.moveToFirst()) {
			do {
				customer cust = new customer();
				cust.setcustomerUuid(UUID.fromString(c.getString(c.getColumnIndex("customer_id"))));
				cust.setId(c.getLong(c.getColumnIndex("_id")));
				cust.setName(c.getString(c.getColumnIndex("name")));
				cust.setCode(c.getString(c.getColumnIndex("code")));
				cust.setPriceGroup(c.getInt(c.getColumnIndex("price_group")));
				cust.setAdress(c.getString(c.getColumnIndex("address")));
				cust.setPhone(c.getString(c.getColumnIndex("phone")));
				cust.setLocation(c.getString(c.getColumnIndex("location")));
				cust.set_Lat(c.getDouble(c.getColumnIndex("lat")));
				cust.set_long(c.getDouble(c.getColumnIndex("long")));
				cust.setBalance(c.getDouble(c.getColumnIndex("balance")));
				cust.setDiscount(c.getDouble(c.getColumnIndex("discount")));
				cust.setFld_is_current(c.getString(c.getColumnIndex("customer_is_current")));
				cust.setNew(true);
				cust.setZoneID(c.getString(c.getColumnIndex("zone_id")));
				cust.setRoutID(c.getString(c.getColumnIndex("route_id")));
				cust.setZoneName(c.getString(c.getColumnIndex("zone_name")));
				cust.setRouteName(c.getString(c.getColumnIndex("rout_name")));
				cust.setLocationChanged(c.getInt(c.getColumnIndex("is_location_changed")) == 1);
				cust.setFld_is_info_changed(c.getInt(c.getColumnIndex("is_info_changed")) == 1);
				cust.setLastVisitDate(c.getString(c.getColumnIndex("last_visit_date")));
				cust.setLastVisitAmount(c.getDouble(c.getColumnIndex("last_visit_amount")));
				cust.setOwner(c.getString(c.getColumnIndex("owner")));
				cust.setFld_account_max_credit(c.getDouble(c.getColumnIndex("account_max_credit")));
				cust.setFld_default_is_deferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);

				// the "distance" column holds the squared distance
				if (Lat != null && lng != null && Lat != 0.0 && lng != 0.0
						&& !c.isNull(c.getColumnIndex("distance"))
						&& cust.get_long() != 0.0)
					cust.setDistance(Math.pow(c.getDouble(c.getColumnIndex("distance")), 0.5));


				// Adding customer to list
				customers.add(cust);
			} while (c.moveToNext());

			if (c != null)
				c.close();
		}
		db.close();

		return customers;
	}

	/**
	 * Counts distinct customer ids of the current user and returns the count as text. COUNT always
	 * yields one row, so the loop runs once.
	 */
	public String GetAllCustomersCount() {
		String customersCount = "0";
		String currentUserName = getSettingValue("user_id");
		List<String> customers = new ArrayList<String>();

		String selectQuery = "SELECT COUNT(DISTINCT ( customer_id ) ) as fld_customers_counted FROM customers WHERE  _user_id = '"
				+ currentUserName + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				customersCount = c.getString(c.getColumnIndex("fld_customers_counted"));
			} while (c.moveToNext());

			if (c != null) {
				c.close();
			}
		}
		db.close();
		return customersCount;
	}

	/**
	 * Rows come back marked not new, and is_info_changed is set true because the query selects
	 * only those rows.
	 */
	public List<customer> GetInfoChangedCustomers() {
		String currentUserName = getSettingValue("user_id");
		List<customer> customers = new ArrayList<customer>();
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "SELECT * FROM customers WHERE is_info_changed = 1 and _user_id = '" + currentUserName + "'";

		Cursor c = db.rawQuery(query, null);

		if (c.moveToFirst()) {
			do {
				customer cust = new customer();
				cust.setcustomerUuid(UUID.fromString(c.getString(c.getColumnIndex("customer_id"))));
				cust.setId(c.getLong(c.getColumnIndex("_id")));
				cust.setName(c.getString(c.getColumnIndex("name")));
				cust.setCode(c.getString(c.getColumnIndex("code")));
				cust.setPriceGroup(c.getInt(c.getColumnIndex("price_group")));
				cust.setAdress(c.getString(c.getColumnIndex("address")));
				cust.setPhone(c.getString(c.getColumnIndex("phone")));
				cust.setLocation(c.getString(c.getColumnIndex("location")));
				cust.set_Lat(c.getDouble(c.getColumnIndex("lat")));
				cust.set_long(c.getDouble(c.getColumnIndex("long")));
				cust.setBalance(c.getDouble(c.getColumnIndex("balance")));
				cust.setDiscount(c.getDouble(c.getColumnIndex("discount")));
				cust.setNew(false);
				cust.setZoneID(c.getString(c.getColumnIndex("zone_id")));
				cust.setRoutID(c.getString(c.getColumnIndex("route_id")));
				cust.setZoneName(c.getString(c.getColumnIndex("zone_name")));
				cust.setRouteName(c.getString(c.getColumnIndex("rout_name")));
				cust.setLastVisitAmount(c.getDouble(c.getColumnIndex("last_visit_amount")));
				cust.setLastVisitDate(c.getString(c.getColumnIndex("last_visit_date")));
				cust.setOwner(c.getString(c.getColumnIndex("owner")));
				cust.setFld_account_max_credit(c.getDouble(c.getColumnIndex("account_max_credit")));
				cust.setFld_default_is_deferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);
				cust.setFld_is_info_changed(true);

				// Adding customer to list
				customers.add(cust);
			} while (c.moveToNext());

			if (c != null)
				c.close();
		}

		db.close();

		return customers;
	}

	/**
	 * Rows come back marked not new, and is_location_changed is set true because the query selects
	 * only those rows.
	 */
	public List<customer> GetLocChangedCustomers() {
		String currentUserName = getSettingValue("user_id");
		List<customer> customers = new ArrayList<customer>();
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "SELECT * FROM customers WHERE is_location_changed = 1 and _user_id = '" + currentUserName + "'";

		Cursor c = db.rawQuery(query, null);

		if (c.moveToFirst()) {
			do {
				customer cust = new customer();
				cust.setcustomerUuid(UUID.fromString(c.getString(c.getColumnIndex("customer_id"))));
				cust.setId(c.getLong(c.getColumnIndex("_id")));
				cust.setName(c.getString(c.getColumnIndex("name")));
				cust.setCode(c.getString(c.getColumnIndex("code")));
				cust.setPriceGroup(c.getInt(c.getColumnIndex("price_group")));
				cust.setAdress(c.getString(c.getColumnIndex("address")));
				cust.setPhone(c.getString(c.getColumnIndex("phone")));
				cust.setLocation(c.getString(c.getColumnIndex("location")));
				cust.set_Lat(c.getDouble(c.getColumnIndex("lat")));
				cust.set_long(c.getDouble(c.getColumnIndex("long")));
				cust.setBalance(c.getDouble(c.getColumnIndex("balance")));
				cust.setDiscount(c.getDouble(c.getColumnIndex("discount")));
				cust.setNew(false);
				cust.setZoneID(c.getString(c.getColumnIndex("zone_id")));
				cust.setRoutID(c.getString(c.getColumnIndex("route_id")));
				cust.setZoneName(c.getString(c.getColumnIndex("zone_name")));
				cust.setRouteName(c.getString(c.getColumnIndex("rout_name")));
				cust.setLastVisitAmount(c.getDouble(c.getColumnIndex("last_visit_amount")));
				cust.setLastVisitDate(c.getString(c.getColumnIndex("last_visit_date")));
				cust.setOwner(c.getString(c.getColumnIndex("owner")));
				cust.setFld_account_max_credit(c.getDouble(c.getColumnIndex("account_max_credit")));
				cust.setFld_default_is_deferred(c.getInt(c.getColumnIndex("is_deferred")) == 1);
				cust.setLocationChanged(true);

				// Adding customer to list
				customers.add(cust);
			} while (c.moveToNext());

			if (c != null)
				c.close();
		}

		db.close();

		return customers;
	}
}
