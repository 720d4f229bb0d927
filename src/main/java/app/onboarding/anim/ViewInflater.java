package app.onboarding.anim;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Inflates a list item's layout under its parent, without attaching it, and returns its binding. */
public final class ViewInflater {

    private ViewInflater() {
    }

    public static ViewDataBinding inflate(ViewGroup parent, int layoutId) {
        return DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
    }
}
