/*
 * Builds a list of eight Feature entries and registers it, together with a cover drawable, through
 * FeatureScreenLauncher.initialize. Each entry pairs a drawable resource with a title read from
 * the app's string resources at the moment this runs, so the titles follow the locale active then.
 * Each title passes a null check before its Feature is added, and nothing is registered if any
 * lookup or check throws.
 */
package app.core.main.setup;

import android.app.Application;

import app.billing.ui.features.FeatureScreenLauncher;

import com.elvalia.billinguilib.fragment.purchase.Feature;

import meldero.virtual.makeup.camera.editor.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureListInitializer {
    public static final void initFeatures(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        // An ArrayList keeps insertion order, so the order of the add calls below is the order of
        // the list handed to the launcher.
        ArrayList<Feature> arrayList = new ArrayList<>();
        String string = application.getString(R.string.remove_ads);
        // Throws if the title came back null. The seven titles below go through the same check
        // before their entries are added.
        Intrinsics.checkNotNullExpressionValue(string, "application.getString(R.string.remove_ads)");
        arrayList.add(new Feature(R.drawable.feature_noads, string));
        String string2 = application.getString(R.string.onetap_feature_title);
        Intrinsics.checkNotNullExpressionValue(string2, "application.getString(R.\u2026ing.onetap_feature_title)");
        arrayList.add(new Feature(R.drawable.feature_onetap, string2));
        String string3 = application.getString(R.string.acne_feature_title);
        Intrinsics.checkNotNullExpressionValue(string3, "application.getString(R.string.acne_feature_title)");
        arrayList.add(new Feature(R.drawable.feature_acne, string3));
        String string4 = application.getString(R.string.teeth_feature_title);
        Intrinsics.checkNotNullExpressionValue(string4, "application.getString(R.\u2026ring.teeth_feature_title)");
        arrayList.add(new Feature(R.drawable.feature_teeth, string4));
        String string5 = application.getString(R.string.retouch_feature_title);
        Intrinsics.checkNotNullExpressionValue(string5, "application.getString(R.\u2026ng.retouch_feature_title)");
        arrayList.add(new Feature(R.drawable.feature_retouch, string5));
        String string6 = application.getString(R.string.background_feature_title);
        Intrinsics.checkNotNullExpressionValue(string6, "application.getString(R.\u2026background_feature_title)");
        arrayList.add(new Feature(R.drawable.feature_background, string6));
        String string7 = application.getString(R.string.spiral_feature_title);
        Intrinsics.checkNotNullExpressionValue(string7, "application.getString(R.\u2026ing.spiral_feature_title)");
        arrayList.add(new Feature(R.drawable.feature_spiral, string7));
        String string8 = application.getString(R.string.weekly_content_title);
        Intrinsics.checkNotNullExpressionValue(string8, "application.getString(R.\u2026ing.weekly_content_title)");
        // The last entry pairs the tools drawable with the weekly content title rather than a
        // feature title.
        arrayList.add(new Feature(R.drawable.feature_tools, string8));
        // The third argument is an empty list, so only the cover drawable and the eight entries
        // carry content.
        FeatureScreenLauncher.initialize(application, R.drawable.purchase_cover, CollectionsKt.emptyList(), arrayList);
    }
}
