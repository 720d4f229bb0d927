/*
 * Builds the sticker library's collection repository and updater by hand, with real asset, remote
 * and local sources, over a local HTTP server started for each test. It checks the rules that
 * decide when data is fetched, stored or dropped. The preferences, local source and cache
 * controllers are shared objects, so each test can set a time or an entity on one and read the
 * result through another. Long waits reuse StickerKeyboardTest.waitFor.
 */
package net.elvalia.stickerkeyboardlib;

import static net.elvalia.stickerkeyboardlib.StickerKeyboardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.core.main.MainApplication;
import app.sticker.collection.CollectionRepository;
import app.sticker.update.StickerCategoryLoader;
import app.sticker.update.StickerCollectionUpdater;

import com.sun.net.httpserver.HttpServer;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import net.elvalia.stickerkeyboardlib.data.AppType;
import net.elvalia.stickerkeyboardlib.data.DataResource;
import net.elvalia.stickerkeyboardlib.data.StickerCategory;
import net.elvalia.stickerkeyboardlib.data.asset.collection.AssetCollectionDataSource;
import net.elvalia.stickerkeyboardlib.data.category.StickerCategoryRepository;
import net.elvalia.stickerkeyboardlib.data.collection.downloading.DownloadingCacheController;
import net.elvalia.stickerkeyboardlib.data.collection.fetching.FetchingCacheController;
import net.elvalia.stickerkeyboardlib.data.common.model.CollectionMetadata;
import net.elvalia.stickerkeyboardlib.data.db.collection.DataReliabilityChecker;
import net.elvalia.stickerkeyboardlib.data.db.collection.LocalCollectionDataSource;
import net.elvalia.stickerkeyboardlib.data.db.collection.StickerCollectionEntity;
import net.elvalia.stickerkeyboardlib.data.db.collection.StickerEntity;
import net.elvalia.stickerkeyboardlib.data.preferences.StickerKeyboardPreferences;
import net.elvalia.stickerkeyboardlib.data.remote.collection.RemoteCollectionDataSource;
import net.elvalia.stickerkeyboardlib.util.apptype.AppTypeChecker;
import net.elvalia.stickerkeyboardlib.util.download.FileDownloader;
import net.elvalia.stickerkeyboardlib.util.remoteconfig.RemoteConfigController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the keyboard's data rests on: category cache age, collection age and country, reliability, failed downloads. */
@RunWith(RobolectricTestRunner.class)
public class StickerUpdateRulesTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private HttpServer server;
    private Application app;
    private StickerKeyboardPreferences preferences;
    private LocalCollectionDataSource local;
    private FetchingCacheController fetching;
    private DownloadingCacheController downloading;
    private CollectionRepository repository;
    private StickerCollectionUpdater updater;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        app = RuntimeEnvironment.getApplication();
        preferences = new StickerKeyboardPreferences(app);
        local = new LocalCollectionDataSource(app);
        fetching = new FetchingCacheController();
        downloading = new DownloadingCacheController();
        // Downloaded sticker files go under the app's files directory, in stickers.
        repository = new CollectionRepository(new AssetCollectionDataSource(app), new RemoteCollectionDataSource(), local,
                downloading, fetching, preferences, new FileDownloader(new File(app.getFilesDir(), "stickers")));
        // The reliability checker reads the same local source the repository writes, so the
        // updater's decisions rest on what these tests saved.
        updater = new StickerCollectionUpdater(app, repository, preferences, new DataReliabilityChecker(local));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The server is stopped and the URL property cleared, so nothing carries over to the next
        // test.
        System.clearProperty(LocalServer.URL_PROPERTY);
    }

    private List<StickerCategory> loadCategories() {
        // blockingLast skips intermediate emissions such as loading and keeps only the final
        // result, which must be a success.
        DataResource<List<StickerCategory>> last =
                new StickerCategoryLoader(new StickerCategoryRepository(app, preferences), preferences, new RemoteConfigController())
                        .loadCategories().blockingLast();
        assertTrue(last.isSuccess());
        return last.getData();
    }

    @Test
    public void theAppStartOffersPhotoCollectionsOnly() {
        assertTrue(app instanceof MainApplication); // which ran StickerInitializer
        // The app's start configures the photo app type alone.
        assertEquals(Collections.singletonList(AppType.PHOTO), StickerKeyboard.getConfiguration().getAppTypeList());
        // Availability needs at least one configured type in the list: VIDEO alone fails, while
        // VIDEO with PHOTO passes.
        assertFalse(AppTypeChecker.INSTANCE.isAvailable(Collections.singletonList(AppType.VIDEO)));
        assertTrue(AppTypeChecker.INSTANCE.isAvailable(Arrays.asList(AppType.VIDEO, AppType.PHOTO)));
    }

    @Test
    public void categoriesAreFetchedAgainOnlyAfter14Days() {
        long thirteenDaysAgo = System.currentTimeMillis() - 13 * DAY;
        preferences.setServiceUpdateTime(thirteenDaysAgo);
        // At 13 days the bundled single category is returned and the stored update time is left as
        // it was.
        assertEquals(1, loadCategories().size()); // the bundled list, not fetched
        assertEquals(thirteenDaysAgo, preferences.getServiceUpdateTime());

        preferences.setServiceUpdateTime(System.currentTimeMillis() - 15 * DAY);
        assertEquals(2, loadCategories().size()); // the server's list
        // At 15 days the server is asked and the time is reset. It must now be later than
        // thirteenDaysAgo + 12 days, which is one day before now.
        assertTrue(preferences.getServiceUpdateTime() > thirteenDaysAgo + 12 * DAY);
    }

    @Test
    public void onlyOldCollectionsOfTheUsersCountryAreFetched() throws Exception {
        preferences.setCollectionUpdateTime(103, System.currentTimeMillis() - 10 * DAY);
        // 101 has no country limit and no update time, 102 is limited to TR, and 103 was updated
        // 10 days ago.
        updater.observeUnreliableCollections(Arrays.asList(new CollectionMetadata(101, null),
                new CollectionMetadata(102, Collections.singletonList("TR")), new CollectionMetadata(103, null))).subscribe();

        waitFor(() -> preferences.getCollectionUpdateTime(101) > 0); // set once the collection is stored
        assertEquals(AppType.PHOTO, local.getEntity(101).getAvailableAppTypes().get(0));
        assertNull(local.getEntity(102)); // offered in another country only
        assertNull(local.getEntity(103)); // updated 10 days ago: fresh for 30
        // 102 never started a fetch, so its status is still NONE rather than a finished LOADING.
        assertEquals(DataResource.Status.NONE, fetching.observeCollection(102).blockingFirst().getStatus());
    }

    @Test
    public void aCollectionForAnotherAppTypeEndsItsFetch() throws Exception {
        // The static configuration is switched to video, so photo collections no longer match;
        // finally restores photo for later tests.
        StickerKeyboard.initialize(app, new StickerKeyboard.Configuration(Collections.singletonList(AppType.VIDEO)));
        try {
            // Subscribing before the update starts records the initial NONE as well as the later
            // changes.
            TestObserver<DataResource.Status> statuses = fetching.observeCollection(103).map(DataResource::getStatus).test();
            updater.observeUnreliableCollections(Collections.singletonList(new CollectionMetadata(103, null))).subscribe();

            // Dots is a photo collection: fetched, not stored, and no longer being fetched.
            waitFor(() -> statuses.values().equals(Arrays.asList(DataResource.Status.NONE, DataResource.Status.LOADING,
                    DataResource.Status.NONE)));
            assertNull(local.getEntity(103));
        } finally {
            StickerKeyboard.initialize(app, new StickerKeyboard.Configuration(Collections.singletonList(AppType.PHOTO)));
        }
    }

    @Test
    public void aDownloadedCollectionMissingAFileIsRemoved() {
        // 101 is marked downloaded, but its sticker's file path does not exist.
        local.saveCollection(new StickerCollectionEntity(101, "Circles",
                Collections.singletonList(new StickerEntity(0, "http://127.0.0.1:1/0.png", "/missing/0.png")), 1,
                Collections.singletonList(AppType.PHOTO))).blockingGet();
        // 103 is not downloaded and has no file path, so there is no file to check.
        local.saveCollection(new StickerCollectionEntity(103, "Dots",
                Collections.singletonList(new StickerEntity(0, "http://127.0.0.1:1/0.png", null)), 0,
                Collections.singletonList(AppType.PHOTO))).blockingGet();
        // A nonzero time lets the test see that removing 101 also resets its update time to 0.
        preferences.setCollectionUpdateTime(101, System.currentTimeMillis());

        updater.clearUnreliableCollections(Arrays.asList(new CollectionMetadata(101, null), new CollectionMetadata(103, null)))
                .blockingAwait();

        assertNull(local.getEntity(101));
        assertEquals(0, preferences.getCollectionUpdateTime(101));
        assertNotNull(local.getEntity(103)); // not downloaded yet, so nothing is missing
    }

    @Test
    public void aFailedDownloadLeavesTheCollectionNotDownloaded() throws Exception {
        // The second sticker points at collection 999, which the test relies on failing to
        // download.
        StickerCollectionEntity entity = new StickerCollectionEntity(101, "Circles",
                Arrays.asList(new StickerEntity(0, LocalServer.baseUrl() + "stickers/images/101/0.png", null),
                        new StickerEntity(1, LocalServer.baseUrl() + "stickers/images/999/1.png", null)), 0,
                Collections.singletonList(AppType.PHOTO));
        local.saveCollection(entity).blockingGet();

        // The download runs in the background; its outcome is read from the downloading cache.
        repository.downloadCollection(entity);

        // blockingFirst gives the cache's current state for 101, polled until it is an error.
        waitFor(() -> downloading.observeCollection(101).blockingFirst().isError());
        assertEquals(0, local.getEntity(101).getDownloaded());
    }
}
