package com.elvalia.segmentationuilib.utils.listener;

import android.widget.SeekBar;

/**
 * A seek bar listener that does nothing; subclasses override what they need. Written in Java so
 * Kotlin subclasses may override with either nullability.
 */
public class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
