/*
 * Launches the sqlserverstub server as a child JVM and waits until it reports that it is
 * listening. It then writes that port into the app's stored settings, builds the launcher activity
 * under Robolectric and dumps it through show, which prints every visible text and renders a
 * fixed-size PNG. The optional login branch dumps whatever screen the login leads to in the same
 * way. The child process is destroyed in the finally block, even when a step throws.
 */
package com.ellevia.asanmax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * The README's start command: starts the SQL Server stand-in from stubs/ (its own process, on
 * 127.0.0.1, port -Dstart.port or 14330) and the app's launcher
 * (LoginActivity) under Robolectric, then prints the screen's texts and saves a PNG of it in
 * target/start/. With -Dstart.user and -Dstart.password it logs in and shows the next screen too.
 * Not run by `mvn test` (surefire picks *Test classes only).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The SQL Server stand-in runs as its own process, as it would beside a device.
        String port = System.getProperty("start.port", "14330");
        // Runs the same java binary with the same classpath, so the child finds sqlserverstub.Main
        // among the test classes. Merging stderr into stdout lets the loop below see startup
        // errors too.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "sqlserverstub.Main", "127.0.0.1", port,
                "stubs/sqlserver/example-data.sql").redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line;
            // Blocks on each line and echoes it until the ready line appears. A null line means
            // the child closed its output, which happens when it exits before it starts listening.
            while ((line = out.readLine()) != null && !line.startsWith("SQL Server stand-in listening")) {
                System.out.println(line);
            }
            if (line == null) {
                throw new IllegalStateException("the SQL Server stand-in did not start");
            }
            System.out.println(line);
            // Must run before the activity is built, so that the login screen reads this port and
            // not settings left from an earlier run.
            BackOffice.pointAppAt(Integer.parseInt(port));
            // Resolving the launcher through the package manager exercises the manifest's launcher
            // entry instead of naming the activity directly.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("launcher: " + launcher.getComponent().getClassName());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
            show(login, "login");

            String user = System.getProperty("start.user");
            if (user != null) {
                ((EditText) login.findViewById(R.id.txtUserName)).setText(user);
                ((EditText) login.findViewById(R.id.txtPassword)).setText(System.getProperty("start.password", ""));
                login.findViewById(R.id.btnLogin).performClick();
                // Login runs in a background task. waitFor idles the main looper every 25 ms, for
                // up to 2400 rounds (about 60 s), until the task field is cleared.
                BackOffice.waitFor(() -> login.mAuthTask == null);
                Intent next = shadowOf(login).getNextStartedActivity();
                // When no activity was started, the login stayed on its own screen, so that screen
                // is captured again under another file name.
                if (next == null) {
                    show(login, "login-result");
                } else {
                    show(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "main");
                }
            }
        } finally {
            server.destroy();
        }
    }

    /**
     * The name decides the file, so a second call with the same name overwrites the earlier image.
     */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        printTexts(root);
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        // Measuring and laying out at exactly 480 by 800 pixels gives every view its bounds before
        // draw, so the image size does not depend on what the window reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    /**
     * Walks the tree depth first, and a view that is not visible is skipped together with all its
     * children. EditTexts and Buttons are TextViews, so their contents print too, with the hint
     * used when the text is empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
