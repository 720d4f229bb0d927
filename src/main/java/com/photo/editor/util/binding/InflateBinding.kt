package com.photo.editor.util.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** Inflates a list row for this parent, not attached (the RecyclerView adds it). */
fun <T : ViewDataBinding> ViewGroup.inflateBinding(layoutId: Int): T =
    DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, this, false)
