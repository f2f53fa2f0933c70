/*
 * Drives the tour toggle on the dashboard through a whole tour. Starting it launches
 * LocationService and runs the chronometer, and each GPS fix is stored as a coordinate; ending it
 * asks for confirmation, stops the service and freezes the clock. setUp grants location
 * permissions, and moveTo delivers each fix and idles the main looper so listeners run before the
 * checks. Midway the dashboard is rebuilt while the activity manager reports the service running,
 * to show the tour outlives the activity. The end covers a service that stopped by itself.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Coordination;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The tour started and ended on the dashboard, with the GPS path it records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // windows count as shown, so the chronometer ticks
public class TourTest {

    BackOffice backOffice;
    Application app;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        app = RuntimeEnvironment.getApplication();
        // Fine and coarse location are granted before any activity starts, so the tour can receive
        // fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /** A GPS fix delivered by the location provider. */
    private static void moveTo(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // Idling delivers the simulated fix to its listeners before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTourRunsTheClockAndRecordsThePathUntilItEnds() throws Exception {
        MainActivity main = BackOffice.logIn();
        TextView toggle = main.findViewById(R.id.txtTourToggle);
        Chronometer clock = main.findViewById(R.id.timertour);

        ((View) toggle.getParent()).performClick();
        assertEquals(main.getString(R.string.fa_times_circle), toggle.getText().toString());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // The system creates the service it was asked to start.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();

        moveTo(36.1900, 44.0100);
        // Advances the main looper by 65 seconds, so the chronometer has passed one minute and its
        // text is expected to begin with "01:0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        moveTo(36.1905, 44.0100);   // 55 m further
        assertTrue(clock.getText().toString(), clock.getText().toString().startsWith("01:0"));
        List<Coordination> path = new MobileDbHelper(app).GetAllCoordination();
        // Both fixes are stored in order, the second with the latest latitude, which the static
        // lastUserLocation also holds.
        assertEquals(2, path.size());
        assertEquals(36.1905, path.get(1).get_Lat(), 1e-9);
        assertEquals(36.1905, LocationService.lastUserLocation.getLatitude(), 1e-9);

        // The system reports the service as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationService.class);
        ShadowActivityManager services = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        services.setServices(Collections.singletonList(running));

        // Turning the device, and the return from an import, rebuild the dashboard: the tour goes on.
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        dashboard.recreate();
        // Delivering an OK result to the rebuilt dashboard is expected to make it finish itself.
        dashboard.get().onActivityResult(34, Activity.RESULT_OK, null);
        assertTrue(dashboard.get().isFinishing());
        dashboard.pause().stop().destroy();
        // Destroying the rebuilt dashboard records no service stop, and the static visitStarted
        // flag still reads true, so the tour goes on.
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(MainActivity.visitStarted);

        // Ending the tour asks first.
        ((View) toggle.getParent()).performClick();
        // The press opens a confirmation dialog with the sure message, and only its positive
        // button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.sure_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so work queued by the confirmation runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(main.getString(R.string.fa_play_circle), toggle.getText().toString());
        assertFalse(MainActivity.visitStarted);
        // Robolectric only records the stop, so the test destroys the service controller itself
        // next.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        String stoppedAt = clock.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        moveTo(36.2000, 44.0100);
        // Thirty more seconds and another fix change nothing: the clock text is frozen and still
        // only two coordinates are stored.
        assertEquals(stoppedAt, clock.getText().toString());
        assertEquals(2, new MobileDbHelper(app).GetAllCoordination().size());

        // A tour whose service stopped by itself ends at the next press, and the press after it starts a new one.
        services.setServices(Collections.emptyList());
        ((View) toggle.getParent()).performClick();
        // After the confirmed end the tour is off, so this press starts a new one while no running
        // service is reported.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ((View) toggle.getParent()).performClick();
        // With no running service listed, this press ends the tour without a dialog, shows the
        // already-stopped toast and restores the play icon.
        assertEquals(main.getString(R.string.service_already_stopped), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.fa_play_circle), toggle.getText().toString());
        ((View) toggle.getParent()).performClick();
        // The next press starts a fresh tour.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
