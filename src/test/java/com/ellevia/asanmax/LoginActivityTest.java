/*
 * Drives the login screen under Robolectric against a BackOffice built fresh before each test and
 * closed after it. Each test types into the two fields through logIn, which clicks the login
 * button and holds until the activity's auth task field is null again. It then checks what
 * followed: the started dashboard and the settings it stored, the refusal message, or the field
 * error. It also checks the log rows that BackOffice reads back by SQL.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    BackOffice backOffice;
    ActivityController<LoginActivity> controller;
    LoginActivity login;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the first findViewById.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    private void logIn(String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // The assertions that follow read what the auth task produced, so they must wait for it to
        // finish. When validation starts no task, as with a blank user name, the field is already
        // null and the wait ends at once.
        BackOffice.waitFor(() -> login.mAuthTask == null);
    }

    @Test
    public void theLauncherIsTheLoginScreen() {
        Intent launcher = login.getPackageManager().getLaunchIntentForPackage(login.getPackageName());
        // The launch intent comes from the manifest's launcher entry for the package.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
    }

    @Test
    public void loginReachesTheDashboardWithTheUsersName() throws Exception {
        logIn("ahmad", "secret1");

        // Robolectric does not start the next activity; it records the intent, which is then built
        // by hand so its extras reach the dashboard.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("ahmad", ((TextView) main.findViewById(R.id.lblUserName)).getText().toString());
        assertEquals("Ahmad Salesman", new MobileDbHelper(main).getSettingValue("user_display_name"));
        // The scalar comes back as text, so the count is compared with "1". Exactly one login row
        // must exist, not one per attempt.
        assertEquals("1", backOffice.scalar("SELECT COUNT(*) FROM tbl_pda_logs WHERE fld_title = 'logged in to PDA'"));
        assertEquals("21.06.26", backOffice.scalar("SELECT fld_app_version FROM tbl_pda_logs WHERE fld_title = 'logged in to PDA'"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        logIn("ahmad", "wrong");

        // Null means the refused login started no activity at all.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.login_refused),
                ((TextView) login.findViewById(R.id.lblLoginMessage)).getText().toString());
    }

    @Test
    public void aBlankFieldIsMarked() throws Exception {
        logIn("", "secret1");

        assertNotNull(((EditText) login.findViewById(R.id.txtUserName)).getError());
        // Validation stopped before an auth task was ever made.
        assertNull(login.mAuthTask);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
