/*
 * Lets the user pick one face from several detected in an image and returns the choice to the
 * caller. onCreate reads three things from the launching intent: the image path, a flat array of
 * rectangle coordinates and an initial face index. It decodes the image with
 * BitmapUtils.decodeOriented and places a FaceSelectView between the header text and the footer.
 * faceSelectClickHandler then returns RESULT_OK with the extra "result".
 */
package com.elvalia.maquiagem.layout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.makeup.effects.R;

import app.veldalin.BitmapUtils;

public class FaceSelectActivity extends AppCompatActivity {

    public FaceSelectView faceSelectView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_select);
        ViewGroup layout = (ViewGroup) findViewById(R.id.face_select_layout);

        Bundle extras = getIntent().getExtras();
        String imagePath = extras.getString("selectedImagePath");
        Bitmap bitmap = BitmapUtils.decodeOriented(imagePath, 1500);
        int [] tempRectCoords = extras.getIntArray("rectFs");
        // Each rectangle takes four ints in left, top, right, bottom order; integer division drops
        // any leftover ints, so 10 ints give 2 rectangles.
        RectF[] rectFs = new RectF[tempRectCoords.length/4];
        for (int i=0; i<rectFs.length; i++) {
            int j = i*4;
            rectFs[i] =new RectF(tempRectCoords[j], tempRectCoords[j+1], tempRectCoords[j+2], tempRectCoords[j+3]);
        }
        int selectedFaceIndex = extras.getInt("faceIndex");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.maq_select_face_footer);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.maq_select_face_text);
        faceSelectView = new FaceSelectView(this, bitmap, rectFs, selectedFaceIndex);
        layout.addView(faceSelectView, layoutParams);
    }

    public void faceSelectClickHandler(final View view) {
        // Any view other than the accept button yields -1, still with RESULT_OK, so callers must
        // read the value, not the result code, to know whether a face was chosen.
        int faceIndex = -1;
        if (view.getId() == R.id.maq_accept_face_selection) {
            faceIndex = faceSelectView.getSelectedFaceIndex();
        }
        Intent data = new Intent();
        data.putExtra("result", faceIndex);
        setResult(RESULT_OK, data);
        finish();
    }
}
