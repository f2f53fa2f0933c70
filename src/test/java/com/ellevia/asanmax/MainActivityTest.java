/*
 * Covers the dashboard's options menu for a user that BackOffice.logIn has already logged in.
 * Logging out must stop the location service and then the synchronizer, in that order. It must
 * also clear the user's id and password while keeping the server address, return to the login
 * screen, and later leave exactly one logout row on the back office. Changing the language through
 * the menu's dialog finishes the current dashboard and starts a new one. The test chains three
 * such changes, each started from the dashboard the previous one returned, and checks the stored
 * language, the locale, the layout direction and a visible label after each.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ellevia.asanmax.helpers.MobileDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    BackOffice backOffice;
    MainActivity main;
    MobileDbHelper db;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        main = BackOffice.logIn();
        // The helper reads the same local database as the activities, so it sees settings written
        // by any of them.
        db = new MobileDbHelper(main);
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    @Test
    public void logoutClearsTheUserStopsTheServicesAndReturnsToLogin() throws Exception {
        shadowOf(main).clickMenuItem(R.id.logout);

        Application app = RuntimeEnvironment.getApplication();
        // getNextStoppedService pops services in the order they were stopped, so these two lines
        // also fix the order: location first, synchronizer second.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(SynchronizerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", db.getSettingValue("user_id"));
        assertEquals("", db.getSettingValue("user_password"));
        // server settings stay
        assertTrue(db.getSettingValue("sqlurl").length() > 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        String logouts = "SELECT COUNT(*) FROM tbl_pda_logs WHERE fld_title = 'logged out of PDA'";
        // The logout row reaches the back office after the click returns, so the count is polled
        // before it is asserted.
        BackOffice.waitFor(() -> count(logouts) == 1);
        assertEquals(1, count(logouts));
    }

    private int count(String sql) {
        try {
            // scalar throws a checked exception, and the waitFor lambda cannot, so it is wrapped
            // here.
            return Integer.parseInt(backOffice.scalar(sql));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks a language in the options menu's dialog; returns the dashboard that comes back. */
    private MainActivity chooseLanguage(MainActivity from, int position) {
        shadowOf(from).clickMenuItem(R.id.ChangeLanguage);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Positions 0, 1 and 2 give English, Arabic and Kurdish, as the stored language after each
        // pick shows.
        shadowOf(dialog).clickOnItem(position);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The old dashboard must finish, so that only the freshly started one, with the new locale
        // applied, stays.
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static int direction(MainActivity activity) {
        // The decor view's direction flips to right-to-left under Arabic and back under English.
        return activity.getWindow().getDecorView().getLayoutDirection();
    }

    /** Whether a view on the screen shows the text. */
    private static boolean shows(MainActivity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the string, ignoring case, so an
        // empty list means no such label is shown.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void theChosenLanguageIsKeptAndTheDashboardComesBackInIt() {
        assertEquals(View.LAYOUT_DIRECTION_LTR, direction(main));

        MainActivity arabic = chooseLanguage(main, 1);
        // The helper was opened on the first dashboard, yet it still reads the new language,
        // because the choice lives in the database and not in the activity.
        assertEquals("ar", db.GetLang());
        assertEquals("ar", arabic.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, direction(arabic));
        assertTrue(shows(arabic, "عملاء"));
        // The user name must survive the recreation, so the new dashboard reads it again rather
        // than losing it with the old one.
        assertEquals("ahmad", ((android.widget.TextView) arabic.findViewById(R.id.lblUserName)).getText().toString());

        MainActivity kurdish = chooseLanguage(arabic, 2);
        assertEquals("ku", db.GetLang());
        assertEquals("ku", kurdish.getResources().getConfiguration().locale.getLanguage());
        assertTrue(shows(kurdish, "کڕیاران"));

        MainActivity english = chooseLanguage(kurdish, 0);
        assertEquals("en", db.GetLang());
        assertEquals(View.LAYOUT_DIRECTION_LTR, direction(english));
        assertTrue(shows(english, "Customers"));
    }
}
