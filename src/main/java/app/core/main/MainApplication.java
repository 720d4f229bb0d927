package app.core.main;

import android.app.Application;

import app.cache.PicassoProvider;
import app.core.main.setup.AnalyticsInitializer;
import app.core.main.setup.FeatureListInitializer;
import app.core.main.setup.StickerInitializer;
import app.core.main.setup.SubscriptionInitializer;

/**
 * The app's start: runs the set-up steps once per process, before any screen opens.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsInitializer.initAnalytics(this);
        SubscriptionInitializer.initSubscriptions(this);
        FeatureListInitializer.initFeatures(this);
        StickerInitializer.initStickers(this);
        PicassoProvider.initialize(this);
    }
}
