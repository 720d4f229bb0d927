/*
 * Initializes the sticker keyboard library with a configuration whose app-type list holds the
 * single entry AppType.PHOTO.
 */
package app.core.main.setup;

import android.app.Application;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import net.elvalia.stickerkeyboardlib.StickerKeyboard;
import net.elvalia.stickerkeyboardlib.data.AppType;

public final class StickerInitializer {
    public static final void initStickers(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        // Raw list with exactly one element, passed straight into the configuration.
        ArrayList arrayList = new ArrayList();
        arrayList.add(AppType.PHOTO);
        StickerKeyboard.initialize(application, new StickerKeyboard.Configuration(arrayList));
    }
}
