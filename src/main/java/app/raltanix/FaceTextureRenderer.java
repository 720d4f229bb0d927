/*
 * Draws one textured triangle mesh with OpenGL ES 2.0. setTexCoords, setIndices (which also builds
 * per-vertex color and auxiliary buffers through setColors) and setVertices fill direct
 * native-order buffers. render then builds a model matrix from the translation and rotation
 * fields, and drawMesh uploads the matrices, binds the attributes and issues the indexed draw.
 * Frames enter through fillFrame, which only stores the pixels and raises pendingUpload, and the
 * next render turns them into a texture in the textureIds table. Shader locations, the projection
 * and aspect matrices, the texture table and the mirrored flag are static and shared by every
 * instance.
 */
package app.raltanix;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elvalia.facearlib.FaceARLibJNI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class FaceTextureRenderer {
    /**
     * Attribute and uniform handles of the active program, read by render and drawMesh but never
     * assigned in this class, so they must be filled in after the program is linked and before the
     * first render.
     */
    public static int mvpLocation, modelViewLocation, positionLocation, colorLocation, auxLocation,
            texCoordLocation, textureMatrixLocation, samplerLocation, timeLocation, resolutionLocation, opacityLocation, intensityLocation,
            gainLocation, alphaLocation, scaleLocation, offsetLocation, widthLocation, heightLocation, flagLocation, normalLocation;
    public static float[] projectionMatrix = new float[16];
    public static float[] aspectMatrix = new float[16];
    public static float[] mvpMatrix = new float[16];
    /**
     * Texture slots shared by all instances; render's textureIndex must lie in 0..10, and
     * uploadTexture replaces a slot's id in place.
     */
    public static int[] textureIds = new int[11];
    public static boolean mirrored = true;
    public ByteBuffer rawBuffer, pixelBuffer;
    public float[] startPoint, endPoint, extrapolatedPoint;
    public float[] color;
    public float[] textureMatrix;
    public float[] modelMatrix;
    public FloatBuffer vertexBuffer, texCoordBuffer;
    public FloatBuffer colorBuffer;
    public FloatBuffer auxBuffer;
    public ShortBuffer indexBuffer;
    public float[] currentPoint;
    public float[] lastPoint;
    public boolean pendingUpload;
    public boolean needsUpdate;
    public int frameHeight;
    public int frameWidth;
    public int indexCount;
    public int vertexCount;
    public float scaleX, scaleY, scaleZ;
    public int[] tempTexture;
    public int[] previousTexture;
    public float translateX, translateY, translateZ;
    public float rotateX, rotateY, rotateZ;
    public float rotateXOffset, rotateYOffset, rotateZOffset;
    public boolean visible;

    public FaceTextureRenderer() {
        textureMatrix = new float[16];
        modelMatrix = new float[16];
        vertexBuffer = null;
        indexBuffer = null;
        pendingUpload = false;
        indexCount = -1;
        color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        colorBuffer = null;
        auxBuffer = null;
        translateX = 0.0f;
        translateY = 0.0f;
        translateZ = 0.0f;
        rotateX = 0.0f;
        rotateY = 0.0f;
        rotateZ = 0.0f;
        rotateXOffset = 0.0f;
        rotateYOffset = 0.0f;
        rotateZOffset = 0.0f;
        visible = true;
        vertexCount = 0;
        rawBuffer = null;
        scaleX = 1.0f;
        scaleY = 1.0f;
        scaleZ = 1.0f;
        tempTexture = new int[]{0};
        previousTexture = new int[]{0};
        needsUpdate = false;
        startPoint = new float[4];
        endPoint = new float[4];
        extrapolatedPoint = new float[4];
    }

    /**
     * Hidden meshes return before any GL call. Otherwise the program is activated with
     * counter-clockwise front faces and back-face cull mode. Any frame stored by fillFrame is
     * uploaded into the requested slot before that slot is bound to texture unit 0, so the draw
     * always samples the newest frame.
     */
    public void render(GL10 gl10, int program, int textureIndex) {
        if (!visible) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glFrontFace(2305);
        GLES20.glCullFace(1029);
        if (pendingUpload) {
            uploadTexture(gl10, textureIndex);
            pendingUpload = false;
        }
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureIds[textureIndex]);
        GLES20.glUniform1i(samplerLocation, 0);
        // The model matrix is rebuilt from identity on every call. The translation swaps axes (x
        // takes -translateY, y takes translateX) and moves the mesh 5 units along -z, then a 90°
        // roll about z follows, with its sign chosen by the static mirrored flag.
        Matrix.setIdentityM(modelMatrix, 0);
        if (mirrored) {
            Matrix.translateM(modelMatrix, 0, -1.0f * translateY, translateX, translateZ + -5.0f);
            Matrix.rotateM(modelMatrix, 0, -90.0f, 0.0f, 0.0f, 1.0f);
        } else {
            Matrix.translateM(modelMatrix, 0, -1.0f * translateY, translateX, translateZ + -5.0f);
            Matrix.rotateM(modelMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
        }
        // Each axis angle is the rotate field plus the offset from setRotation, applied in X, Y, Z
        // order after the roll.
        Matrix.rotateM(modelMatrix, 0, rotateX + rotateXOffset, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(modelMatrix, 0, rotateYOffset + rotateY, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(modelMatrix, 0, rotateZ + rotateZOffset, 0.0f, 0.0f, 1.0f);

        drawMesh();
        GLES20.glBindTexture(3553, 0);
    }

    public final void drawMesh() {
        // modelViewLocation receives projection × model, and mvpLocation receives aspect ×
        // projection × model.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(modelViewLocation, 1, false, mvpMatrix, 0);
        // The clone keeps the input apart from the output, because Matrix.multiplyMM gives
        // undefined results when they overlap.
        Matrix.multiplyMM(mvpMatrix, 0, aspectMatrix, 0, mvpMatrix.clone(), 0);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0);

        // When flagged, vertices 1 and 3 (three floats each in vertexBuffer, four each in
        // auxBuffer) are rewritten as a segment that starts at the previous point and runs past
        // the current one. This needs lastPoint and currentPoint set and at least four vertices in
        // both buffers.
        if (needsUpdate) {
            needsUpdate = false;
            this.auxBuffer.put(4, 1.0f);
            this.auxBuffer.put(12, 1.0f);
            this.auxBuffer.position(0);

            // Points are turned a quarter turn, (x, y) becoming (-y, x), with z fixed at 1.
            startPoint[0] = lastPoint[1] * -1.0f;
            startPoint[1] = lastPoint[0];
            startPoint[2] = 1.0f;
            endPoint[0] = currentPoint[1] * -1.0f;
            endPoint[1] = currentPoint[0];
            endPoint[2] = 1.0f;
            // The far end lies 1.5 segment lengths beyond the current point: last (0, 0) and
            // current (1, 0) give start (0, 0), end (0, 1) and extrapolated (0, 2.5).
            extrapolatedPoint[0] = endPoint[0] + ((endPoint[0] - startPoint[0]) * 1.5f);
            extrapolatedPoint[1] = endPoint[1] + ((endPoint[1] - startPoint[1]) * 1.5f);
            extrapolatedPoint[2] = 1.0f;
            this.vertexBuffer.put(3, extrapolatedPoint[0]);
            this.vertexBuffer.put(4, extrapolatedPoint[1]);
            this.vertexBuffer.put(5, extrapolatedPoint[2]);
            this.vertexBuffer.put(9, startPoint[0]);
            this.vertexBuffer.put(10, startPoint[1]);
            this.vertexBuffer.put(11, startPoint[2]);
            this.vertexBuffer.position(0);
        }
        this.vertexBuffer.position(0);
        // Positions are 3 floats per vertex, colors and auxiliary data 4, and texture coordinates
        // 2, all tightly packed client-side float arrays.
        GLES20.glVertexAttribPointer(positionLocation, 3, 5126, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        this.colorBuffer.position(0);
        GLES20.glVertexAttribPointer(colorLocation, 4, 5126, false, 0, colorBuffer);
        GLES20.glEnableVertexAttribArray(colorLocation);
        this.auxBuffer.position(0);
        GLES20.glVertexAttribPointer(auxLocation, 4, 5126, false, 0, auxBuffer);
        GLES20.glEnableVertexAttribArray(auxLocation);
        this.texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, 5126, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // Draws indexCount unsigned-short indices as triangles; indexCount stays -1 until
        // setIndices runs.
        GLES20.glDrawElements(4, indexCount, 5123, indexBuffer);
        GLES20.glFlush();
    }

    /**
     * Creates a fresh texture, swaps its id into slot i and sets linear filtering and edge
     * clamping. It then uploads frameWidth × frameHeight RGBA bytes from pixelBuffer and only
     * afterwards deletes the texture that held the slot. A previous id of 0 is ignored by
     * glDeleteTextures.
     */
    public final void uploadTexture(GL10 gl10, int i) {
        System.currentTimeMillis();
        GLES20.glGenTextures(1, tempTexture, 0);
        previousTexture[0] = textureIds[i];
        textureIds[i] = tempTexture[0];
        GLES20.glBindTexture(3553, textureIds[i]);
        GLES20.glTexParameterf(3553, 10241, 9729.0f);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameterf(3553, 10242, 33071.0f);
        GLES20.glTexParameterf(3553, 10243, 33071.0f);
        GLES20.glTexImage2D(3553, 0, 6408, frameWidth, frameHeight, 0, 6408, 5121, pixelBuffer);
        GLES20.glDeleteTextures(1, previousTexture, 0);
    }

    /**
     * Requests a width × height frame at 4 bytes per pixel through the native call and keeps it
     * for the next render; this method itself makes no GL call.
     */
    public void fillFrame(long handle, int width, int height) {
        int byteCount = width * height * 4;
        byte[] pixels = new byte[byteCount * 2];
        FaceARLibJNI.c(handle, 0, 0, byteCount, pixels);
        pixelBuffer = ByteBuffer.wrap(pixels);
        frameWidth = width;
        frameHeight = height;
        pendingUpload = true;
    }

    /**
     * Fills every vertex with the same RGBA value: with vertexCount 3 and a 4-element color, 12
     * floats (48 bytes) are written as colors[i % 4]. vertexCount comes from setTexCoords, which
     * must run first. Both buffers are sized only on the first call, so later calls assume
     * vertexCount has not changed.
     */
    public void setColors(float[] colors) {
        if (colorBuffer == null) {
            ByteBuffer buffer = ByteBuffer.allocateDirect((colors.length * 4) * vertexCount);
            buffer.order(ByteOrder.nativeOrder());
            colorBuffer = buffer.asFloatBuffer();
        }
        for (int i = 0; i < colors.length * vertexCount; i++) {
            colorBuffer.put(i, colors[i % 4]);
        }
        colorBuffer.position(0);
        // The auxiliary buffer starts zero-filled, as new direct buffers are, and only drawMesh
        // writes into it; its first allocation also resets textureMatrix to identity.
        if (auxBuffer == null) {
            ByteBuffer auxBytes = ByteBuffer.allocateDirect((colors.length * 4) * vertexCount);
            auxBytes.order(ByteOrder.nativeOrder());
            auxBuffer = auxBytes.asFloatBuffer();
            Matrix.setIdentityM(textureMatrix, 0);
        }
    }

    /**
     * Ends by calling setColors with the current color, so the color and auxiliary buffers are
     * sized from whatever vertexCount holds at this moment.
     */
    public void setIndices(short[] indices) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(indices.length * 2);
        buffer.order(ByteOrder.nativeOrder());
        indexBuffer = buffer.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);
        indexCount = indices.length;
        setColors(color);
    }

    public void setTexCoords(float[] texCoords) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = buffer.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
        // Two floats per vertex, so this count sizes the buffers built by setColors.
        vertexCount = texCoords.length / 2;
    }

    public void setTranslation(float x, float y, float z) {
        translateX = x;
        translateY = y;
        translateZ = z;
    }

    public void setRotation(float x, float y, float z) {
        // Only the offsets change here; render adds them to rotateX, rotateY and rotateZ.
        rotateXOffset = x;
        rotateYOffset = y;
        rotateZOffset = z;
    }

    /**
     * Copies three floats per vertex into a new native-order direct buffer; vertexCount is not
     * changed here.
     */
    public void setVertices(float[] vertices) {
        rawBuffer = null;
        rawBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        rawBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = rawBuffer.asFloatBuffer();
        this.vertexBuffer.position(0);
        this.vertexBuffer.put(vertices);
        this.vertexBuffer.position(0);
    }
}
