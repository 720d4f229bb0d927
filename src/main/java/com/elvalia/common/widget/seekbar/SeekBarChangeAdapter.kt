package com.elvalia.common.widget.seekbar

import android.widget.SeekBar

/** A SeekBar listener whose methods do nothing until overridden. */
open class SeekBarChangeAdapter : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
