package com.elvalia.photoactivity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvalia.collagelib.CollageActivity;
import com.elvalia.dialogslib.continueediting.EditAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Base of the screens that pick photos: a0 and V ask the system for one photo under a request
 * code, Z then starts the screen's editor for that code with the photo's path in h.a; U picks
 * photos for the collage screen.
 */
public abstract class PhotoActivity extends AppCompatActivity {
    private static final int REQUEST_COLLAGE = 70;

    /** The picked photo. */
    public final Photo h = new Photo();
    public Context i;
    public AppCompatActivity j;
    /** The request code of the last pick. */
    public int k;
    /** The pick that is out, if any. */
    public final Picker g = new Picker();

    private boolean collageBlur;
    private boolean collageScrapBook;
    private int pickedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        i = this;
        j = this;
        if (savedInstanceState != null) {
            k = savedInstanceState.getInt("pick_code", k);
            g.open = savedInstanceState.getBoolean("pick_open", false);
            collageBlur = savedInstanceState.getBoolean("pick_collage_blur", false);
            collageScrapBook = savedInstanceState.getBoolean("pick_collage_scrap_book", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pick_code", k);
        outState.putBoolean("pick_open", g.open);
        outState.putBoolean("pick_collage_blur", collageBlur);
        outState.putBoolean("pick_collage_scrap_book", collageScrapBook);
    }

    /** The id of the container that picker screens open in. */
    public abstract int B();

    /** Called once a photo is picked for request code k; subclasses start their editor. */
    public void Z() {
        g.q();
    }

    /** Asks for the storage permission the picker reads photos with. */
    public void F(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /** True while a pick is out. */
    public boolean I() {
        return g.open;
    }

    /** Picks from the gallery. */
    public void a0(int code) {
        pick(new Intent(Intent.ACTION_PICK).setType("image/*"), code);
    }

    /** Picks from the files. */
    public void V(int code) {
        pick(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), code);
    }

    /** Picks one or more photos for the collage screen: blur, scrapbook or a plain collage. */
    public void U(boolean blur, boolean scrapBook, boolean shape) {
        collageBlur = blur;
        collageScrapBook = scrapBook;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !blur);
        pick(intent, REQUEST_COLLAGE);
    }

    /** The tool the collage screen opens with after U's pick, if any. */
    public EditAction getCollageEditAction() {
        return null;
    }

    private void pick(Intent intent, int code) {
        k = code;
        g.open = true;
        startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!g.open || requestCode != k) {
            return;
        }
        g.q();
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int n = 0; n < clipData.getItemCount(); n++) {
                paths.add(pathOf(clipData.getItemAt(n).getUri()));
            }
        } else if (data.getData() != null) {
            paths.add(pathOf(data.getData()));
        }
        while (paths.remove(null)) {
        }
        if (paths.isEmpty()) {
            return;
        }
        if (requestCode == REQUEST_COLLAGE) {
            Intent intent = new Intent(getApplicationContext(), CollageActivity.class);
            intent.putStringArrayListExtra(CollageActivity.KEY_IMAGE_PATHS, paths);
            intent.putExtra(CollageActivity.KEY_IS_BLUR, collageBlur);
            intent.putExtra(CollageActivity.KEY_IS_SCRAP_BOOK, collageScrapBook);
            EditAction editAction = getCollageEditAction();
            if (editAction != null) {
                intent.putExtra(CollageActivity.KEY_SELECTED_MODE, editAction.ordinal());
            }
            startActivity(intent);
        } else {
            h.a = paths.get(0);
            Z();
        }
    }

    /** A file's own path; other content is copied into the cache first. */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + (pickedCount++) + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static final class Photo {
        /** The photo's path. */
        public String a;
    }

    public static final class Picker {
        boolean open;

        /** Closes the pick that is out. */
        public void q() {
            open = false;
        }
    }
}
