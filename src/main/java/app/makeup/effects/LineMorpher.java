package app.makeup.effects;

import android.graphics.Bitmap;

/**
 * Beier-Neely field morphing with paired lines. After warp, the image content found along
 * target line k lies along source line k: every output pixel is taken from the position that has
 * the same place relative to the target lines as the pixel has relative to the source lines,
 * weighted by nearness to each line.
 */
public class LineMorpher {
    public static final float A = 1.0f;
    public static final float B = 2.0f;

    public Line[] sourceLines;
    public Line[] targetLines;

    public static class Line {
        public float x1;
        public float y1;
        public float x2;
        public float y2;

        public Line(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }
    }

    public Line[] getSourceLines() {
        return this.sourceLines;
    }

    public void setSourceLines(Line[] sourceLines) {
        this.sourceLines = sourceLines;
    }

    public Line[] getTargetLines() {
        return this.targetLines;
    }

    public void setTargetLines(Line[] targetLines) {
        this.targetLines = targetLines;
    }

    /**
     * Warps the mutable bitmap in place; positions that fall outside it become transparent.
     */
    public void warp(Bitmap bitmap, int width, int height) {
        int[] input = new int[width * height];
        int[] output = new int[width * height];
        bitmap.getPixels(input, 0, width, 0, 0, width, height);
        int count = Math.min(this.sourceLines.length, this.targetLines.length);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float sumX = 0;
                float sumY = 0;
                float sumWeight = 0;
                for (int k = 0; k < count; k++) {
                    Line s = this.sourceLines[k];
                    Line t = this.targetLines[k];
                    float dx = s.x2 - s.x1;
                    float dy = s.y2 - s.y1;
                    float lengthSquared = dx * dx + dy * dy;
                    if (lengthSquared == 0) {
                        continue;
                    }
                    float length = (float) Math.sqrt(lengthSquared);
                    // u runs along the line (0 at its start, 1 at its end), v is the signed distance from it.
                    float u = ((x - s.x1) * dx + (y - s.y1) * dy) / lengthSquared;
                    float v = ((x - s.x1) * -dy + (y - s.y1) * dx) / length;
                    float tx = t.x2 - t.x1;
                    float ty = t.y2 - t.y1;
                    float targetLength = (float) Math.sqrt(tx * tx + ty * ty);
                    if (targetLength == 0) {
                        continue;
                    }
                    float px = t.x1 + u * tx + v * -ty / targetLength;
                    float py = t.y1 + u * ty + v * tx / targetLength;
                    float distance = u < 0 ? (float) Math.hypot(x - s.x1, y - s.y1)
                            : u > 1 ? (float) Math.hypot(x - s.x2, y - s.y2) : Math.abs(v);
                    float weight = (float) Math.pow(1.0f / (A + distance), B);
                    sumX += (px - x) * weight;
                    sumY += (py - y) * weight;
                    sumWeight += weight;
                }
                int sx = Math.round(sumWeight == 0 ? x : x + sumX / sumWeight);
                int sy = Math.round(sumWeight == 0 ? y : y + sumY / sumWeight);
                output[y * width + x] = sx >= 0 && sy >= 0 && sx < width && sy < height ? input[sy * width + sx] : 0;
            }
        }
        bitmap.setPixels(output, 0, width, 0, 0, width, height);
    }
}
