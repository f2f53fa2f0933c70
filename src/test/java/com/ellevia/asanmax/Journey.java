package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming.VouchersType;
import com.ellevia.asanmax.models.Coordination;
import com.ellevia.asanmax.models.Visit;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.customer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** The user's paths through the screens, and the app's own ways of saving data, shared by the tests. */
final class Journey {

    static final String CORNER_MARKET = "e0000000-0000-0000-0000-000000000001";
    static final String FAMILY_STORE = "e0000000-0000-0000-0000-000000000002";

    private Journey() {
    }

    /** Starts the tour on the dashboard, if not yet, and lets its tracking service receive a GPS fix. */
    static void startTourAt(MainActivity main, double lat, double lng) {
        if (!MainActivity.visitStarted) {
            ((View) main.findViewById(R.id.txtTourToggle).getParent()).performClick();
            Robolectric.buildService(LocationService.class, shadowOf(main.getApplication()).getNextStartedService()).create();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dashboard tile, then a tap on the first customer of the list (by name: Corner Market). */
    static CustomerDetailActivity openFirstCustomer(MainActivity main) {
        ((View) main.findViewById(R.id.txtCustomerList).getParent()).performClick();
        CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf((ListView) list.findViewById(R.id.customer_list_view)).performItemClick(0);
        return Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The first customer's details, then Start visit; returns the details screen. */
    static CustomerDetailActivity clickStartVisit(MainActivity main) {
        CustomerDetailActivity detail = openFirstCustomer(main);
        detail.findViewById(R.id.btnStartVisit).performClick();
        return detail;
    }

    /** Dashboard tile, a tap on Corner Market (first by name), then Start visit; returns the visit screen. */
    static VisitActivity openVisit(MainActivity main) {
        CustomerDetailActivity detail = clickStartVisit(main);
        return Robolectric.buildActivity(VisitActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** The visit screen opened straight for a customer. */
    static VisitActivity visitOf(UUID customer) {
        Intent intent = new Intent().putExtra("com.ellevia.asanmaxapp.CUSTOMER_ID", customer);
        return Robolectric.buildActivity(VisitActivity.class, intent).setup().get();
    }

    /** The dashboard's Vouchers tile. */
    static ViewVouchersActivity openVouchers(MainActivity main) {
        ((View) main.findViewById(R.id.txtVouchers).getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ViewVouchersActivity.class, next).setup().get();
    }

    /** Clicks a tab of the strip above the pager. */
    static void clickTab(ViewVouchersActivity activity, int index) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of one voucher type. */
    static View page(ViewVouchersActivity activity, VouchersType type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ViewVouchersFragment && ((ViewVouchersFragment) f).getVoucherType() == type) {
                return f.getView();
            }
        }
        return null;
    }

    /** The rows the page's list shows now. */
    static List<View> rows(View page) {
        return rows((AbsListView) page.findViewById(R.id.lstvwVouchers));
    }

    /** The rows a list or grid shows now, laid out as on a tall screen. */
    static List<View> rows(AbsListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** One value read from the app's local store. */
    static String local(String sql) {
        android.database.Cursor c = new MobileDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery(sql, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    private static MobileDbHelper db() {
        return new MobileDbHelper(RuntimeEnvironment.getApplication());
    }

    /** One voucher line of an item in pieces, as VoucherDetailActivity builds it. */
    static VoucherDetails line(String itemId, String storeUnitId, double price, double qty, String storeId) {
        VoucherDetails line = new VoucherDetails();
        line.set_Item(db().getItemById(UUID.fromString(itemId), null));
        line.set_Item_id_ref(line.get_Item().getFld_item_id());
        line.set_Item_store_unit_id_ref(UUID.fromString(storeUnitId));
        line.set_Unit_id_ref(UUID.fromString("10000000-0000-0000-0000-000000000001"));
        line.set_Unit_scale(1);
        line.set_Unite_price(price);
        line.set_Quantity(qty);
        line.set_QuantityWithScale(qty);
        line.set_store_id_ref(storeId);
        return line;
    }

    /** A voucher of the salesman for the customer as VoucherNewActivity's save fills it in (not yet stored). */
    static Voucher voucher(VouchersType type, String customerId, Date date, double total, double paid, VoucherDetails... lines) {
        MobileDbHelper db = db();
        Voucher v = new Voucher();
        v.set_Voucher_UUID(UUID.randomUUID());
        v.set_isDeferred(paid < total);
        v.set_Customer(db.GetCustomerById(UUID.fromString(customerId)));
        v.set_CustomerId(v.get_Customer().getcustomerUuid());
        v.set_Date(date);
        v.set_VoucherNumber(String.valueOf(db.GetLatestVoucherNoPerType(type)));
        v.set_Paid(paid);
        v.set_Total(total);
        v.set_VoucherType(type.ordinal());
        v.set_route_id(db.getSettingValue("currentroutid"));
        v.set_user_id(UUID.fromString(db.getSettingValue("user_id")));
        v.setNotes("");
        v.set_VoucherDetails(new ArrayList<>(Arrays.asList(lines)));
        return v;
    }

    /** Stores the voucher with the calls VoucherNewActivity's save makes; returns its id. */
    static long save(Voucher v) {
        return db().InsertVoucherWithDetail(v);
    }

    /** Saves a voucher with one line of orange juice (pieces). */
    static long saveVoucher(VouchersType type, String customerId, double qty, double price, double paid) {
        return save(voucher(type, customerId, new Date(), qty * price, paid, line("20000000-0000-0000-0000-000000000002",
                "21000000-0000-0000-0000-000000000003", price, qty, "00000000-0000-0000-0000-000000000000")));
    }

    /** Saves a sale of apple juice (one line per quantity, paid in full) from the van's store. */
    static long saveSale(String customerId, Date date, boolean inVisit, double... quantities) {
        VoucherDetails[] lines = new VoucherDetails[quantities.length];
        double total = 0;
        for (int i = 0; i < quantities.length; i++) {
            lines[i] = line("20000000-0000-0000-0000-000000000001", "21000000-0000-0000-0000-000000000001",
                    1500, quantities[i], "c0000000-0000-0000-0000-000000000001");
            lines[i].set_BatchNumber("B-1001");
            lines[i].set_ExpirationDate("2027-06-30");
            total += quantities[i] * 1500;
        }
        Voucher v = voucher(VouchersType.Sale, customerId, date, total, total, lines);
        if (inVisit) {
            v.setVisitId(-1L);
        }
        return save(v);
    }

    /** Ends a visit of the customer holding the given vouchers, as VisitActivity.SaveVisit does. */
    static void saveVisit(String customerId, Date end, Long... voucherIds) {
        Visit visit = new Visit();
        visit.setStartDate(new Date(end.getTime() - 15 * 60 * 1000));
        visit.setEndDate(end);
        visit.setStartLat(36.19);
        visit.setStartLong(44.01);
        visit.setEndLat(36.19);
        visit.setEndLong(44.01);
        visit.setNot("Shelf refilled");
        visit.setVouchersIds(Arrays.asList(voucherIds));
        visit.setCustomerId(UUID.fromString(customerId));
        db().InsertVisit(visit);
    }

    /** A new phone for one customer and a new position for another, as CustomerDetailActivity saves them. */
    static void changeCustomers() {
        MobileDbHelper db = db();
        customer info = new customer();
        info.setcustomerUuid(UUID.fromString(CORNER_MARKET));
        info.setPhone("0750 123 4567");
        info.setAdress("Main street 2");
        info.setFld_is_info_changed(true);
        db.updateCustomerInfo(info);
        customer moved = new customer();
        moved.setcustomerUuid(UUID.fromString(FAMILY_STORE));
        moved.set_Lat(36.25);
        moved.set_long(44.07);
        moved.setLocationChanged(true);
        db.updateCustomerLocation(moved);
    }

    /** A GPS point as LocationService stores it. */
    static void savePosition() {
        Coordination point = new Coordination();
        point.set_Lat(36.21);
        point.set_long(44.03);
        point.set_Alt(400.0);
        point.set_Speed(12f);
        point.set_Date(new Date());
        db().InsertCoordination(point);
    }

    /** Opens the screen that the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, started);
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent.filterEquals(started)) {
            shadowOf(from).getNextStartedActivityForResult();
            shadowOf(screen.get()).setCallingActivity(from.getComponentName());
        }
        return screen.setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of a list whose texts contain the given text. */
    static void clickRow(ListView list, String text) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, p, list.getAdapter().getItemId(p));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }

    /** The dashboard's options menu → Settings: picks the line-entry interface and the printer, then Save. */
    static void settings(MainActivity main, int interfaceRadio, int printer) {
        shadowOf(main).clickMenuItem(R.id.setting);
        SettingsActivity screen = next(main, SettingsActivity.class);
        ((RadioGroup) screen.findViewById(R.id.radio_store_voucher_interface)).check(interfaceRadio);
        ((Spinner) screen.findViewById(R.id.switchPrinter)).setSelection(printer);
        screen.findViewById(R.id.btnSavePrinterSett).performClick();
    }

    /** Dashboard tour toggle, then the customer's detail screen → Start visit; returns the visit screen. */
    static VisitActivity startVisit(MainActivity main, UUID customer) {
        if (!MainActivity.visitStarted) {
            ((View) main.findViewById(R.id.txtTourToggle).getParent()).performClick();
        }
        Intent i = new Intent(main, CustomerDetailActivity.class);
        i.putExtra(CustomerDetailActivity.CUSTOMER_ID, customer);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, i).setup().get();
        detail.findViewById(R.id.btnStartVisit).performClick();
        return next(detail, VisitActivity.class);
    }

    /** In the form (interface 1): picks the item in ItemsActivity, the unit, the quantity and a typed percent, then Add. */
    static VoucherDetailActivity formLine(VoucherNewActivity voucher, String item, String unit, String qty, String... percent) {
        VoucherDetailActivity line = next(voucher, VoucherDetailActivity.class);
        ItemsActivity items = next(line, ItemsActivity.class);
        clickRow(items.findViewById(R.id.item_list_view), item);
        back(items, line);
        Spinner units = line.findViewById(R.id.switchUnit);
        for (int p = 0; p < units.getCount(); p++) {
            if (units.getItemAtPosition(p).toString().equals(unit)) units.setSelection(p);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) line.findViewById(R.id.txtItemQuantity)).setText(qty);
        if (percent.length > 0) type(line, R.id.txtItemDiscount, percent[0]);
        line.findViewById(R.id.btnAddItem).performClick();
        return line;
    }

    /** The voucher's lines as shown: "item qty unit price discount expiry" (+ " free n" / " promo"). */
    static List<String> lines(VoucherNewActivity voucher) {
        ListView list = voucher.findViewById(R.id.vouchers_list);
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            String line = "";
            for (int id : new int[]{R.id.txtVitemName, R.id.txtVitemQty, R.id.txtVitemUnit, R.id.txtVitemUnitPrice, R.id.txtVitemDiscount, R.id.txtVitemExpiration, R.id.txtVitemFreeQty}) {
                TextView t = row.findViewById(id);
                if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) line += (line.isEmpty() ? "" : " ") + t.getText();
            }
            if (row.findViewById(R.id.btnIsPromo).getVisibility() == View.VISIBLE) line += " promo";
            rows.add(line);
        }
        return rows;
    }

    /** VisitActivity's voucher button → VoucherNewActivity. */
    static VoucherNewActivity newVoucher(VisitActivity visit, int button) {
        visit.findViewById(button).performClick();
        return next(visit, VoucherNewActivity.class);
    }

    /** Save, then answers the Print? question. */
    static void save(VoucherNewActivity voucher, boolean print) {
        shadowOf(voucher).clickMenuItem(R.id.action_save);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(voucher.getString(R.string.print_msg), shadowOf(question).getMessage().toString());
        question.getButton(print ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(voucher.isFinishing());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into a field the way a user does: it has the focus while the text changes. */
    static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
