/*
 * Holds GLSL ES source strings for two vertex shaders and two fragment shaders. Each is taken from
 * its constructor argument unless that is null or empty, in which case the built-in source is
 * used. The default constructor passes those same built-in sources, and the third and sixth
 * arguments are checked but not stored. drawFrame runs onBeforeDraw and then onAfterDraw, which,
 * like release, do nothing here and are left for subclasses to override.
 */
package app.shader;

import android.text.TextUtils;

public class ShaderSources {
    public String vertexShader;
    public String simpleVertexShader;
    public String oesFragmentShader;
    public String scalingFragmentShader;

    public ShaderSources() {
        this(
                "precision highp float;\nattribute vec4 position;\nattribute vec2 textureCoord;\nuniform mat4 matrix;\nuniform mat4 textureMatrix;\nvarying highp vec2 textureCoordinate;\nvoid main() {\n  textureCoordinate = (textureMatrix * vec4(textureCoord.x, textureCoord.y, 0.0, 1.0)).xy;\n  gl_Position = matrix * position; \n}",
                "attribute highp vec4 position;\nattribute highp vec2 textureCoord;\nvarying highp vec2 textureCoordinate;\nuniform highp mat4 matrix; \nvoid main() {\n  gl_Position = matrix * position;\n  textureCoordinate = textureCoord;\n}",
                "",
                "#extension GL_OES_EGL_image_external : require\nuniform samplerExternalOES inputImageTexture;\nvarying highp vec2 textureCoordinate;\nvoid main() {\n  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}",
                "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform highp float scaling;\nvoid main() {\n  gl_FragColor = vec4(vec3(scaling),1.)*texture2D(inputImageTexture, textureCoordinate);\n}", ""
        );
    }

    public ShaderSources(String str, String str2, String str3, String str4, String str5, String str6) {
        // The full vertex shader maps texture coordinates through textureMatrix, while the simple
        // one passes them on unchanged; both position the vertex with the matrix uniform.
        this.vertexShader = !TextUtils.isEmpty(str) ? str : "precision highp float;\nattribute vec4 position;\nattribute vec2 textureCoord;\nuniform mat4 matrix;\nuniform mat4 textureMatrix;\nvarying highp vec2 textureCoordinate;\nvoid main() {\n  textureCoordinate = (textureMatrix * vec4(textureCoord.x, textureCoord.y, 0.0, 1.0)).xy;\n  gl_Position = matrix * position; \n}";
        this.simpleVertexShader = !TextUtils.isEmpty(str2) ? str2 : "attribute highp vec4 position;\nattribute highp vec2 textureCoord;\nvarying highp vec2 textureCoordinate;\nuniform highp mat4 matrix; \nvoid main() {\n  gl_Position = matrix * position;\n  textureCoordinate = textureCoord;\n}";
        TextUtils.isEmpty(str3);
        // The external-image shader samples a samplerExternalOES texture, which needs the
        // GL_OES_EGL_image_external extension. The scaling shader multiplies RGB by scaling and
        // leaves alpha as sampled.
        this.oesFragmentShader = !TextUtils.isEmpty(str4) ? str4 : "#extension GL_OES_EGL_image_external : require\nuniform samplerExternalOES inputImageTexture;\nvarying highp vec2 textureCoordinate;\nvoid main() {\n  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
        this.scalingFragmentShader = !TextUtils.isEmpty(str5) ? str5 : "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform highp float scaling;\nvoid main() {\n  gl_FragColor = vec4(vec3(scaling),1.)*texture2D(inputImageTexture, textureCoordinate);\n}";
        TextUtils.isEmpty(str6);
    }

    public String getOesFragmentShader() {
        return this.oesFragmentShader;
    }

    public String getScalingFragmentShader() {
        return this.scalingFragmentShader;
    }

    public String getVertexShader() {
        return this.vertexShader;
    }

    public String getSimpleVertexShader() {
        return this.simpleVertexShader;
    }

    public void release() {
    }

    /**
     * Final, so the two hooks always run in this order around a frame.
     */
    public final void drawFrame(int i) {
        onBeforeDraw(i);
        onAfterDraw();
    }

    public void onBeforeDraw(int i) {
    }

    public void onAfterDraw() {
    }
}
