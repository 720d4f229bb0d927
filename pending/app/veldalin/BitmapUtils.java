// Build placeholder for app.veldalin.BitmapUtils while src/main/java/app/veldalin/ is on the pom's
// "left-out" list: the makeup editor and its face picker call decodeOriented. These are the real
// file's decode methods, unchanged; the face camera's issue deletes this file when it brings
// app/veldalin in.
package app.veldalin;
import android.graphics.*;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;
import java.io.IOException;
public class BitmapUtils {
    /**
     * Downsamples first and then applies the EXIF orientation. If EXIF cannot be read, orientation
     * stays 0 and the bitmap is not rotated. Returns null if decoding or rotation fails.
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
        // Below API 13 the result is copied to ARGB_8888, and the original is recycled.
        if (Build.VERSION.SDK_INT < 13) {
            Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, false);
            if (copy != result) {
                result.recycle();
                result = copy;
            }
        }
        return result;
    }

    public static Bitmap decodeSampled(String filename, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        // Halves until half the longer side is no longer above maxSize, so the longer side can end
        // up close to 2 × maxSize. For example, 4000x3000 with maxSize 1000 stops at sample 2,
        // about 2000x1500. If the bounds cannot be read, the sizes are -1 and sampling stays at 1.
        while (Math.max(width, height) / 2 > maxSize) {
            width /= 2;
            height /= 2;
            sampleSize *= 2;
        }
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
                    // A vertical flip is done as a 180-degree rotation followed by a horizontal
                    // mirror.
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
