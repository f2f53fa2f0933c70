package com.ellevia.asanmax;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.ellevia.asanmax.adapters.ImgDetailItemsVoucherAdapter;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Setting_pair;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

import sqlserverstub.SqlServerStub;

/** Test helper: the SQL Server stand-in filled with the example data, and the app pointed at it. */
final class BackOffice implements AutoCloseable {

    final SqlServerStub server;

    /** Extra data files (src/test/resources/...) run after the example data. */
    BackOffice(String... extraDataFiles) throws Exception {
        Path[] files = new Path[extraDataFiles.length + 1];
        files[0] = Paths.get("stubs/sqlserver/example-data.sql");
        for (int i = 0; i < extraDataFiles.length; i++) {
            files[i + 1] = Paths.get(extraDataFiles[i]);
        }
        server = SqlServerStub.start("127.0.0.1", 0, files);
        pointAppAt(server.port());
        freshProcess();
    }

    /**
     * Robolectric keeps the app's classes loaded from one test to the next: the static state a new
     * app process starts with is set back here, so no test sees what another one left.
     */
    static void freshProcess() {
        MainActivity.visitStarted = false;
        LocationService.lastUserLocation = null;
        VoucherNewActivity._addVoucherDetail = null;
        VoucherNewActivity.m_adapter = null;
        ItemsVoucherListActivity.allVouchersList.clear();
        ImgDetailItemsVoucherListActivity.allVouchersList.clear();
        VoucherImgSlidePagerActivity.tempVDList.clear();
        ImgDetailItemsVoucherAdapter.voucherList = null;
        CustomerDetailActivity.CustomerDetailActivity_CustomerID = null;
        ItemsImgActivity.tabID = null;
        SynchronizerService.IntervalMinutes = 1L;
        Setting_pair.key_build_number = " ";
    }

    /** The server settings that ConfigurationsActivity stores, for the stand-in on this machine. */
    static void pointAppAt(int port) {
        MobileDbHelper db = new MobileDbHelper(RuntimeEnvironment.getApplication());
        db.InsertSettingPair(new Setting_pair("sqlurl", "127.0.0.1:" + port + "/AsanAccounting", false));
        db.InsertSettingPair(new Setting_pair("sqlusername", "sa", false));
        db.InsertSettingPair(new Setting_pair("sqlpassword", "Stub-Pass-1", false));
    }

    /** Runs a statement on the server's store (to change its data in a test). */
    void execute(String sql) throws Exception {
        try (Connection c = server.store(); Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }

    /** The first column of the first row of a query on the server's store. */
    String scalar(String sql) throws Exception {
        try (Connection c = server.store(); Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
            return r.next() ? r.getString(1) : null;
        }
    }

    /** Logs in as the example salesman through the login screen; returns the dashboard it opens. */
    static MainActivity logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUserName)).setText("ahmad");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> login.mAuthTask == null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs the import screen (the drawer's "Import data") to its end; returns the counts it shows. */
    static String importAll() throws Exception {
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
        TextView counts = importer.findViewById(R.id.lblImportCounts);
        importer.findViewById(R.id.btnImport).performClick();
        waitFor(() -> counts.getText().length() > 0);
        return counts.getText().toString();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        server.close();
    }
}
