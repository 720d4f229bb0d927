/*
 * Decodes image files at reduced size, turns them upright from their EXIF orientation, and
 * downloads a URL into a folder on external storage. decodeOriented reads the orientation, has
 * decodeSampled do the reduced decode, and passes the result to rotateBitmap. downloadFile
 * resolves its target through getFileForUrl, getFile and getOrCreateDir, fetches it through
 * HttpHelper and reports the outcome to a DecodeCallback.
 */
package app.veldalin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import camera.R;

import java.io.File;
import java.io.IOException;

import cz.msebera.android.httpclient.Header;

public class BitmapUtils {
    /**
     * Returns null when decoding fails or when rotation runs out of memory. If the EXIF data
     * cannot be read, orientation stays 0, which falls to the default case of rotateBitmap, so the
     * bitmap comes back unrotated.
     */
    public static Bitmap decodeOriented(String filename, int maxSize) {
        ExifInterface ei = null;
        int orientation = 0;
        try {
            ei = new ExifInterface(filename);
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = decodeSampled(filename, maxSize);
        if (bitmap == null) {
            return null;
        }
        Bitmap result = rotateBitmap(bitmap, orientation);
        if (result == null) {
            return result;
        }
        if (Build.VERSION.SDK_INT < 13) {
            Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, false);
            // The original is recycled only when copy made a different object, so the bitmap being
            // returned is never one that was recycled.
            if (copy != result) {
                result.recycle();
                result = copy;
            }
        }
        return result;
    }

    /**
     * Reads only the bounds first, then doubles inSampleSize while half the longest side still
     * exceeds maxSize. For a 4000x3000 file and maxSize 1000, 2000 > 1000 gives 2000x1500 and
     * sample size 2; then 1000 is not above 1000, so the decode uses 2 and the longest side ends
     * near 2000, up to twice maxSize.
     */
    public static Bitmap decodeSampled(String filename, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        while (Math.max(width, height) / 2 > maxSize) {
            width /= 2;
            height /= 2;
            sampleSize *= 2;
        }
        // A fresh Options object keeps inJustDecodeBounds from the first pass from carrying over,
        // so this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
        if (bitmap != null) {
            Log.e("decoded file height", String.valueOf(bitmap.getHeight()));
            Log.e("decoded file width", String.valueOf(bitmap.getWidth()));
        }
        return bitmap;
    }

    public interface DecodeCallback {
        void onFileReady(String path);
        void onFileFailed();
    }

    /**
     * Without a context or an existing parent folder, onFileFailed runs at once and no request is
     * sent; otherwise the HTTP handler reports either the saved file's absolute path or a failure.
     */
    public static void downloadFile(final Context context, final String urlString, String subFolder, final DecodeCallback callback) {
        File file = getFileForUrl(context, urlString, subFolder);
        if (file != null && file.getParentFile().isDirectory()) {
            HttpHelper.fetch(urlString, null, new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File response) {

                    callback.onFileReady(response.getAbsolutePath());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                    callback.onFileFailed();
                }
            });
        }
        else {
            callback.onFileFailed();
        }
    }
    
    public static File getOrCreateDir(Context context, String name, String subfolder) {
        if (context == null) {
            return null;
        }
        // The path is plain concatenation with no separators added, so the resource string,
        // subfolder and name must carry their own. mkdir makes only the last level, so with a
        // missing parent the folder is not created and downloadFile reports failure.
        File dir = new File(Environment.getExternalStorageDirectory().toString()+context.getString(R.string.directory)+subfolder+name);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }
    
    public static File getFile(String fileName, Context context, String dirName, String subfolder) {
        if (context == null) {
            return null;
        }
        File dir = getOrCreateDir(context, dirName, subfolder);
        if (dir == null) {
            return null;
        }
        return new File(dir, fileName);
    }
    
    public static File getFileForUrl(Context context, String url, String subfolder) {
        // Takes the text after the last '/', so masks/cat.png gives cat.png; without a '/' the
        // whole string is used.
        String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
        return getFile(fileName, context, "", subfolder);
    }

    /**
     * The mirrored cases other than FLIP_HORIZONTAL scale x by -1 after a 180, 90 or -90 degree
     * rotation. NORMAL and unknown values return the input itself. On OutOfMemoryError or any
     * other exception, null is returned and the input is left unrecycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        try{
            Matrix m = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return bitmap;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    m.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    m.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    m.setRotate(180);
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    m.setRotate(90);
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    m.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    m.setRotate(-90);
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    m.setRotate(-90);
                    break;
                default:
                    return bitmap;
            }

            try {
                Bitmap result = Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap may hand back the source itself, so the source is recycled only
                // when a new bitmap was made.
                if (result != bitmap) {
                    bitmap.recycle();
                }
                return result;
            }
            catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
