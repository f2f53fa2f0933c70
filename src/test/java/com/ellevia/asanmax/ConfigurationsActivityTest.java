/*
 * Tests that the server settings screen accepts credentials only in encrypted form and stores them
 * decrypted, and that it refuses blank fields one by one. setUp starts a BackOffice, which writes
 * working settings, keeps the URL, and then blanks all three settings. A login that works
 * afterwards can therefore only come from what the screen saved. Each test opens the screen from
 * the login screen and fills it through type.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.models.Setting_pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationsActivityTest {

    BackOffice backOffice;
    MobileDbHelper db;
    /**
     * Holds the working URL that BackOffice stored, read before it is blanked so the tests can
     * type it back.
     */
    String serverUrl;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        db = new MobileDbHelper(RuntimeEnvironment.getApplication());
        // the address of the stand-in, as the user would type it; the stored connection is spoilt first
        serverUrl = db.getSettingValue("sqlurl");
        db.InsertSettingPair(new Setting_pair("sqlurl", "", false));
        db.InsertSettingPair(new Setting_pair("sqlusername", "", false));
        db.InsertSettingPair(new Setting_pair("sqlpassword", "", false));
    }

    @After
    public void tearDown() {
        // Stops this test's server. Each BackOffice binds a free port (port 0), so no test reuses
        // another's server.
        backOffice.close();
    }

    /** Opens the server settings the way a user does: the login screen's "Server settings" button. */
    private static ConfigurationsActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnServerSettings).performClick();
        // Checks that the button really targets ConfigurationsActivity, then builds that activity
        // from the same intent so any extras it carries reach it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ConfigurationsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ConfigurationsActivity.class, next).setup().get();
    }

    /**
     * Only fills the three fields and presses save. All checking and storing is left to the
     * screen's click handler.
     */
    private static void type(ConfigurationsActivity screen, String url, String user, String password) {
        ((EditText) screen.findViewById(R.id.txtSqlUrl)).setText(url);
        ((EditText) screen.findViewById(R.id.txtSqlUsername)).setText(user);
        ((EditText) screen.findViewById(R.id.txtSqlPassword)).setText(password);
        screen.findViewById(R.id.btnSaveSql).performClick();
    }

    @Test
    public void theEncryptedCredentialsAreStoredPlainAndLoginThenWorks() throws Exception {
        ConfigurationsActivity screen = openFromLogin();
        // the vendor's tool encrypts with "asan" + the database name; the class's own Encrypt stands for it
        String key = "asan" + "asanaccounting";
        String encryptedUser = screen.Encrypt("sa", key);
        // typed plain they do not decrypt: nothing is saved and the screen stays for a second try
        type(screen, serverUrl, "sa", "Stub-Pass-1");
        assertFalse(screen.isFinishing());
        // The user name is still the empty value setUp stored, which shows that the rejected
        // attempt wrote nothing.
        assertEquals("", db.getSettingValue("sqlusername"));
        type(screen, serverUrl, encryptedUser, screen.Encrypt("Stub-Pass-1", key));

        // After a valid save the screen finishes. The database then holds the URL as typed and the
        // user and password in plain form, decrypted from the typed values.
        assertTrue(screen.isFinishing());
        assertEquals(serverUrl, db.getSettingValue("sqlurl"));
        assertEquals("sa", db.getSettingValue("sqlusername"));
        assertEquals("Stub-Pass-1", db.getSettingValue("sqlpassword"));
        // the encrypted user name is shown again next time
        ConfigurationsActivity again = openFromLogin();
        assertEquals(encryptedUser, ((TextView) again.findViewById(R.id.txtSqlUsername)).getText().toString());

        // This login succeeds only if the saved settings reach the server. The dashboard then
        // shows the logged-in salesman's user name.
        MainActivity main = BackOffice.logIn();
        assertEquals("ahmad", ((TextView) main.findViewById(R.id.lblUserName)).getText().toString());
    }

    @Test
    public void blankFieldsAreMarkedAndNothingIsSaved() throws Exception {
        ConfigurationsActivity screen = openFromLogin();
        // Each attempt fills one more field, so the order of the errors shows the checks: URL
        // first, then password, then user name.
        type(screen, "", "", "");
        assertNotNull(((EditText) screen.findViewById(R.id.txtSqlUrl)).getError());

        type(screen, serverUrl, "", "");
        assertNotNull(((EditText) screen.findViewById(R.id.txtSqlPassword)).getError());

        type(screen, serverUrl, "", "x");
        assertNotNull(((EditText) screen.findViewById(R.id.txtSqlUsername)).getError());

        // None of the three attempts saved anything, and the URL setting is still the blank value
        // from setUp.
        assertFalse(screen.isFinishing());
        assertEquals("", db.getSettingValue("sqlurl"));
    }
}
