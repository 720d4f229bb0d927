/*
 * Holds the motion panel's two seek bars, alpha and density, found by id in the inflated root. It
 * keeps no state and observes no data.
 */
package com.elvalia.segmentationuilib.databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.ViewDataBinding;

import com.elvalia.segmentationuilib.R;

/** Binding of layout_motion. */
public class MotionControllerBinding extends ViewDataBinding {
    public final SeekBar seekBarAlpha;
    public final SeekBar seekBarDensity;

    public MotionControllerBinding(View root) {
        super(null, root, 0);
        seekBarAlpha = root.findViewById(R.id.seekBarAlpha);
        seekBarDensity = root.findViewById(R.id.seekBarDensity);
    }
}
