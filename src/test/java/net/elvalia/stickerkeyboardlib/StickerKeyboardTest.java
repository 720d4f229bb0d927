/*
 * Opens the image drip editor under Robolectric, shows its sticker keyboard and checks what the
 * keyboard displays. The app talks either to a local HTTP server or, for the error case, to an
 * address with no server. openKeyboard must run first in each test, because page, row, items and
 * keyboard all read the activity and keyboardContainer it sets. Those helpers read the adapter's
 * items or the shown view tree. waitFor keeps driving the main looper and real time so that
 * background loading can finish before an assertion.
 */
package net.elvalia.stickerkeyboardlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.deeplinklib.model.DeepLinkResult.DripDeepLinkData;
import com.elvalia.imagedriplib.DripSegmentationTabConfig;
import com.elvalia.imagedriplib.ImageDripActivity;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import net.elvalia.stickerkeyboardlib.data.db.collection.LocalCollectionDataSource;
import net.elvalia.stickerkeyboardlib.data.db.collection.StickerCollectionEntity;
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.CollectionItemAdapter;
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionFetchingItem;
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionItem;
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.NotDownloadedCollectionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The keyboard in the drip editor: its tabs and pages, the download of a remote collection, the error state. */
@RunWith(RobolectricTestRunner.class)
public class StickerKeyboardTest {
    /**
     * Stays null when openKeyboard(false) runs, which is why stopServer checks it before stopping.
     */
    private HttpServer server;
    private ImageDripActivity activity;
    private View keyboardContainer;

    /** The view model factory keeps the first test's application: each test gets its own. */
    @Before
    public void forgetTheEarlierApplication() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @After
    public void stopServer() {
        // The URL property set by openKeyboard(false) is JVM-wide, so it is cleared before the
        // next test.
        System.clearProperty(LocalServer.URL_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    /** Lets the main thread and the keyboard's background work run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round runs 10 ms of queued main-thread work and then sleeps 20 ms of real time for
        // other threads. The loop gives up after 250 rounds, about 5 s of sleep (250 × 20 ms), and
        // ends early once the condition holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The condition is checked once more, so a result that arrives during the last round still
        // passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void openKeyboard(boolean serverUp) throws Exception {
        if (serverUp) {
            // Port 0 asks for any free port, so tests do not clash over a fixed one.
            server = LocalServer.start(0);
        } else {
            // Port 1 on the loopback address, where the test relies on requests failing.
            System.setProperty(LocalServer.URL_PROPERTY, "http://127.0.0.1:1/");
        }
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 60 × 80 image is enough for the editor to open.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() takes the activity through create, start and resume before the sticker button is
        // clicked.
        activity = Robolectric.buildActivity(ImageDripActivity.class, ImageDripActivity.k.a(RuntimeEnvironment.getApplication(),
                photo.getPath(), 1500, true, new ArrayList<>(), new DripDeepLinkData(), DripSegmentationTabConfig.e.a())).setup().get();
        activity.findViewById(com.elvalia.imagedriplib.R.id.buttonSticker).performClick();
        keyboardContainer = activity.findViewById(com.elvalia.imagedriplib.R.id.stickerKeyboardContainer);
        // The wait ends only when the keyboard shows some text and none of it is the loading
        // placeholder.
        waitFor(() -> !texts(keyboardContainer).isEmpty() && !texts(keyboardContainer).contains("Loading collection…"));
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown TextViews count, so hidden labels are left out. Texts come depth-first,
        // parent before children, which is why row(n) texts .get(0) gives a row's first label.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private RecyclerView page() {
        return keyboardContainer.findViewById(R.id.recyclerView);
    }

    /** The page's row at the position, scrolled into view. */
    private View row(int position) throws InterruptedException {
        page().scrollToPosition(position);
        // A freshly scrolled RecyclerView has no holder for the position until its next layout
        // pass, so this waits for one.
        waitFor(() -> page().findViewHolderForAdapterPosition(position) != null);
        return page().findViewHolderForAdapterPosition(position).itemView;
    }

    private List<CollectionItem> items() {
        return ((CollectionItemAdapter) page().getAdapter()).getItems();
    }

    private Fragment keyboard() {
        // The keyboard is a child fragment of the activity's first fragment, placed in the
        // keyboard container.
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentById(keyboardContainer.getId());
    }

    @Test
    public void keyboardShowsTheBundledCollectionAndHides() throws Exception {
        openKeyboard(true);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 3); // the server's two categories and the ad tab
        assertEquals(Arrays.asList("Shapes", "Ad", "More"), texts(tabs));
        // Index 2 is the "More" tab from the list above; its custom view holds the badge.
        View newBadge = tabs.getTabAt(2).getCustomView().findViewById(R.id.viewNewBadge);
        assertEquals(View.VISIBLE, newBadge.getVisibility());
        waitFor(() -> items().size() == 7); // the bundled collection and the remote one, not downloaded
        assertEquals("Basic", texts(row(0)).get(0));

        // Selecting the tab is what clears its badge.
        tabs.getTabAt(2).select();
        assertEquals(View.GONE, newBadge.getVisibility());

        // A second click on the same button hides the keyboard fragment without removing it.
        activity.findViewById(com.elvalia.imagedriplib.R.id.buttonSticker).performClick();
        assertTrue(keyboard().isHidden());
    }

    @Test
    public void serverDownShowsTheErrorState() throws Exception {
        openKeyboard(false);
        // With the server unreachable there is one item fewer than in the other tests. The last
        // item stays a fetching item that carries an error instead of becoming a collection.
        waitFor(() -> items().size() == 6 && items().get(5) instanceof CollectionFetchingItem
                && ((CollectionFetchingItem) items().get(5)).getError() != null);
        assertEquals("Basic", texts(row(0)).get(0));
        assertEquals("Couldn't load this collection", texts(row(5)).get(0));
    }

    @Test
    public void remoteCollectionDownloads() throws Exception {
        openKeyboard(true);
        waitFor(() -> items().size() == 7 && items().get(6) instanceof NotDownloadedCollectionItem);
        assertEquals("Circles", texts(row(5)).get(0));

        // The download button exists only on the not-downloaded row checked just above.
        row(6).findViewById(R.id.buttonDownload).performClick();
        waitFor(() -> items().size() == 12); // two headers and 4 + 6 stickers

        // 101 is the remote collection's id. downloaded is 1 once stored, and the first sticker's
        // file must exist on disk.
        StickerCollectionEntity stored = new LocalCollectionDataSource(activity).getEntity(101);
        assertEquals(1, stored.getDownloaded());
        assertTrue(new File(stored.getCollectionStickers().get(0).getFilePath()).exists());
    }
}
