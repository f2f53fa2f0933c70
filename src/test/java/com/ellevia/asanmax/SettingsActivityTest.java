/*
 * Drives the settings screen reached from the dashboard's options menu. It checks what the screen
 * writes to the device database and how it starts or stops the synchronizer service. Each test
 * logs in through BackOffice in setUp, opens the screen with open() and fills and submits the form
 * with save(). It then reads the stored values back through MobileDbHelper, and reads service
 * starts, stops and toasts through Robolectric's shadows. The first test reopens the screen to
 * confirm the form is rebuilt from what was saved; the second covers switching auto-sync off and
 * an interval that cannot be parsed.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.ellevia.asanmax.helpers.MobileDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    BackOffice backOffice;
    MainActivity main;
    MobileDbHelper db;
    /**
     * Robolectric's application, whose shadow records the services the settings screen starts and
     * stops.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        main = BackOffice.logIn();
        // Built on the logged-in activity so it reads the same database the settings screen writes
        // to.
        db = new MobileDbHelper(main);
    }

    @After
    public void tearDown() {
        // Closes the back office opened in setUp so the next test starts from its own state.
        backOffice.close();
    }

    /** The dashboard's options menu → Settings. */
    private SettingsActivity open() {
        shadowOf(main).clickMenuItem(R.id.setting);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails early if the menu item started any other activity, before the screen is built from
        // the captured intent.
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    /**
     * Sets every field of the form and then presses save; the two int arguments are spinner
     * positions in their adapters, not stored values.
     */
    private static void save(SettingsActivity screen, boolean autoSync, String time, int unit, int printer) {
        ((ToggleButton) screen.findViewById(R.id.autoSyncEnabled)).setChecked(autoSync);
        ((EditText) screen.findViewById(R.id.txtAutoSyncTime)).setText(time);
        ((Spinner) screen.findViewById(R.id.switchTimes)).setSelection(unit);
        ((Spinner) screen.findViewById(R.id.switchPrinter)).setSelection(printer);
        // Saving runs within this click, so callers assert on the database and toasts right after
        // it returns.
        screen.findViewById(R.id.btnSavePrinterSett).performClick();
    }

    @Test
    public void settingsAreSavedReadBackAndAutoSyncStarts() {
        SettingsActivity screen = open();
        // a fresh install opens on the legend/form interface
        assertEquals(R.id.radio_legend, ((RadioGroup) screen.findViewById(R.id.radio_store_voucher_interface)).getCheckedRadioButtonId());
        ((RadioGroup) screen.findViewById(R.id.radio_store_voucher_interface)).check(R.id.radio_list);
        // Checking the radio button stores the choice at once, with no save press; the list option
        // is expected to be stored as "3".
        assertEquals("3", db.getSettingValue("PDA_store_voucher_interface_type"));

        save(screen, true, "2", 1, 7);

        assertEquals(screen.getString(R.string.saved_successfuly), ShadowToast.getTextOfLatestToast());
        assertEquals(7, db.GetPrintSett());
        assertEquals("1", db.getSettingValue("autoSync"));
        assertEquals("2", db.getSettingValue("autoSyncTime"));
        // Traced: interval text "2" with the unit spinner at position 1 is expected to become 120
        // minutes, that is, 2 × 60.
        assertEquals(Long.valueOf(120), SynchronizerService.IntervalMinutes);
        assertEquals(SynchronizerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second menu click builds a fresh instance, so the values asserted below come from the
        // database and not from the first screen's views.
        SettingsActivity again = open();
        assertEquals(R.id.radio_list, ((RadioGroup) again.findViewById(R.id.radio_store_voucher_interface)).getCheckedRadioButtonId());
        assertTrue(((ToggleButton) again.findViewById(R.id.autoSyncEnabled)).isChecked());
        assertEquals("2", ((EditText) again.findViewById(R.id.txtAutoSyncTime)).getText().toString());
        assertEquals(7, ((Spinner) again.findViewById(R.id.switchPrinter)).getSelectedItemPosition());
    }

    @Test
    public void autoSyncOffStopsTheServiceAndABadIntervalTurnsItOff() {
        SettingsActivity screen = open();
        save(screen, false, "5", 0, 2);
        assertEquals("0", db.getSettingValue("autoSync"));
        // With the toggle off, saving stops the service instead of starting it, and the printer
        // position is still stored.
        assertEquals(SynchronizerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(2, db.GetPrintSett());

        // A non-numeric interval with auto-sync on is refused: the error toast shows, auto-sync is
        // stored off with an empty interval, the toggle is unchecked and no service start is
        // recorded.
        save(screen, true, "soon", 0, 2);
        assertEquals(screen.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals("0", db.getSettingValue("autoSync"));
        assertEquals("", db.getSettingValue("autoSyncTime"));
        assertFalse(((ToggleButton) screen.findViewById(R.id.autoSyncEnabled)).isChecked());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
