package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elvalia.maquiagem.model.MaquiagemModel;

import app.makeup.render.MakeupRenderThread;

/**
 * A face for tries and tests behind the tracker's licence check: a 400 x 500 synthetic photo
 * (skin, brows, eyes with irises, lips, teeth and one dark spot at (150, 280)) and the tracker's
 * 106 points (212 floats) placed on it in the tracker's order.
 */
public class FaceTemplate {
    public static final int WIDTH = 400;
    public static final int HEIGHT = 500;

    public static float[] shape() {
        float[] p = new float[212];
        for (int i = 0; i <= 32; i++) {
            double t = Math.PI * i / 32;
            set(p, i, 200 - 110 * Math.cos(t), 200 + 230 * Math.sin(t));
        }
        for (int i = 0; i < 5; i++) {
            set(p, 33 + i, 110 + i * 17.5, 165 - 8 * Math.sin(Math.PI * i / 4));
            set(p, 38 + i, 220 + i * 17.5, 165 - 8 * Math.sin(Math.PI * i / 4));
        }
        float[][] rest = {
                {43, 200, 190}, {44, 200, 215}, {45, 200, 240}, {46, 200, 265},
                {47, 180, 285}, {48, 190, 290}, {49, 200, 293}, {50, 210, 290}, {51, 220, 285},
                {52, 120, 215}, {53, 135, 207}, {54, 165, 207}, {55, 180, 215}, {56, 165, 222}, {57, 135, 222},
                {58, 220, 215}, {59, 235, 207}, {60, 265, 207}, {61, 280, 215}, {62, 265, 222}, {63, 235, 222},
                {64, 115, 175}, {65, 136, 176}, {66, 157, 175}, {67, 178, 172},
                {68, 222, 172}, {69, 243, 175}, {70, 264, 176}, {71, 285, 175},
                {72, 150, 204}, {73, 150, 225}, {74, 150, 215}, {75, 250, 204}, {76, 250, 225}, {77, 250, 215},
                {78, 188, 225}, {79, 212, 225}, {80, 185, 260}, {81, 215, 260}, {82, 175, 280}, {83, 225, 280},
                {84, 165, 340}, {85, 175, 332}, {86, 187, 327}, {87, 200, 329}, {88, 213, 327}, {89, 225, 332},
                {90, 235, 340}, {91, 225, 350}, {92, 213, 356}, {93, 200, 358}, {94, 187, 356}, {95, 175, 350},
                {96, 172, 340}, {97, 187, 337}, {98, 200, 338}, {99, 213, 337}, {100, 228, 340}, {101, 213, 343},
                {102, 200, 344}, {103, 187, 343}, {104, 150, 215}, {105, 250, 215}};
        for (float[] r : rest) {
            set(p, (int) r[0], r[1], r[2]);
        }
        return p;
    }

    /**
     * The same face as the face camera's tracker reports it, 66 points (132 floats): the jaw's
     * every other point, brows, nose, eyes, the lips' outline and their inner line without its
     * corners.
     */
    public static float[] shape66() {
        float[] all = shape(), p = new float[132];
        int[] innerLips = {97, 98, 99, 101, 102, 103};
        for (int i = 0; i < 66; i++) {
            int from = i < 17 ? 2 * i : i < 48 ? i + 16 : i < 60 ? i + 36 : innerLips[i - 60];
            set(p, i, all[from * 2], all[from * 2 + 1]);
        }
        return p;
    }

    private static void set(float[] p, int i, double x, double y) {
        p[i * 2] = (float) x;
        p[i * 2 + 1] = (float) y;
    }

    public static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(0xFF6E7F8C);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFE0B899);
        canvas.drawOval(new RectF(85, 60, 315, 435), paint);
        paint.setColor(0xFF4A3323);
        canvas.drawRect(110, 158, 180, 175, paint);
        canvas.drawRect(220, 158, 290, 175, paint);
        paint.setColor(0xFFF4F4F0);
        canvas.drawOval(new RectF(120, 204, 180, 226), paint);
        canvas.drawOval(new RectF(220, 204, 280, 226), paint);
        paint.setColor(0xFF3C5A2E);
        canvas.drawCircle(150, 215, 9, paint);
        canvas.drawCircle(250, 215, 9, paint);
        paint.setColor(0xFFB5676A);
        canvas.drawOval(new RectF(165, 326, 235, 358), paint);
        paint.setColor(0xFFD8CFA8);
        canvas.drawRect(180, 337, 220, 344, paint);
        paint.setColor(0xFF5A2A20);
        canvas.drawCircle(150, 280, 5, paint);
        return photo;
    }

    /**
     * n template faces side by side (the photo n * WIDTH wide).
     */
    public static Bitmap photo(int n) {
        Bitmap photo = Bitmap.createBitmap(WIDTH * n, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Bitmap one = photo();
        for (int i = 0; i < n; i++) {
            canvas.drawBitmap(one, WIDTH * i, 0, null);
        }
        return photo;
    }

    /**
     * Hands the render thread the tracker's results for photo(n) (up to 3 faces) where the editor's
     * fragment hands them after its tracking: per face slot the 106 points, the pose (its score in
     * entry 5), the pupils and the mouth flag. The thread then reports the faces through the
     * model's handler (message 100), as with a tracker.
     */
    public static void track(MakeupRenderThread thread, MaquiagemModel model, int n) {
        float[][] shapes = new float[3][];
        float[][] poses = new float[3][];
        float[][] pupils = new float[3][];
        boolean[] mouthOpen = new boolean[3];
        for (int i = 0; i < n; i++) {
            shapes[i] = shape();
            for (int k = 0; k < shapes[i].length; k += 2) {
                shapes[i][k] += WIDTH * i;
            }
            poses[i] = new float[]{0, 0, 0, 200 + WIDTH * i, 260, 1};
            pupils[i] = new float[]{150 + WIDTH * i, 215, 250 + WIDTH * i, 215};
            mouthOpen[i] = true;
        }
        thread.getRenderHandler().post(() -> thread.setLandmarkData(model, shapes, new float[3][], poses, new float[3], pupils, new float[3][], mouthOpen));
    }
}
