/*
 * Checks the item image gallery on the items-catalogue data: a ViewPager with one page per item
 * group, each page a grid of that group's items, and a menu action that downloads item images into
 * the local items table. openGallery opens it from the drawer, showTab switches pages through the
 * tab strip and returns that page's grid, and cell inflates one grid cell from the adapter. The
 * first test follows an image from placeholder to decoded bitmap; the second uses the gallery as a
 * picker that returns the tapped item.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.local;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ellevia.asanmax.adapters.ImgPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Item images: the gallery by group and the image import from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes images as a device does (the example apple image is a bare PNG signature)
public class ItemsImgActivityTest {

    /**
     * The bottled water item, the only item in the Offers group.
     */
    static final String WATER = "20000000-0000-0000-0000-000000000003";

    BackOffice backOffice;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOffice("src/test/resources/data/items-catalogue.sql");
        main = BackOffice.logIn();
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /** The drawer's "Items image" entry. */
    private ItemsImgActivity openGallery() {
        // Drawer position 1 is the item images entry.
        shadowOf((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(1);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ItemsImgActivity.class, next).setup().get();
    }

    /** Clicks a tab of the strip above the pager; returns the grid of that group's page. */
    private static GridView showTab(ItemsImgActivity gallery, int index) {
        ((ViewGroup) ((ViewGroup) gallery.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(index).performClick();
        // Idling runs the page change that the tab click posted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = gallery.findViewById(R.id.pager);
        // The pager adapter hands back that page's fragment, whose root view is the grid.
        return (GridView) ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void galleryShowsEachGroupAndImportsTheImages() throws Exception {
        ItemsImgActivity gallery = openGallery();
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals("Juices", pager.getAdapter().getPageTitle(0));
        assertEquals("Offers", pager.getAdapter().getPageTitle(1));
        GridView offers = showTab(gallery, 1);
        // Switching tabs stores the selected group's id in the static ItemsImgActivity.tabID.
        assertEquals(((ImgPagerAdapter) pager.getAdapter()).getTabID(1), ItemsImgActivity.tabID);
        assertEquals(1, offers.getAdapter().getCount());
        assertEquals("Bottled water 0.5L", ((TextView) cell(offers, 0).findViewById(R.id.img_item_name)).getText().toString());
        assertEquals("200", ((TextView) cell(offers, 0).findViewById(R.id.img_item_balance)).getText().toString());
        // the import of data brings no images
        assertNull(local("SELECT item_image FROM items WHERE item_id = '" + WATER + "'"));
        ImageView image = cell(offers, 0).findViewById(R.id.img_item);
        // Without an image, the cell shows the no_image_icon placeholder.
        assertEquals(R.drawable.no_image_icon, shadowOf(image.getDrawable()).getCreatedFromResId());

        shadowOf(gallery).clickMenuItem(R.id.action_import_item_imgs);
        assertEquals(gallery.getString(R.string.items_importing_images), ShadowToast.getTextOfLatestToast());
        // The download runs in the background, so the test waits until the image column is no
        // longer null.
        BackOffice.waitFor(() -> local("SELECT length(item_image) FROM items WHERE item_id = '" + WATER + "'") != null);
        assertEquals("73", local("SELECT length(item_image) FROM items WHERE item_id = '" + WATER + "'"));

        // the pages are built again and show the image, on the tab that was open
        assertEquals(1, pager.getCurrentItem());
        // The grid is fetched again because the pages were rebuilt after the download.
        offers = showTab(gallery, 1);
        image = cell(offers, 0).findViewById(R.id.img_item);
        // The stored image decodes to a bitmap four pixels wide.
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        GridView juices = showTab(gallery, 0);
        assertEquals(3, juices.getAdapter().getCount());
        // Lets the grid lay out its cells before the click, as the items list tests do.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The first Juices cell is Apple juice; in a gallery opened from the drawer, a tap opens
        // its detail with the item's UUID.
        juices.performItemClick(cell(juices, 0), 0, 0);
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(UUID.fromString("20000000-0000-0000-0000-000000000001"),
                detail.getSerializableExtra(ItemDetailActivity.ITEM_ID));
    }

    @Test
    public void asAnItemPickerATapReturnsTheItem() {
        ItemsImgActivity picker = Robolectric.buildActivity(ItemsImgActivity.class,
                new Intent(main, ItemsImgActivity.class)).setup().get();
        // Here the gallery has a caller, and a tap returns the item instead of opening its detail.
        shadowOf(picker).setCallingActivity(main.getComponentName());
        GridView offers = showTab(picker, 1);
        offers.performItemClick(cell(offers, 0), 0, 0);

        // The picker finishes with RESULT_OK and the water item's UUID under ITEM_ID.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(UUID.fromString(WATER), shadowOf(picker).getResultIntent().getSerializableExtra(ItemDetailActivity.ITEM_ID));
    }
}
