/*
 * Draws landmark points over the ImageView's image: each point appears as a white dot in a black
 * ring, then the selected point is drawn again in magenta with a white ring so it sits on top.
 * Points are in image coordinates and go through getImageMatrix to reach the screen. Radii are
 * multiplied by that matrix's x scale, so the dots scale with the image. The setters only store
 * the list and the index and do not invalidate, so callers must request a redraw themselves.
 */
package com.elvalia.maquiagem.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

public class ImageViewLandmark extends ImageView {

    public Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public float [] mappedPoint = new float[2];
    public int selectedIndex = -1;
    public float outerRadius = 11;
    public float innerRadius = 13;
    public float scaledOuterRadius;
    public float scaledInnerRadius;
    public Matrix imageMatrix;
    public float [] matrixValues = new float[9];
    public List<PointF> featurePoints;

    public ImageViewLandmark(Context context) {
        super(context);
        initPaints();
    }

    public ImageViewLandmark(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ImageViewLandmark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void initPaints() {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colors are reset on every draw because the selected-point branch leaves the paints
        // magenta and white; without this reset, every dot would turn magenta on the next frame.
        pointPaint.setColor(Color.WHITE);
        outlinePaint.setColor(Color.BLACK);
        imageMatrix = getImageMatrix();
        imageMatrix.getValues(matrixValues);
        scaledOuterRadius= outerRadius*matrixValues[Matrix.MSCALE_X];
        // innerRadius (13) is larger than outerRadius (11), so the black circle drawn first is the
        // bigger one. At scale 0.5 this gives a radius-6.5 black disc under a radius-5.5 white
        // disc, which shows as a 1-pixel ring.
        scaledInnerRadius = innerRadius*matrixValues[Matrix.MSCALE_X];
        if (featurePoints!=null && featurePoints.size()>0) {
            for(int i=0; i<featurePoints.size(); i++) {
                mappedPoint[0] = featurePoints.get(i).x;
                mappedPoint[1] = featurePoints.get(i).y;
                // mapPoints converts in place, so mappedPoint is reloaded from the list for each
                // point.
                imageMatrix.mapPoints(mappedPoint);
                canvas.drawCircle(mappedPoint[0], mappedPoint[1], scaledInnerRadius, outlinePaint);
                canvas.drawCircle(mappedPoint[0], mappedPoint[1], scaledOuterRadius, pointPaint);
            }
            // selectedIndex must be below the list size, or get throws IndexOutOfBoundsException.
            if (selectedIndex>=0) {
                pointPaint.setColor(0xFFFF00FF);
                outlinePaint.setColor(Color.WHITE);
                mappedPoint[0] = featurePoints.get(selectedIndex).x;
                mappedPoint[1] = featurePoints.get(selectedIndex).y;
                imageMatrix.mapPoints(mappedPoint);
                canvas.drawCircle(mappedPoint[0], mappedPoint[1], scaledInnerRadius, outlinePaint);
                canvas.drawCircle(mappedPoint[0], mappedPoint[1], scaledOuterRadius, pointPaint);
            }
        }
    }

    public void setFeatureGuideList(List<PointF> guideList) {
        featurePoints = guideList;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
