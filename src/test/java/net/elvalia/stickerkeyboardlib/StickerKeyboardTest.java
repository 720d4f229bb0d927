package net.elvalia.stickerkeyboardlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.sticker.StickerView;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The keyboard in a plain editor: its tabs and pages, the download of a remote collection, applying a sticker. */
@RunWith(RobolectricTestRunner.class)
public class StickerKeyboardTest {
    private HttpServer server;
    private StickerHostActivity activity;

    /** The view model factory keeps the first test's application: each test gets its own. */
    @Before
    public void forgetTheEarlierApplication() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @After
    public void stopServer() {
        System.clearProperty(LocalServer.URL_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    /** Lets the main thread and the keyboard's background work run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void openKeyboard(boolean serverUp) throws Exception {
        if (serverUp) {
            server = LocalServer.start(0);
        } else {
            System.setProperty(LocalServer.URL_PROPERTY, "http://127.0.0.1:1/");
        }
        activity = Robolectric.buildActivity(StickerHostActivity.class).setup().get();
        activity.stickersButton.performClick();
        waitFor(() -> !texts(activity.keyboardContainer).isEmpty() && !texts(activity.keyboardContainer).contains("Loading collection…"));
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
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
        return activity.keyboardContainer.findViewById(R.id.recyclerView);
    }

    /** The page's row at the position, scrolled into view. */
    private View row(int position) throws InterruptedException {
        page().scrollToPosition(position);
        waitFor(() -> page().findViewHolderForAdapterPosition(position) != null);
        return page().findViewHolderForAdapterPosition(position).itemView;
    }

    private List<CollectionItem> items() {
        return ((CollectionItemAdapter) page().getAdapter()).getItems();
    }

    private Fragment keyboard() {
        return activity.getSupportFragmentManager().findFragmentById(activity.keyboardContainer.getId());
    }

    @Test
    public void keyboardShowsTheBundledCollectionAndHides() throws Exception {
        openKeyboard(true);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 3); // the server's two categories and the ad tab
        assertEquals(Arrays.asList("Shapes", "Ad", "More"), texts(tabs));
        View newBadge = tabs.getTabAt(2).getCustomView().findViewById(R.id.viewNewBadge);
        assertEquals(View.VISIBLE, newBadge.getVisibility());
        assertEquals("Basic", texts(row(0)).get(0));
        waitFor(() -> items().size() == 7); // and the remote collection, not downloaded

        tabs.getTabAt(2).select();
        assertEquals(View.GONE, newBadge.getVisibility());

        assertTrue(StickerKeyboard.hideKeyboard(activity));
        assertTrue(keyboard().isHidden());
    }

    @Test
    public void serverDownShowsTheErrorState() throws Exception {
        openKeyboard(false);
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

        row(6).findViewById(R.id.buttonDownload).performClick();
        waitFor(() -> items().size() == 12); // two headers and 4 + 6 stickers

        StickerCollectionEntity stored = new LocalCollectionDataSource(activity).getEntity(101);
        assertEquals(1, stored.getDownloaded());
        assertTrue(new File(stored.getCollectionStickers().get(0).getFilePath()).exists());
    }

    @Test
    public void tappingAStickerPutsItOnThePhoto() throws Exception {
        openKeyboard(false);
        waitFor(() -> items().size() == 6);
        row(1).performClick();

        assertEquals(1, activity.stickerViewContainer.getChildCount());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("sticker_selected")));
        StickerView sticker = (StickerView) activity.stickerViewContainer.getChildAt(0);
        assertNotNull(sticker.getStickerBitmap());
        RectF before = sticker.getStickerBounds();
        assertFalse(before.isEmpty());

        touch(sticker, MotionEvent.ACTION_DOWN, before.centerX(), before.centerY());
        touch(sticker, MotionEvent.ACTION_MOVE, before.centerX() + 30, before.centerY());
        touch(sticker, MotionEvent.ACTION_UP, before.centerX() + 30, before.centerY());
        assertEquals(before.left + 30, sticker.getStickerBounds().left, 0.01);

        touch(sticker, MotionEvent.ACTION_DOWN, before.centerX() + 30, before.centerY());
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        assertEquals(0, activity.stickerViewContainer.getChildCount()); // a long press removes it
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
