package com.ellevia.asanmax;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Setting_pair;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

import sqlserverstub.SqlServerStub;

/** Test helper: the SQL Server stand-in filled with the example data, and the app pointed at it. */
final class BackOffice implements AutoCloseable {

    final SqlServerStub server;

    BackOffice() throws Exception {
        server = SqlServerStub.start("127.0.0.1", 0, Paths.get("stubs/sqlserver/example-data.sql"));
        MobileDbHelper db = new MobileDbHelper(RuntimeEnvironment.getApplication());
        db.InsertSettingPair(new Setting_pair("sqlurl", "127.0.0.1:" + server.port() + "/AsanAccounting", false));
        db.InsertSettingPair(new Setting_pair("sqlusername", "sa", false));
        db.InsertSettingPair(new Setting_pair("sqlpassword", "Stub-Pass-1", false));
    }

    /** The first column of the first row of a query on the server's store. */
    String scalar(String sql) throws Exception {
        try (Connection c = server.store(); Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
            return r.next() ? r.getString(1) : null;
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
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
