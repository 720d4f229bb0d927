package com.elvalia.ads;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalia.adlib.ExitAdProvider;

import meldero.virtual.makeup.camera.editor.R;

/**
 * The exit panel an editor shows on leaving when ads apply: the exit native ad (the one
 * ExitAdProvider holds, if any) over "save", "no" and "cancel". Save runs the editor's save
 * action, no closes the editor without saving, cancel keeps it open.
 */
public class NativeExitMainHelper {
    public final AppCompatActivity activity;
    public final Runnable onSave;
    public Dialog dialog;

    public NativeExitMainHelper(AppCompatActivity activity, Runnable onSave) {
        this.activity = activity;
        this.onSave = onSave;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.native_exit_main);
            dialog.findViewById(R.id.native_exit_save).setOnClickListener(v -> onSave.run());
            dialog.findViewById(R.id.native_exit_no).setOnClickListener(v -> {
                dismiss();
                activity.finish();
            });
            dialog.findViewById(R.id.native_exit_cancel).setOnClickListener(v -> dismiss());
        }
        LinearLayout adLayout = dialog.findViewById(R.id.native_exit_ad);
        if (ExitAdProvider.exitAd != null) {
            ExitAdProvider.exitAd.showAd(activity, adLayout, R.layout.admob_native_ad_app_install_front);
        }
        adLayout.setVisibility(adLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
