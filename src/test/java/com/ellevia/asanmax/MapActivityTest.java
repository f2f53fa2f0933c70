/*
 * Checks the customer map against a back office seeded from map-customers.sql and imported into
 * the device after login. The test opens the map from the drawer and draws its view into a bitmap
 * with native graphics. It finds the dots by scanning for pixels in the action-bar colour and
 * expects one dot per customer that has a position. It then taps the lower dot and expects the
 * detail screen for Corner Market.
 */
package com.ellevia.asanmax;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ellevia.asanmax.helpers.MobileDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The map of customers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {

    BackOffice backOffice;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice("src/test/resources/data/map-customers.sql");
        main = BackOffice.logIn();
        // The import must run before the map opens, or the local database holds no customers to
        // place.
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    @Test
    public void customersWithAPositionAreDotsAndATapOpensTheCustomer() {
        // Drawer position 6 starts the map, as the MapActivity built from the next intent shows.
        shadowOf((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(6);
        Intent next = shadowOf(main).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();

        View view = map.mapView;
        // The bitmap takes the view's laid-out size, which exists only because setup() already
        // measured and laid it out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // the dots: groups of pixels in the customers' colour, one per placed customer
        int dotColour = map.getResources().getColor(R.color.SoftMaxActionBarColor);
        List<int[]> dots = new ArrayList<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int px = x, py = y;
                // Only exact colour matches count, so blended edge pixels are skipped. A match
                // within 20 px on both axes of a dot already found belongs to that dot. For
                // example, after (100, 50) is found, (105, 52) is ignored while (130, 50) starts a
                // second dot. Since the scan runs row by row, each stored point is the top edge of
                // its dot.
                if (bitmap.getPixel(x, y) == dotColour
                        && dots.stream().noneMatch(d -> Math.abs(d[0] - px) < 20 && Math.abs(d[1] - py) < 20)) {
                    dots.add(new int[]{x, y});
                }
            }
        }
        // Corner Market and Family Store; New Kiosk, imported too, has no position
        assertEquals(3, new MobileDbHelper(map).GetAllCustomers(null, null, 0).size());
        assertEquals(2, dots.size());

        // Corner Market lies south-west of Family Store: the lower dot
        int[] corner = dots.get(0)[1] > dots.get(1)[1] ? dots.get(0) : dots.get(1);
        long now = SystemClock.uptimeMillis();
        // The stored point is the dot's top row, so the tap lands 4 px lower to hit inside it. A
        // down and an up at the same spot and time make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, corner[0], corner[1] + 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, corner[0], corner[1] + 4, 0));
        Intent customer = shadowOf(map).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals(UUID.fromString("e0000000-0000-0000-0000-000000000001"),
                customer.getSerializableExtra(CustomerDetailActivity.CUSTOMER_ID));
    }
}
