/*
 * Static helpers for GLES20 code. checkGlError reports failed calls, the buffer makers give direct
 * buffers in native byte order for vertex and index data, and createProgram builds a linked
 * program through loadShader. Like all GLES20 calls, these need a current GL context on the
 * calling thread.
 */
package app.raltanix;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * GL helpers: error check, direct buffers in native order, and program building.
 */
public class GlUtil {
    public static final String TAG = "GlUtil";

    /**
     * Logs the pending GL error, if any, with the operation name.
     */
    public static void checkGlError(String op) {
        // glGetError returns and clears one error flag, so errors left by earlier calls are logged
        // under this op name.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static FloatBuffer createFloatBuffer(int floatCount) {
        // Four bytes per float, so 8 floats take 32 bytes. The position starts at 0 and the caller
        // fills the buffer.
        return ByteBuffer.allocateDirect(floatCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static ShortBuffer createShortBuffer(short[] values) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        // Rewinding after put lets GL read from the first index; otherwise the position would sit
        // at the end.
        buffer.put(values).position(0);
        return buffer;
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 means compilation failed; the shader is deleted and 0 returned so callers
        // can test for it.
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Compiles and links the two shaders, binding each attribute name to the location at the same
     * position, and writes the location of each uniform name into outUniformLocations. Returns 0
     * when a step fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource, String[] attribNames, int[] attribLocations, String[] uniformNames, int[] outUniformLocations) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            // GL ignores a delete of 0, so both deletes are harmless even when only one shader
            // failed.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        // Bindings take effect only at link time, so they must come before glLinkProgram.
        // attribLocations needs at least as many entries as attribNames.
        for (int i = 0; attribNames != null && i < attribNames.length; i++) {
            GLES20.glBindAttribLocation(program, attribLocations[i], attribNames[i]);
        }
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        // Lookups need the linked program. A name that is not an active uniform yields -1 in its
        // slot.
        for (int i = 0; uniformNames != null && i < uniformNames.length; i++) {
            outUniformLocations[i] = GLES20.glGetUniformLocation(program, uniformNames[i]);
        }
        return program;
    }
}
