/*
 * A CardView that passes the height measure spec for both dimensions, so its width is measured
 * under the same constraint as its height.
 */
package com.elvalia.billinguilib.featurelist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureSquareCardView extends CardView {
    public FeatureSquareCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
