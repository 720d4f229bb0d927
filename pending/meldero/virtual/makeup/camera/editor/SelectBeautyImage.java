// Build placeholder for the home screen while src/main/java/.../SelectBeautyImage.java is on the pom's
// "left-out" list; the home screen's issue deletes this folder when it brings the real class in.
package meldero.virtual.makeup.camera.editor;

import androidx.appcompat.app.AppCompatActivity;

public class SelectBeautyImage extends AppCompatActivity {
}
