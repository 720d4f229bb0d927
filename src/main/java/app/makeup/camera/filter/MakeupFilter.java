/*
 * Holds beauty parameters and renders them in one full-screen pass on a GL thread. init must run
 * once with a GL context current: it compiles the shaders, fills uniformLocations in UNIFORMS
 * order and marks the filter ready. prepare or onOutputSizeChanged give the output size used only
 * for the blur step. The setters only store values, so each takes effect at the next draw. draw
 * binds the two textures, uploads every uniform from the current fields and draws a four-vertex
 * strip.
 */
package app.makeup.camera.filter;

import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.raltanix.GlUtil;

/**
 * Two-texture beauty filter drawn on the render thread: texture 0 is the photo, texture 1 the
 * foundation mask (its alpha). One pass applies, in this order, the eye warp (setWhitening: 0 is
 * none, positive enlarges), the face slim (setSmoothing: 0 is none, positive pulls the cheek and
 * jaw points toward the cheek centre), the skin smoothing level (setLevel 0..5, an edge-keeping
 * blur) and the foundation (setFoundationMix times the mask moves the skin from its mean colour,
 * the first three numbers of setFoundationRect, toward the foundation colour). Points are
 * normalised to the photo (0..1, y down), which is also the texture space.
 */
public class MakeupFilter {
    /**
     * Passes the quad through with only the y flip, and hands the texture coordinate to the
     * fragment stage. Positions arrive as two floats per vertex, with z and w fixed.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            // Flipped so that glReadPixels, which starts at the bottom row, returns the photo upright.
            + "void main() {\n"
            + "  gl_Position = vec4(position.x, -position.y, 0.0, 1.0);\n"
            + "  textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";
    /**
     * The warps only move the sampling point uv, so the blur samples around the warped point and
     * the colour steps act on the reshaped face. The foundation mask is read at the unwarped
     * textureCoordinate, so it stays fixed to the photo. Each warp falls off as k squared from its
     * centre to its radius, where uv is left unchanged, so the warped region joins the rest
     * without a seam.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform vec2 texelSize;\n"
            + "uniform float eyeStrength;\n"
            + "uniform vec2 leftEye;\n"
            + "uniform vec2 rightEye;\n"
            + "uniform vec2 eyeRadius;\n"
            + "uniform float slimStrength;\n"
            + "uniform vec2 cheekCenter;\n"
            + "uniform vec2 cheekLeft;\n"
            + "uniform vec2 cheekRight;\n"
            + "uniform vec2 cheekRadius;\n"
            + "uniform vec2 jawLeft;\n"
            + "uniform vec2 jawRight;\n"
            + "uniform float jawRadius;\n"
            + "uniform float smoothLevel;\n"
            + "uniform float foundationMix;\n"
            + "uniform vec3 foundationColor;\n"
            + "uniform vec3 skinMean;\n"
            + "vec2 enlarge(vec2 uv, vec2 c, float r, float s) {\n"
            + "  vec2 d = uv - c; float dist = length(d);\n"
            + "  if (dist < r) { float k = 1.0 - dist / r; uv = c + d * (1.0 - k * k * s); }\n"
            + "  return uv;\n"
            + "}\n"
            + "vec2 pull(vec2 uv, vec2 from, vec2 to, float r, float s) {\n"
            + "  float dist = length(uv - from);\n"
            + "  if (dist < r) { float k = 1.0 - dist / r; uv -= (to - from) * k * k * s; }\n"
            + "  return uv;\n"
            + "}\n"
            + "void main() {\n"
            + "  vec2 uv = textureCoordinate;\n"
            + "  uv = enlarge(uv, leftEye, eyeRadius.x, eyeStrength);\n"
            + "  uv = enlarge(uv, rightEye, eyeRadius.y, eyeStrength);\n"
            + "  uv = pull(uv, cheekLeft, cheekCenter, cheekRadius.x, slimStrength);\n"
            + "  uv = pull(uv, cheekRight, cheekCenter, cheekRadius.y, slimStrength);\n"
            + "  uv = pull(uv, jawLeft, cheekCenter, jawRadius, slimStrength);\n"
            + "  uv = pull(uv, jawRight, cheekCenter, jawRadius, slimStrength);\n"
            + "  vec4 color = texture2D(inputImageTexture, uv);\n"
            + "  if (smoothLevel > 0.0) {\n"
            + "    vec3 sum = color.rgb; float weights = 1.0;\n"
            + "    for (int i = -2; i <= 2; i++) {\n"
            + "      for (int j = -2; j <= 2; j++) {\n"
            + "        vec3 s = texture2D(inputImageTexture, uv + vec2(float(i), float(j)) * texelSize * smoothLevel).rgb;\n"
            + "        float w = exp(-dot(s - color.rgb, s - color.rgb) * 40.0);\n"
            + "        sum += s * w; weights += w;\n"
            + "      }\n"
            + "    }\n"
            + "    color.rgb = mix(color.rgb, sum / weights, smoothLevel / 5.0);\n"
            + "  }\n"
            + "  float mask = texture2D(inputImageTexture2, textureCoordinate).a * foundationMix;\n"
            + "  color.rgb = mix(color.rgb, clamp(color.rgb + foundationColor - skinMean, 0.0, 1.0), mask);\n"
            + "  gl_FragColor = color;\n"
            + "}\n";
    /**
     * Each name's index here is its index in uniformLocations, which draw addresses by number (0
     * for the photo sampler through 18 for skinMean). Reordering or inserting a name shifts every
     * later uniform in draw.
     */
    public static final String[] UNIFORMS = {"inputImageTexture", "inputImageTexture2", "texelSize", "eyeStrength",
            "leftEye", "rightEye", "eyeRadius", "slimStrength", "cheekCenter", "cheekLeft", "cheekRight", "cheekRadius",
            "jawLeft", "jawRight", "jawRadius", "smoothLevel", "foundationMix", "foundationColor", "skinMean"};

    /**
     * Set by init. draw does nothing until this is true and program is non-zero.
     */
    public boolean initialized;
    public int program;
    public int[] uniformLocations = new int[UNIFORMS.length];
    /**
     * The output size in pixels is used only for texelSize. draw treats a zero side as 1.
     */
    public int outputWidth;
    public int outputHeight;
    public int mode;
    public float whitening;
    /**
     * Sent as smoothLevel: 0 skips the blur and 5 applies it fully.
     */
    public int level;
    public float smoothing;
    public float foundationMix;
    /**
     * A packed colour int: draw reads its red, green and blue bytes and ignores alpha.
     */
    public int foundationColor;
    /**
     * draw reads only the first three entries, as the skin's mean red, green and blue on a 0..255
     * scale.
     */
    public int[] foundationRect = new int[4];
    public float[] warpLeftCenter = new float[2];
    public float[] warpRightCenter = new float[2];
    /**
     * Holds the left eye radius in [0] and the right in [1], in normalised photo units.
     */
    public float[] warpRadius = new float[2];
    public float[] eyeLandmarkStart = new float[2];
    public float[] eyeLandmarkEnd = new float[2];
    public float[] eyeLandmarkRadius = new float[1];
    public float[] noseStart = new float[2];
    public float[] noseEnd = new float[2];
    /**
     * Only element 0 is read.
     */
    public float[] noseRadius = new float[1];
    public float[] eyeParamStart = new float[2];
    public float[] eyeParamOuter = new float[2];
    public float[] eyeParamMiddle = new float[2];
    public float[] eyeParamInner = new float[2];
    public float[] eyeParamEnd = new float[2];
    /**
     * The point the cheek and jaw points are pulled toward. cheekRadius holds the left radius in
     * [0] and the right in [1].
     */
    public float[] cheekCenter = new float[2];
    public float[] cheekLeft = new float[2];
    public float[] cheekRight = new float[2];
    public float[] cheekRadius = new float[2];

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Has the same effect as onOutputSizeChanged, and works before or after init since it only
     * stores fields.
     */
    public void prepare(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /**
     * Builds the program on the current GL context; attribute 0 is the position and 1 the texture
     * coordinate.
     */
    public void init() {
        // Attribute names are bound to locations 0 and 1, which draw relies on because it
        // addresses the attributes by number. Each uniform's location is written into
        // uniformLocations.
        this.program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER, new String[]{"position", "inputTextureCoordinate"},
                new int[]{0, 1}, UNIFORMS, this.uniformLocations);
        // Set whatever program id came back; draw also checks program, so a zero id draws nothing.
        this.initialized = true;
    }

    public void onOutputSizeChanged(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /**
     * Expects the GL context current on this thread, the photo in textureIds[0] and the mask in
     * textureIds[1], and four x,y pairs in each buffer. Both buffers are rewound here, so callers
     * need not reset them.
     */
    public void draw(int[] textureIds, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!this.initialized || this.program == 0) {
            return;
        }
        GLES20.glUseProgram(this.program);
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(0);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(1);
        // Unit 0 gets the photo and unit 1 the mask; the sampler uniforms hold unit numbers, not
        // texture ids.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glUniform1i(this.uniformLocations[0], 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
        GLES20.glUniform1i(this.uniformLocations[1], 1);
        // One pixel in texture space: for a 1080×1920 output this is (1/1080, 1/1920). Math.max
        // keeps an unset size of 0 from dividing by zero.
        GLES20.glUniform2f(this.uniformLocations[2], 1.0f / Math.max(this.outputWidth, 1), 1.0f / Math.max(this.outputHeight, 1));
        // whitening is the eye enlarge strength s. Inside radius r, a pixel at distance d samples
        // from d·(1 − k²s), where k = 1 − d/r. With s = 1 and d = r/2, k is 0.5 and it samples at
        // 0.375r, so the inner eye is magnified; s = 0 leaves uv unchanged.
        GLES20.glUniform1f(this.uniformLocations[3], this.whitening);
        GLES20.glUniform2fv(this.uniformLocations[4], 1, this.warpLeftCenter, 0);
        GLES20.glUniform2fv(this.uniformLocations[5], 1, this.warpRightCenter, 0);
        GLES20.glUniform2fv(this.uniformLocations[6], 1, this.warpRadius, 0);
        // smoothing is the slim strength s. A pixel near a cheek or jaw point moves its sample by
        // −(cheekCenter − point)·k²·s. At the point itself (k = 1) with s = 0.2, it samples 20% of
        // that distance beyond the point, away from the centre, so the face edge appears drawn
        // inward.
        GLES20.glUniform1f(this.uniformLocations[7], this.smoothing);
        GLES20.glUniform2fv(this.uniformLocations[8], 1, this.cheekCenter, 0);
        GLES20.glUniform2fv(this.uniformLocations[9], 1, this.cheekLeft, 0);
        GLES20.glUniform2fv(this.uniformLocations[10], 1, this.cheekRight, 0);
        GLES20.glUniform2fv(this.uniformLocations[11], 1, this.cheekRadius, 0);
        // noseStart, noseEnd and noseRadius[0] fill the jawLeft, jawRight and jawRadius uniforms,
        // so both jaw pulls share one radius.
        GLES20.glUniform2fv(this.uniformLocations[12], 1, this.noseStart, 0);
        GLES20.glUniform2fv(this.uniformLocations[13], 1, this.noseEnd, 0);
        GLES20.glUniform1f(this.uniformLocations[14], this.noseRadius[0]);
        // level becomes smoothLevel: 25 samples on a 5×5 grid spaced level pixels apart, each
        // weighted by exp(−40·|colour difference|²). A difference of 0.1 in every channel weighs
        // exp(−1.2) ≈ 0.30, so edges keep their contrast. The result is mixed in at level/5, so 1
        // gives 20% and 5 the full blur.
        GLES20.glUniform1f(this.uniformLocations[15], this.level);
        GLES20.glUniform1f(this.uniformLocations[16], this.foundationMix);
        GLES20.glUniform3f(this.uniformLocations[17], Color.red(this.foundationColor) / 255f,
                Color.green(this.foundationColor) / 255f, Color.blue(this.foundationColor) / 255f);
        // Each pixel shifts by foundationColor − skinMean, clamped to 0..1, mixed in by mask alpha
        // × foundationMix. With mean (200,150,130), foundation (220,170,150), a full mask and a
        // mix of 0.5, every channel rises by about 10/255.
        GLES20.glUniform3f(this.uniformLocations[18], this.foundationRect[0] / 255f, this.foundationRect[1] / 255f,
                this.foundationRect[2] / 255f);
        // Four vertices drawn as a triangle strip cover the quad given in cubeBuffer.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtil.checkGlError("MakeupFilter.draw");
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setWhitening(float whitening) {
        this.whitening = whitening;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }

    public void setFoundationMix(float foundationMix) {
        this.foundationMix = foundationMix;
    }

    public void setFoundationColor(int foundationColor) {
        this.foundationColor = foundationColor;
    }

    /**
     * Stores the caller's array itself, so later changes to it show at the next draw.
     */
    public void setFoundationRect(int[] foundationRect) {
        this.foundationRect = foundationRect;
    }

    /**
     * Stores the caller's array itself, as do the other array setters below.
     */
    public void setWarpLeftCenter(float[] center) {
        this.warpLeftCenter = center;
    }

    public void setWarpRightCenter(float[] center) {
        this.warpRightCenter = center;
    }

    public void setWarpRadius(float[] radius) {
        this.warpRadius = radius;
    }

    public void setEyeLandmarkStart(float[] point) {
        this.eyeLandmarkStart = point;
    }

    public void setEyeLandmarkEnd(float[] point) {
        this.eyeLandmarkEnd = point;
    }

    public void setEyeLandmarkRadius(float[] radius) {
        this.eyeLandmarkRadius = radius;
    }

    public void setNoseStart(float[] point) {
        this.noseStart = point;
    }

    public void setNoseEnd(float[] point) {
        this.noseEnd = point;
    }

    public void setNoseRadius(float[] radius) {
        this.noseRadius = radius;
    }

    public void setEyeParamStart(float[] point) {
        this.eyeParamStart = point;
    }

    public void setEyeParamOuter(float[] point) {
        this.eyeParamOuter = point;
    }

    public void setEyeParamMiddle(float[] point) {
        this.eyeParamMiddle = point;
    }

    public void setEyeParamInner(float[] point) {
        this.eyeParamInner = point;
    }

    public void setEyeParamEnd(float[] point) {
        this.eyeParamEnd = point;
    }

    public void setCheekCenter(float[] point) {
        this.cheekCenter = point;
    }

    public void setCheekLeft(float[] point) {
        this.cheekLeft = point;
    }

    public void setCheekRight(float[] point) {
        this.cheekRight = point;
    }

    public void setCheekRadius(float[] radius) {
        this.cheekRadius = radius;
    }
}
