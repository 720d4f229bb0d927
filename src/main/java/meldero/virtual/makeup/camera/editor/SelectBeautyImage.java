/*
 * Serves as the home screen that lays out a grid of feature buttons, a footer and a row of
 * stories, and routes each tap or deep link to an image-picking flow or a direct launch.
 * handleButton and handleDeepLink record a pending deepLinkResult and storyEditAction, then open a
 * picker dialog with a pair of mode values. The Z override later compares k against those pairs
 * and starts the makeup, drip or spiral editor. Drip and spiral results come back under request
 * code 300 and are forwarded to CollageActivity. Both pending fields survive recreation through
 * the saved-instance Bundle.
 */
package meldero.virtual.makeup.camera.editor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elvalia.adlib.AdAppOpen;
import com.elvalia.adlib.AdUtil;
import com.elvalia.adlib.ExitAdProvider;
import com.elvalia.billinglib.PurchaseResult;
import com.elvalia.billinguilib.events.SubscriptionLaunchType;
import com.elvalia.billinguilib.fragment.OnBoardingStrategy;
import com.elvalia.billinguilib.fragment.SubscriptionConfig;
import com.elvalia.billinguilib.fragment.SubscriptionFragment;
import com.elvalia.collagelib.CollageActivity;
import com.elvalia.deeplinklib.DeepLinks;
import com.elvalia.deeplinklib.model.DeepLinkResult;
import com.elvalia.dialogslib.continueediting.EditAction;
import com.elvalia.dialogslib.pickeroptionsdialog.PickerOptionsDialog;
import com.elvalia.dialogslib.pickeroptionsdialog.PickerOptionsListener;
import com.elvalia.homepagelib.ButtonBackground;
import com.elvalia.homepagelib.ButtonType;
import com.elvalia.homepagelib.FooterConfig;
import com.elvalia.homepagelib.HomePageConfig;
import com.elvalia.homepagelib.HomePageView;
import com.elvalia.homepagelib.Mode;
import com.elvalia.homepagelib.PromoLauncher;
import com.elvalia.homepagelib.TypeAConfig;
import com.elvalia.homepagelib.TypeConfig;
import com.elvalia.homepagelib.stories.detail.StoryData;
import com.elvalia.homepagelib.stories.detail.StoryItem;
import com.elvalia.imagedriplib.DripSegmentationTabConfig;
import com.elvalia.imagedriplib.ImageDripActivity;
import com.elvalia.imagespiralactivity.ImageSpiralActivity;
import com.elvalia.maquiagem.layout.MaqLayoutActivity;
import com.elvalia.photoactivity.ImageSizes;
import com.elvalia.photoactivity.PhotoActivity;
import com.elvalia.privacy.PrivacyConsent;
import com.elvalia.segmentationuilib.SegmentationTabConfig;
import com.elvalia.updatelib.InAppUpdateManager;
import com.elvalia.updatelib.InAppUpdateStatus;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import app.core.main.SplashLauncher;

import kotlin.Unit;

/**
 * Receives in-app update callbacks through InAppUpdateManager.InAppUpdateHandler; onCreate
 * registers this activity as the handler.
 */
public class SelectBeautyImage extends PhotoActivity implements InAppUpdateManager.InAppUpdateHandler {


    /**
     * Disposed in onDestroy unless it is already disposed.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set to STICKER only by a sticker deep link, and cleared at the start of both handleDeepLink
     * and handleButton. It is saved to the Bundle only when non-null.
     */
    public EditAction storyEditAction;
    public View loadingLayout;
    public InAppUpdateManager updateManager;
    /**
     * Pending link read by Z. A drip or segmentation result is passed on as it is; otherwise Z
     * builds a default link for the chosen editor. The spiral, drip and background buttons
     * overwrite it before opening the picker.
     */
    public DeepLinkResult deepLinkResult;
    public HomePageView homePageView;
    /**
     * Read in onResume from the "value" key of the "AdsNO" preferences, defaulting to false. Only
     * when it is false does onResume load the exit ad.
     */
    Boolean AdsDekhao;
    /**
     * Stores the purchase flag as consent, then rebuilds the whole page config so the footer's
     * third button matches it. It reuses buttonConfig, so onCreate must already have run.
     */
    public final void applyPurchaseState(Boolean isPurchased) {
        PrivacyConsent.setConsent(this, isPurchased);
        FooterConfig footerConfig = createFooterConfig(isPurchased);
        homePageView.setConfig(new HomePageConfig(buttonConfig, footerConfig, Mode.LIGHT));
    }
    static {
        // Runs once when the class loads, before any instance exists, so vector drawables
        // referenced from resources can be inflated on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public TypeConfig buttonConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any sizing happens, because Z passes this static value to
        // ImageSizes.maxImageSize.
        ImageSizes.flavour = "chocolate";

        setContentView(R.layout.activity_select_beauty_image);

        // Each setup call has its own try block, so one failing call does not stop the others or
        // the layout setup below.
        try {
            AdUtil.f(SelectBeautyImage.this);
        } catch (Exception e) {

        }

        try {
            F(SelectBeautyImage.this);
        } catch (Exception e) {

        }

        try {
            // The update manager is created only on API 21 and above. On older devices
            // updateManager stays null and no update callbacks arrive.
            if (Build.VERSION.SDK_INT >= 21) {
                updateManager = new InAppUpdateManager(this, 1071, "chocolate".toLowerCase(), 23075);
                updateManager.setHandler(this);
                updateManager.checkForAppUpdate();
            }
        } catch (Exception ignored) {
        }

        // Restores the pending link and edit action after recreation. onRestoreInstanceState reads
        // the same keys again later.
        if (savedInstanceState != null) {
            storyEditAction = (EditAction) savedInstanceState.getSerializable("storyEditAction");
            deepLinkResult = savedInstanceState.getParcelable("deepLinkResult");
        }

        homePageView = findViewById(R.id.homePageView);
        homePageView.setStoryData(buildStories());

        // Lists the five main buttons in this order: makeup, spiral, drip, collage and emoji
        // camera. The config is kept in a field so applyPurchaseState can rebuild the page without
        // recreating it.
        buttonConfig = new TypeAConfig(
                R.drawable.beauty_makeup, R.string.maq_makeup, ButtonBackground.PING,
                R.drawable.ic_spiral, R.string.spiral_title, ButtonBackground.BLUE,
                R.drawable.ic_drip, R.string.drip, ButtonBackground.ORANGE,
                R.drawable.ic_collage_24px, R.string.save_image_lib_collage, ButtonBackground.GREEN,
                R.drawable.emoji_camera_cc, R.string.emoji_camera, ButtonBackground.PURPLE, false);

        // The first footer uses the stored consent flag; applyPurchaseState later rebuilds it from
        // the purchase flag.
        FooterConfig footerConfig = createFooterConfig(PrivacyConsent.isConsentGiven(this));

        homePageView.setConfig(new HomePageConfig(buttonConfig, footerConfig, Mode.LIGHT));

        homePageView.setDeepLinkListener(this::handleDeepLink);

        loadingLayout = findViewById(R.id.layoutLoading);

        homePageView.setOnButtonClickedListener(this::onButtonClicked);

        // A story tap only makes the same AdAppOpen.s(true) call that onButtonClicked makes before
        // routing.
        homePageView.setOnStoryClickedListener(() -> {
            AdAppOpen.s(true);
            return Unit.INSTANCE;
        });
    }

    /**
     * Clears storyEditAction first so an earlier sticker link does not carry over. Drip and
     * segmentation links are kept for Z and open their pickers. Collage and sticker links skip the
     * picker and make the same U(false, false, false) call as the collage button. Any other link
     * falls through to the makeup pair (60, 117).
     */
    private Unit handleDeepLink(DeepLinkResult deepLinkResult) {
        storyEditAction = null;

        if (deepLinkResult instanceof DeepLinkResult.DripDeepLinkData) {
            this.deepLinkResult = deepLinkResult;
            showPickerOptions(61, 122);
            return Unit.INSTANCE;
        }

        if (deepLinkResult instanceof DeepLinkResult.SegmentationDeepLinkData) {
            this.deepLinkResult = deepLinkResult;
            showPickerOptions(62, 123);
            return Unit.INSTANCE;
        }

        if (deepLinkResult instanceof DeepLinkResult.CollageDeepLinkData) {
            U(false, false, false);
            return Unit.INSTANCE;
        }

        if (deepLinkResult instanceof DeepLinkResult.StickerDeepLinkData) {
            storyEditAction = EditAction.STICKER;
            U(false, false, false);
            return Unit.INSTANCE;
        }

        showPickerOptions(60, 117);

        return Unit.INSTANCE;
    }

    /** A sticker link's pick opens the collage screen with the sticker keyboard. */
    @Override
    public EditAction getCollageEditAction() {
        return storyEditAction;
    }

    private Unit onButtonClicked(ButtonType buttonType) {

        AdAppOpen.s(true);

        handleButton(buttonType);
        return Unit.INSTANCE;
    }

    @Override
    public int B() {
        return R.id.beauty_gallery_fragment_container;
    }

    @Override
    public void Z() {
        // Runs the inherited Z first, then compares k with the pairs given to showPickerOptions. A
        // k of 60 or 117 opens the makeup layout screen, 61 or 122 the drip editor, and 62 or 123
        // the spiral editor. Any other k starts nothing and only hides the loading layout.
        super.Z();

        // Computes one size cap for all three editors, from the 1500.0F limit and the flavour set
        // in onCreate.
        int maxImageWidth = ImageSizes.maxImageSize(i, 1, 1500.0F, false, ImageSizes.flavour);

        if (k == 117 || k == 60) {

            Intent maqIntent = new Intent(getApplicationContext(), MaqLayoutActivity.class);
            maqIntent.putExtra("selectedImagePath", h.a);
            maqIntent.putExtra("isSession", false);
            maqIntent.putExtra("MAX_SIZE", maxImageWidth);
            // Uses result code 45, the same code as the CollageActivity launch. onActivityResult
            // acts only on 300, so this result just toggles the loading layout.
            startActivityForResult(maqIntent,45);

        } else if (k == 122 || k == 61) {


            // Gives the drip editor these actions: sticker, FX and text.
            ArrayList<EditAction> editActionList = new ArrayList<>();
            editActionList.add(EditAction.STICKER);
            editActionList.add(EditAction.FX);
            editActionList.add(EditAction.TEXT);


            // Starts from a default DRIP link; the pending link replaces it only when it is drip
            // data.
            DeepLinkResult deepLinkResultDrip = DeepLinks.resultFactory().create(DeepLinks.DRIP.e());


            if (deepLinkResult instanceof DeepLinkResult.DripDeepLinkData) {
                deepLinkResultDrip = deepLinkResult;
            }

                Intent intentDrip = ImageDripActivity.k.a(
                    i,
                    h.a,
                    maxImageWidth,
                    true,
                    editActionList,
                    (DeepLinkResult.DripDeepLinkData) deepLinkResultDrip,
                    DripSegmentationTabConfig.e.a()
            );

            // Request code 300 sends the editor's result to the collage hand-off in
            // onActivityResult.
            startActivityForResult(intentDrip, 300);

        } else if (k == 123 || k == 62) {

            // start spiral activity
            ArrayList<EditAction> editActionList = new ArrayList<>();
            // Gives spiral more actions than drip, including crop, shape and scrapbook. Choosing
            // scrapbook there makes onActivityResult open the collage with is_scrap_book set.
            editActionList.add(EditAction.CROP);
            editActionList.add(EditAction.STICKER);
            editActionList.add(EditAction.SHAPE);
            editActionList.add(EditAction.SCRAPBOOK);
            editActionList.add(EditAction.FX);
            editActionList.add(EditAction.TEXT);

            // A pending link that is SegmentationDeepLinkData replaces this default. Otherwise the
            // default SPIRAL link is passed.
            DeepLinkResult deepLinkResultSpiral = DeepLinks.resultFactory().create(DeepLinks.SPIRAL.e());

            if (deepLinkResult instanceof DeepLinkResult.SegmentationDeepLinkData) {
                deepLinkResultSpiral = deepLinkResult;
            }

            Intent intentSpiral = ImageSpiralActivity.newIntent(
                    getApplicationContext(),
                    h.a,
                    maxImageWidth,
                    true,
                    editActionList,
                    (DeepLinkResult.SegmentationDeepLinkData) deepLinkResultSpiral,
                    SegmentationTabConfig.createDefault());

            startActivityForResult(intentSpiral, 300);

        }

        // Hides the loading layout after a launch, and also when k matched no branch.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Only the third footer slot depends on the flag. False gives the subscribe logo with the pro
     * label; true gives the blur icon and label.
     */
    public final FooterConfig createFooterConfig(boolean isLicenseValid) {
        return new FooterConfig(
                R.drawable.ic_scrapbook, R.string.save_image_lib_scrapbook,
                R.drawable.ic_background_white_24dp, R.string.collage_lib_footer_button_background,
                !isLicenseValid ? R.drawable.subscribe_logo : R.drawable.collage_blur, !isLicenseValid ? R.string.pro : R.string.save_image_lib_blur,
                R.drawable.ic_thumb_up_24px, R.string.save_image_lib_rate,
                true
        );
    }

    /**
     * Builds eight story groups, each with a title, its items and an icon. Every item carries its
     * group's deep link. Blur has one item and each other group has two.
     */
    public final ArrayList<StoryData> buildStories() {

        ArrayList<StoryData> storyList = new ArrayList<>();

        ArrayList<StoryItem> storyItemList = new ArrayList<>();
        storyItemList.add(new StoryItem(R.drawable.spiral_story_1, DeepLinks.SPIRAL.e()));
        storyItemList.add(new StoryItem(R.drawable.spiral_story_2, DeepLinks.SPIRAL.e()));

        storyList.add(new StoryData(getString(R.string.spiral_title), storyItemList, R.drawable.spiral_story_icon));

        ArrayList<StoryItem> storyItemList2 = new ArrayList<>();
        storyItemList2.add(new StoryItem(R.drawable.sticker_story_1, DeepLinks.STICKER.e()));
        storyItemList2.add(new StoryItem(R.drawable.sticker_story_2, DeepLinks.STICKER.e()));

        storyList.add(new StoryData(getString(R.string.collage_lib_footer_button_sticker), storyItemList2, R.drawable.sticker_story_icon));

        ArrayList<StoryItem> storyItemList3 = new ArrayList<>();
        storyItemList3.add(new StoryItem(R.drawable.collage_story_1, DeepLinks.COLLAGE.e()));
        storyItemList3.add(new StoryItem(R.drawable.collage_story_2, DeepLinks.COLLAGE.e()));

        storyList.add(new StoryData(getString(R.string.save_image_lib_collage), storyItemList3, R.drawable.collage_story_icon));

        ArrayList<StoryItem> storyItemList4 = new ArrayList<>();
        storyItemList4.add(new StoryItem(R.drawable.blur_story_1, DeepLinks.BLUR.e()));

        storyList.add(new StoryData(getString(R.string.collage_lib_footer_button_blur), storyItemList4, R.drawable.blur_story_icon));

        ArrayList<StoryItem> storyItemList5 = new ArrayList<>();
        storyItemList5.add(new StoryItem(R.drawable.background_story_1, DeepLinks.BACKGROUND.e()));
        storyItemList5.add(new StoryItem(R.drawable.background_story_2, DeepLinks.BACKGROUND.e()));

        storyList.add(new StoryData(getString(R.string.collage_lib_footer_button_background), storyItemList5, R.drawable.background_story_icon));

        ArrayList<StoryItem> storyItemList6 = new ArrayList<>();
        storyItemList6.add(new StoryItem(R.drawable.drip_story_1, DeepLinks.DRIP.e()));
        storyItemList6.add(new StoryItem(R.drawable.drip_story_2, DeepLinks.DRIP.e()));

        storyList.add(new StoryData(getString(R.string.drip), storyItemList6, R.drawable.drip_story_icon));

        ArrayList<StoryItem> storyItemList7 = new ArrayList<>();
        storyItemList7.add(new StoryItem(R.drawable.story_mirror_1, DeepLinks.MIRROR.e()));
        storyItemList7.add(new StoryItem(R.drawable.story_mirror_2, DeepLinks.MIRROR.e()));

        storyList.add(new StoryData(getString(R.string.save_image_lib_footer_mirror), storyItemList7, R.drawable.story_mirror_icon));

        ArrayList<StoryItem> storyItemList8 = new ArrayList<>();
        storyItemList8.add(new StoryItem(R.drawable.motion_story_1, DeepLinks.MOTION.e()));
        storyItemList8.add(new StoryItem(R.drawable.motion_story_2, DeepLinks.MOTION.e()));

        storyList.add(new StoryData(getString(R.string.tab_motion), storyItemList8, R.drawable.motion_story_icon));

        return storyList;
    }

    /**
     * Clears storyEditAction so only sticker links set it, logs the choice, then opens the picker
     * with a mode pair, calls U directly, or launches elsewhere. The makeup branch leaves
     * deepLinkResult as it was; the spiral, drip and background branches replace it first.
     */
    public final void handleButton(ButtonType buttonType) {
        storyEditAction = null;

        switch (buttonType) {

            case BUTTON_SIDE_MAIN:

                logSelectEvent("beauty");
                showPickerOptions(60, 117);
                break;
            case BUTTON_ONE:

                logSelectEvent("spiral");
                deepLinkResult = DeepLinks.resultFactory().create(DeepLinks.SPIRAL.e());
                showPickerOptions(62, 123);
                break;

            case BUTTON_TWO:
                logSelectEvent("drip");
                deepLinkResult = DeepLinks.resultFactory().create(DeepLinks.DRIP.e());
                showPickerOptions(61, 122);
                break;

            case BUTTON_THREE:
                logSelectEvent("collage");
                U(false, false, false);
                break;

            case BUTTON_FOUR:
                logSelectEvent("face_camera");
                SplashLauncher.openSplash(i);
                break;

            // Scrapbook sets U's second flag, while collage sets none and blur sets the first.
            case BOTTOM_BUTTON_ONE:
                logSelectEvent("scrapbook");
                U(false, true, false);
                break;

            case BOTTOM_BUTTON_TWO:
                logSelectEvent("background");
                deepLinkResult = DeepLinks.resultFactory().create(DeepLinks.BACKGROUND.e());
                // Reuses the spiral pair 62/123, so Z opens the spiral editor with whatever
                // deepLinkResult now holds.
                showPickerOptions(62, 123);
                break;

            case BOTTOM_BUTTON_THREE:
                // Without consent the blur action is not started; the main subscription screen
                // opens instead, and a purchase there switches this slot to blur.
                if (PrivacyConsent.isConsentGiven(this)) {
                    logSelectEvent("blur");
                    U(true, false, false);
                } else {
                    showSubscription(SubscriptionLaunchType.createMain());
                }

                break;

            case BOTTOM_BUTTON_FOUR:
                logSelectEvent("rate");
                PromoLauncher.launch(this, getPackageName());
                break;
        }
    }

    @Override
    public void onInAppUpdateStatus(InAppUpdateStatus updateInfo) {
        // Reacts only to the downloaded state. The download is recorded as a non-fatal in
        // Crashlytics, and an indefinite snackbar waits for RESTART.
        if (updateInfo.isDownloaded()) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("downloaded"));
            Snackbar snackbar =
                    Snackbar.make(
                            getWindow().getDecorView().findViewById(android.R.id.content),
                            "An update has just been downloaded.",
                            Snackbar.LENGTH_INDEFINITE
                    );
            snackbar.setAction("RESTART", this::onRestartClicked);
            snackbar.show();
        }
    }

    @Override
    public void onInAppUpdateError(int error, Throwable throwable) {
        // Each update error is recorded in Crashlytics and also logged with its numeric code.
        FirebaseCrashlytics.getInstance().recordException(throwable);
        Log.e("InAppUpdateManager", "error " + error);
        throwable.printStackTrace();
    }

    /**
     * updateManager is assigned in onCreate on the same API 21+ path that registers this handler.
     * That makes it set whenever the snackbar offering this action can appear.
     */
    private void onRestartClicked(View view) {
        updateManager.completeUpdate();
    }

    /**
     * Shows the loading layout around the inherited handling and hides it at the end, for every
     * request code. Only request code 300, used by drip and spiral, goes on to CollageActivity
     * with the returned save path and chosen action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        super.onActivityResult(requestCode, resultCode, data);

        int REQUEST_CODE_FOR_CROP = 300;

        if (requestCode == REQUEST_CODE_FOR_CROP) {

            if(!PrivacyConsent.isConsentGiven(i))
            {
                AppCompatActivity activity = j;
                Log.d("I am Here helowwwwwwwwwwww SelectBeautyImage", "I am Here helowwwwwwwwwwww SelectBeautyImage");
            }
            if (resultCode == RESULT_OK) {

                // here user selected editAction
                int selectedMode = data.getIntExtra("editAction", -1);

                // A missing extra or -1 means no action. Any other value is an ordinal into
                // EditAction.values(); for example, the ordinal of SCRAPBOOK sets isScrapBook to
                // true. The ordinal is passed on unchanged as selectedMode.
                EditAction editAction = selectedMode != -1 ? EditAction.values()[selectedMode] : null;

                String savePath = data.getStringExtra("savePath");

                boolean isScrapBook = editAction == EditAction.SCRAPBOOK;

                Intent intent = new Intent(getApplicationContext(), CollageActivity.class);
                intent.putExtra("selected_image_path", savePath);

                if (editAction != null) {
                    intent.putExtra("selectedMode", editAction.ordinal());
                }

                intent.putExtra("is_scrap_book", isScrapBook);

                // Request code 45 gets no handling in onActivityResult beyond the loading toggle.
                startActivityForResult(intent, 45);
            }
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {



        // A visible loading layout is hidden before any back handling.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }

        // With an empty back stack, g.q() runs when I() returns true; otherwise the home page exit
        // screen toggles. With entries present, the top fragment is popped instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

            if (I()) {
                g.q();
            } else {
                homePageView.toggleExitScreen();
            }
        } else {
            try {
                getSupportFragmentManager().popBackStack();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against disposing twice if the container was already disposed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same keys as onCreate; a missing storyEditAction key yields null.
        storyEditAction = (EditAction) savedInstanceState.getSerializable("storyEditAction");
        deepLinkResult = savedInstanceState.getParcelable("deepLinkResult");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read again on every resume, so a change to the preference takes effect the
        // next time the screen returns.
        AdsDekhao = getApplicationContext().getSharedPreferences("AdsNO", 0).getBoolean("value", false);

        if (!AdsDekhao) {
            ExitAdProvider.loadExitAd(this);
            Log.d("I am Here NAtiveee SelectBeautyImage", "I am Here NAtiveee SelectBeautyImage");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // storyEditAction is written only when it is set. deepLinkResult is always written, even
        // when null, before super saves view state.
        if (storyEditAction != null) {
            outState.putSerializable("storyEditAction", storyEditAction);
        }
        outState.putParcelable("deepLinkResult", deepLinkResult);
        super.onSaveInstanceState(outState);
    }

    /**
     * The listener's first callback passes maqMode to a0 and its second passes collageMode to V. Z
     * later compares k with both values of the pair.
     */
    public final void showPickerOptions(final int maqMode, final int collageMode) {

        PickerOptionsDialog pickerOptionsDialog = PickerOptionsDialog.p();
        pickerOptionsDialog.q(new PickerOptionsListener() {
            @Override
            public void a() {
                a0(maqMode);
            }

            @Override
            public void b() {
                V(collageMode);
            }
        });
        pickerOptionsDialog.show(getSupportFragmentManager(), "");

    }

    /**
     * Catches any exception from analytics, so a logging failure does not block the button action
     * that follows.
     */
    public void logSelectEvent(String itemId) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "select_menu");
            params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
            firebaseAnalytics.logEvent("select_content", params);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the subscription fragment in subscription_container without onboarding. A purchase
     * updates the page, and closing the fragment goes back as the back key does.
     */
    public final void showSubscription(SubscriptionLaunchType subscriptionLaunchType) {
        SubscriptionFragment.Companion.show(
                getSupportFragmentManager(),
                R.id.subscription_container,
                new SubscriptionConfig(subscriptionLaunchType, OnBoardingStrategy.DONT_ONBOARD, null),
                this::onPurchaseResult,
                this::onSubscriptionClosed
        );
    }

    /**
     * Closing reuses onBackPressed, which pops the fragment back stack when it is not empty.
     */
    private Unit onSubscriptionClosed() {
        onBackPressed();
        return Unit.INSTANCE;
    }

    private Unit onPurchaseResult(PurchaseResult purchaseResult) {

        // Only PURCHASED is handled. It stores consent, redraws the footer with the blur button
        // and then leaves through onBackPressed. Any other result leaves the screen open.
        if (purchaseResult.equals(PurchaseResult.PURCHASED)) {
            applyPurchaseState(true);
            onBackPressed();
        }

        return Unit.INSTANCE;
    }

}
