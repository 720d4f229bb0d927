/*
 * Renders a textured mask over a face with OpenGL ES 2.0. Construction compiles the program and
 * creates one vertex buffer, one index buffer and a placeholder texture. It therefore needs a
 * current GL context on the calling thread, the same context drawMask later uses. Each drawMask
 * call reloads the mask image through the native library only when the path differs from the last
 * one. It then turns pixel landmarks into clip-space vertices paired with the fixed texCoords,
 * uploads them with the fixed triangleIndices and draws with alpha blending. It also rewrites the
 * matrices held as statics on FaceTextureRenderer, and its native handles are static and shared by
 * all instances.
 */
package face.mask;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elvalia.facearlib.FaceARLibJNI;

import app.raltanix.FaceTextureRenderer;
import app.raltanix.GlUtil;
import app.shader.ShaderSources;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 面具绘制器
 *
 * 使用 OpenGL ES 2.0 在画面上绘制面具纹理。
 * 面具是 99 个顶点的 2D 面部模板，通过三角形网格渲染，
 * 顶点位置取自面部关键点。
 *
 * 绘制管线:
 *   1. 面具路径变化时通过 FaceARLibJNI 加载面具纹理到 GPU
 *   2. 根据关键点填充顶点数据
 *   3. 开启混合后绘制三角形网格
 */
public class MaskDrawer {
    // 绘制用的 OpenGL 程序句柄数组
    public int[] programHandles;
    // 程序 ID
    public int programId;
    // 着色器统一变量位置
    public int[] uniformLocations;
    // 着色器阶段列表
    public List<ShaderSources> stages;
    // 当前活跃的着色器阶段
    public ShaderSources stage;
    // FaceAR 本地库的句柄数组
    public static long[] faceHandles;
    // 纹理 ID 数组
    public int[] textureIds;
    // 当前面具文件路径（用于检测面具是否已加载）
    public String currentMaskPath;
    // 面具顶点缓冲区 ID
    public int vertexBuffer;
    // 索引缓冲区 ID
    public int indexBuffer;

    // 面具三角形网格定义: 每个三角形由三个顶点索引组成
    public short[] triangleIndices = new short[]{
            0, 1, 36,
            15, 16, 45,
            0, 17, 36,
            16, 26, 45,
            17, 18, 37,
            25, 26, 44,
            17, 36, 37,
            26, 44, 45,
            18, 19, 38,
            24, 25, 43,
            18, 37, 38,
            25, 43, 44,
            19, 20, 38,
            23, 24, 43,
            20, 21, 39,
            22, 23, 42,
            20, 38, 39,
            23, 42, 43,
            21, 22, 27,
            21, 27, 39,
            22, 27, 42,
            27, 28, 42,
            27, 28, 39,
            28, 42, 47,
            28, 39, 40,
            1, 36, 41,
            15, 45, 46,
            1, 2, 41,
            14, 15, 46,
            28, 29, 40,
            28, 29, 47,
            2, 40, 41,
            14, 46, 47,
            2, 29, 40,
            14, 29, 47,
            2, 3, 29,
            13, 14, 29,
            29, 30, 31,
            29, 30, 35,
            3, 29, 31,
            13, 29, 35,
            30, 32, 33,
            30, 33, 34,
            30, 31, 32,
            30, 34, 35,
            3, 4, 31,
            12, 13, 35,
            4, 5, 48,
            11, 12, 54,
            5, 6, 48,
            10, 11, 54,
            6, 48, 59,
            10, 54, 55,
            6, 7, 59,
            9, 10, 55,
            7, 58, 59,
            9, 55, 56,
            8, 57, 58,
            8, 56, 57,
            7, 8, 58,
            8, 9, 56,
            4, 31, 48,
            12, 35, 54,
            31, 48, 49,
            35, 53, 54,
            31, 49, 50,
            35, 52, 53,
            31, 32, 50,
            34, 35, 52,
            32, 33, 50,
            33, 34, 52,
            33, 50, 51,
            33, 51, 52,
            48, 49, 60,
            49, 60, 50,
            50, 60, 61,
            50, 51, 61,
            51, 52, 61,
            61, 62, 52,
            52, 53, 62,
            53, 54, 62,
            54, 55, 63,
            55, 56, 63,
            56, 63, 64,
            56, 57, 64,
            64, 65, 57,
            57, 58, 65,
            58, 59, 65,
            48, 59, 65,
            36, 37, 41,
            37, 38, 41,
            41, 40, 38,
            38, 39, 40,
            42, 43, 47,
            43, 46, 47,
            43, 44, 46,
            44, 45, 46,
            48, 60, 65,
            60, 64, 65,
            60, 61, 64,
            61, 62, 64,
            62, 63, 64,
            62, 63, 54,
            17, 18, 86,
            86, 17, 97,
            97, 17, 0,
            18, 86, 87,
            87, 88, 18,
            88, 18, 19,
            88, 89, 19,
            89, 19, 20,
            89, 90, 20,
            90, 20, 21,
            90, 91, 21,
            91, 21, 22,
            91, 92, 22,
            92, 22, 23,
            93, 92, 23,
            93, 23, 24,
            94, 93, 24,
            94, 24, 25,
            95, 94, 25,
            96, 95, 25,
            96, 25, 26,
            96, 26, 98,
            98, 26, 16};

    // 面具纹理坐标: 99 个顶点的 UV 坐标
    public float[] texCoords = new float[]{0.11992f, 0.51941f, 0.13929f, 0.58381f, 0.16012f, 0.65935f, 0.18406f, 0.7224f, 0.23171f, 0.78727f, 0.2679f, 0.83173f, 0.33323f, 0.87051f, 0.4038f, 0.90998f, 0.48632f, 0.92336f, 0.58474f, 0.91134f, 0.65139f, 0.8755f, 0.71593f, 0.82355f, 0.76201f, 0.77048f, 0.79716f, 0.70449f, 0.81902f, 0.64347f, 0.83362f, 0.57541f, 0.8448f, 0.50285f, 0.222f, 0.36934f, 0.234f, 0.35714f, 0.31f, 0.36411f, 0.372f, 0.37805f, 0.422f, 0.39895f, 0.55f, 0.39895f, 0.6f, 0.37805f, 0.662f, 0.36411f, 0.738f, 0.35714f, 0.75f, 0.36934f, 0.48424f, 0.47631f, 0.48554f, 0.52462f, 0.48527f, 0.57089f, 0.48527f, 0.62056f, 0.42723f, 0.65412f, 0.45299f, 0.66321f, 0.48397f, 0.66615f, 0.51261f, 0.66434f, 0.541f, 0.65639f, 0.27129f, 0.46451f, 0.30461f, 0.44366f, 0.35017f, 0.44615f, 0.38089f, 0.47178f, 0.34834f, 0.48267f, 0.30619f, 0.48174f, 0.58551f, 0.47338f, 0.6144f, 0.44615f, 0.66229f, 0.44274f, 0.69718f, 0.46385f, 0.66439f, 0.48242f, 0.62091f, 0.48221f, 0.352f, 0.73868f, 0.408f, 0.723f, 0.444f, 0.70906f, 0.486f, 0.71603f, 0.528f, 0.70906f, 0.564f, 0.723f, 0.614f, 0.73868f, 0.586f, 0.777f, 0.544f, 0.79965f, 0.486f, 0.80488f, 0.428f, 0.79965f, 0.386f, 0.777f, 0.422f, 0.73868f, 0.486f, 0.73868f, 0.55f, 0.73868f, 0.556f, 0.76307f, 0.486f, 0.77003f, 0.416f, 0.76307f, 0.03357f, 0.52508f, 0.04814f, 0.60423f, 0.07158f, 0.66956f, 0.10854f, 0.72807f, 0.16661f, 0.79181f, 0.22102f, 0.84194f, 0.30589f, 0.88185f, 0.4038f, 0.90998f, 0.94376f, 0.50512f, 0.92737f, 0.57654f, 0.90756f, 0.64347f, 0.87919f, 0.70903f, 0.83623f, 0.77161f, 0.76541f, 0.82922f, 0.69696f, 0.87437f, 0.59125f, 0.91247f, 0.8448f, 0.50171f, 0.12471f, 0.31231f, 0.22624f, 0.28441f, 0.28691f, 0.2692f, 0.15f, 0.29268f, 0.204f, 0.2561f, 0.266f, 0.22648f, 0.336f, 0.20209f, 0.406f, 0.1899f, 0.486f, 0.18467f, 0.566f, 0.1899f, 0.636f, 0.20209f, 0.706f, 0.22648f, 0.768f, 0.2561f, 0.822f, 0.29268f, 0.11396f, 0.406045f, 0.858f, 0.406045f};

    /**
     * The fields are set before initStages runs because createPointProgram writes
     * programHandles[0] and stages.add appends to the list, so both must already exist.
     */
    public MaskDrawer() {
        uniformLocations = new int[1];
        textureIds = new int[1];
        currentMaskPath = "";
        programId = 0;
        programHandles = new int[1];
        stages = new ArrayList<>();

        // 创建 2 个本地库句柄
        // faceHandles is static, so the handles are created once and shared by every instance;
        // only faceHandles[0] is read below.
        if (faceHandles == null) {
            faceHandles = new long[2];
            faceHandles[0] = FaceARLibJNI.a();
            faceHandles[1] = FaceARLibJNI.a();
        }

        // 初始化着色器阶段
        initStages();
    }

    /**
     * 绘制面具
     *
     * @param points      面具顶点的关键点坐标 [x0,y0,x1,y1,...]（像素坐标）
     * @param data2       未使用
     * @param scale       未使用
     * @param degree      旋转角度
     * @param width       画面宽度
     * @param height      画面高度
     * @param maskPath    面具文件路径
     * @param isMirrored  是否镜像
     */
    public void drawMask(float[] points, float[] data2, float scale, int degree, int width, int height, String maskPath, boolean isMirrored) {
        // Only for 90 and 270 degrees is the shared aspectMatrix reset to a square orthographic
        // projection. The unmirrored case passes left 1 and right -1, which flips x, while the
        // mirrored case keeps the usual -1 to 1. Any other degree leaves aspectMatrix as other
        // code last set it.
        if (degree == 90 || degree == 270) {
            if (isMirrored) {
                Matrix.orthoM(FaceTextureRenderer.aspectMatrix, 0, -1.0F, 1.0F, -1.0F, 1.0F, -50.0F, 100.0F);
            } else {
                Matrix.orthoM(FaceTextureRenderer.aspectMatrix, 0, 1.0F, -1.0F, -1.0F, 1.0F, -50.0F, 100.0F);
            }
        }

        GlUtil.checkGlError("Drawing mask");
        // The orthographic update above still happens when maskPath is null; only the texture load
        // and the drawing are skipped.
        if (maskPath == null) {
            return;
        }

        // currentMaskPath holds the last loaded path, so the native decode and texture upload run
        // once per mask change rather than on every frame.
        if (!currentMaskPath.equals(maskPath)) {
            int[] data = new int[2];
            FaceARLibJNI.d(maskPath, faceHandles[0], data);
            currentMaskPath = maskPath;
            // data[0] and data[1] are used below as the texture width and height, and the native
            // copy asks for width × height × 4 bytes, one RGBA texel each; a 256 × 256 mask gives
            // 262144 bytes.
            byte[] p = new byte[data[0] * data[1] * 4 * 2];
            FaceARLibJNI.c(faceHandles[0], 0, 0, data[0] * data[1] * 4, p);
            ByteBuffer pixelBuffer = ByteBuffer.wrap(p);
            pixelBuffer.position(0);
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, textureIds[0]);
            // This replaces the image of the texture created in createPointProgram, which until
            // the first load holds a 1 × 1 placeholder. Unbinding afterwards leaves unit 0 with no
            // 2D texture bound until the draw below binds it again.
            GLES20.glTexImage2D(3553, 0, 6408, data[0], data[1], 0, 6408, 5121, pixelBuffer);
            GLES20.glBindTexture(3553, 0);
            GlUtil.checkGlError("load texture 3");
        }

        // Each landmark is an x,y pair, so a 198-value array gives 99 vertices. The loop below
        // reads texCoords by the same index, so points must not hold more than 99 pairs. The index
        // list refers to vertices up to 98, so it needs all 99.
        int pointCount = points.length / 2;
        // Blending with source alpha and one minus source alpha lets transparent mask texels show
        // what was drawn beneath.
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);
        GLES20.glUseProgram(programId);
        float[] rotationMatrix = new float[16];
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.rotateM(rotationMatrix, 0, (float) degree, 0.0F, 0.0F, 1.0F);
        stage.release();
        Matrix.setIdentityM(FaceTextureRenderer.mvpMatrix, 0);
        // mvpMatrix becomes projection × rotation here and aspect × that on the next line, so each
        // vertex is rotated by degree first, then projected. The identity set just above is
        // overwritten by this product.
        Matrix.multiplyMM(FaceTextureRenderer.mvpMatrix, 0, FaceTextureRenderer.projectionMatrix, 0, rotationMatrix, 0);
        // The clone is needed because Matrix.multiplyMM leaves the result undefined when the
        // output array overlaps an input.
        Matrix.multiplyMM(FaceTextureRenderer.mvpMatrix, 0, FaceTextureRenderer.aspectMatrix, 0, FaceTextureRenderer.mvpMatrix.clone(), 0);
        GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, FaceTextureRenderer.mvpMatrix, 0);
        // The buffer holds five floats per vertex: x, y, z for position and u, v for texture. This
        // matches the 20-byte stride given to the attribute pointers below.
        FloatBuffer vertexData = GlUtil.createFloatBuffer(pointCount * 5);

        // 填充顶点数据: 位置 (x, y, z) 与纹理坐标 (u, v)
        for (int i = 0; i < pointCount; i++) {
            // Pixel coordinates map to the -1 to 1 range. With width 720, x 540 gives 540 × 2 /
            // 720 − 1 = 0.5, and x 0 gives −1; y uses the same mapping with height.
            float u = points[i * 2] * 2.0F / width - 1.0F;
            float v = (points[i * 2 + 1] * 2.0F / height - 1.0F) * 1.0F;
            vertexData.put(u);
            vertexData.put(v);
            // Every vertex gets the same depth, 1.0, which lies inside the −50 to 100 near/far
            // range set above for 90 and 270 degrees.
            vertexData.put(1.0F);
            vertexData.put(texCoords[i * 2 + 0]);
            vertexData.put(texCoords[i * 2 + 1]);
        }

        vertexData.position(0);
        // A new short buffer is built from the fixed index list on every call, and both it and the
        // vertex data are uploaded again below.
        ShortBuffer indexData = GlUtil.createShortBuffer(triangleIndices);
        // uniformLocations[1] is the inputImageTexture sampler from createPointProgram; the value
        // 0 points it at texture unit 0, which is activated next.
        GLES20.glUniform1i(uniformLocations[1], 0);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureIds[0]);
        GLES20.glBindBuffer(34962, vertexBuffer);
        // Sizes are in bytes: 99 vertices × 5 floats × 4 bytes = 1980 for vertices, and two bytes
        // per short index.
        GLES20.glBufferData(34962, vertexData.capacity() * 4, vertexData, 35040);
        GLES20.glBindBuffer(34963, indexBuffer);
        GLES20.glBufferData(34963, indexData.capacity() * 2, indexData, 35044);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glEnableVertexAttribArray(2);
        // Locations 1 and 2 are the ones bound to position and textureCoord in createPointProgram.
        // Stride 20 is five 4-byte floats, and offset 12 skips the three position floats.
        GLES20.glVertexAttribPointer(1, 3, 5126, false, 20, 0);
        GLES20.glVertexAttribPointer(2, 2, 5126, false, 20, 12);
        GlUtil.checkGlError("Drawing shape");
        // This draws triangles of unsigned short indices from offset 0 of the bound index buffer.
        // The count length / 3 * 3 drops any trailing indices that would not form a whole
        // triangle.
        GLES20.glDrawElements(4, triangleIndices.length / 3 * 3, 5123, 0);
        GlUtil.checkGlError("Drawing ");
        // Everything enabled or bound for this draw is disabled or unbound, and blending is turned
        // off, so later drawing by other code starts without this state.
        GLES20.glDisableVertexAttribArray(1);
        GLES20.glDisableVertexAttribArray(2);
        GLES20.glBindBuffer(34962, 0);
        GLES20.glBindBuffer(34963, 0);
        GLES20.glBindTexture(3553, 0);
        GLES20.glUseProgram(0);
        GlUtil.checkGlError("Unbinding after drawing shape");
        GLES20.glDisable(3042);
    }

    /**
     * 初始化着色器阶段
     * 创建面具绘制程序并缓存为活跃阶段
     */
    public final void initStages() {
        // The single ShaderSources built here becomes both stages[0] and the active stage. Its
        // program handle is stored as both programHandles[0] and programId, which drawMask binds.
        ShaderSources sources = new ShaderSources();

        this.programHandles[0] = this.createPointProgram(sources);
        this.stages.add(sources);
        this.programId = this.programHandles[0];
        this.stage = (ShaderSources) this.stages.get(0);
    }

    /**
     * This builds the mask program from the simple vertex shader and the scaling fragment shader,
     * then sets its starting uniforms and creates the GL objects drawMask reuses. It throws when
     * createProgram returns 0 or less.
     */
    public final int createPointProgram(ShaderSources sources) {
        String[] attributeNames = new String[]{"position", "textureCoord"};
        // These fixed locations are the same values drawMask passes to glVertexAttribPointer, so
        // changing one side means changing the other.
        int[] attributeLocations = new int[]{1, 2};
        String[] uniformNames = new String[]{"matrix", "inputImageTexture", "scaling"};
        // uniformLocations is replaced by an array sized to uniformNames and filled in the same
        // order: 0 matrix, 1 inputImageTexture, 2 scaling. drawMask relies on indices 0 and 1.
        this.uniformLocations = new int[uniformNames.length];
        int program = GlUtil.createProgram(sources.getSimpleVertexShader(), sources.getScalingFragmentShader(), attributeNames, attributeLocations, uniformNames, this.uniformLocations);

        sources.drawFrame(program);
        if (program <= 0) {
            throw new RuntimeException("Error creating point drawing program");
        } else {
            GlUtil.checkGlError("Creating point drawer");
            GLES20.glUseProgram(program);
            float[] initialMatrix = new float[16];
            Matrix.setIdentityM(initialMatrix, 0);
            // The starting matrix is a 90-degree rotation about z; drawMask overwrites this
            // uniform before every draw.
            Matrix.rotateM(initialMatrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);
            GLES20.glUniformMatrix4fv(this.uniformLocations[0], 1, false, initialMatrix, 0);
            // scaling is set once to 1.0 here, and drawMask never writes it.
            GLES20.glUniform1f(this.uniformLocations[2], 1.0F);
            GlUtil.checkGlError("glUniform1f");
            int[] vertexBuffers = new int[1];
            GLES20.glGenBuffers(1, vertexBuffers, 0);
            this.vertexBuffer = vertexBuffers[0];
            GlUtil.checkGlError("Creating point vertexdatabuffer");
            int[] indexBuffers = new int[1];
            GLES20.glGenBuffers(1, indexBuffers, 0);
            this.indexBuffer = indexBuffers[0];
            GlUtil.checkGlError("Creating point triangle indices");
            // The attribute pointers set here while the vertex buffer is bound are set again in
            // drawMask right before drawing.
            GLES20.glBindBuffer(34962, this.vertexBuffer);
            GLES20.glVertexAttribPointer(1, 3, 5126, false, 20, 0);
            GLES20.glEnableVertexAttribArray(1);
            GlUtil.checkGlError("kPositionAttribute");
            GLES20.glVertexAttribPointer(2, 2, 5126, false, 20, 12);
            GLES20.glEnableVertexAttribArray(2);
            GlUtil.checkGlError("kTex0CoordAttribute");
            GLES20.glBindBuffer(34963, this.indexBuffer);
            GlUtil.checkGlError("_elementIndicesBuffer");
            // The single texture gets linear filtering and clamp-to-edge wrapping, plus a 1 × 1
            // RGBA image with no data, so it exists before the first mask is loaded.
            GLES20.glGenTextures(1, this.textureIds, 0);
            GLES20.glBindTexture(3553, this.textureIds[0]);
            GLES20.glTexParameteri(3553, 10240, 9729);
            GLES20.glTexParameteri(3553, 10241, 9729);
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            GLES20.glTexImage2D(3553, 0, 6408, 1, 1, 0, 6408, 5121, (Buffer) null);
            GLES20.glBindTexture(3553, 0);
            GLES20.glBindBuffer(34962, 0);
            GLES20.glBindBuffer(34963, 0);
            GLES20.glLineWidth(3.0F);
            GlUtil.checkGlError("init");
            return program;
        }
    }
}
