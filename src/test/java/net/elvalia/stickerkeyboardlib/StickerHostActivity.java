package net.elvalia.stickerkeyboardlib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalia.sticker.StickerFrameLayout;

/**
 * A plain editor for the sticker keyboard's tests and tries: a photo area with its sticker layer,
 * and the keyboard's container under it. The "Stickers" button opens the keyboard.
 */
public class StickerHostActivity extends AppCompatActivity {
    public Button stickersButton;
    public StickerFrameLayout stickerViewContainer;
    public FrameLayout keyboardContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        stickerViewContainer = new StickerFrameLayout(this);
        stickerViewContainer.setBackgroundColor(0xFFB0BEC5);
        keyboardContainer = new FrameLayout(this);
        keyboardContainer.setId(View.generateViewId());
        stickersButton = new Button(this);
        stickersButton.setText("Stickers");
        stickersButton.setOnClickListener(v -> StickerKeyboard.showKeyboard(this, stickerViewContainer, keyboardContainer.getId()));
        root.addView(stickersButton);
        root.addView(stickerViewContainer, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(keyboardContainer, new LinearLayout.LayoutParams(-1, 0, 2));
        setContentView(root);
    }
}
