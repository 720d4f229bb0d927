// Build placeholder for the share screen while src/main/java/.../ImageShareActivity.kt is on the pom's
// "left-out" list: the makeup editor calls ImageShareActivity.Companion.newIntent. The share screen's
// issue deletes this file when it brings the real class in.
package com.elvalia.imagesharelib;
import android.content.Context;
import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
public class ImageShareActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();
    public static final class Companion {
        public Intent newIntent(Context context, String filePath, ShareFragmentConfig config) {
            return new Intent(context, ImageShareActivity.class).putExtra("KEY_BUNDLE_FILE_PATH", filePath).putExtra("KEY_BUNDLE_CONFIG", config);
        }
    }
}
