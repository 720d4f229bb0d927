/*
 * Checks two rules of the makeup model under Robolectric: the order the item comparator puts a mix
 * of modes in, and a model holding a face and a landmark item coming back whole from a Parcel. The
 * sort test builds items that differ only in their mode. The parcel test writes the model, rewinds
 * and rebuilds it through CREATOR, then compares the landmark count, one lip point, the mouth-open
 * reading and the item's landmark point and index.
 */
package com.elvalia.maquiagem.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import face.warp.LandmarkWarp;
import start.FaceTemplate;

/**
 * The rules the editor's redraw and saved state rest on: the render order of the tools, and a
 * face and its items surviving a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class MaquiagemModelTest {

    @Test
    public void wholePhotoToolsSortBeforePaintedLayers() {
        List<MaquiagemItem> items = new ArrayList<>();
        for (MaquiagemItem.Modes mode : Arrays.asList(MaquiagemItem.Modes.LIP_COLOR, MaquiagemItem.Modes.FACE_SMOOTH,
                MaquiagemItem.Modes.EYELASH, MaquiagemItem.Modes.MANUAL_UPDATE_LANDMARK, MaquiagemItem.Modes.FACE_BASE_COLOR)) {
            items.add(new MaquiagemItem(mode, 50));
        }
        // The list starts with LIP_COLOR first, so a sort that left it unchanged would fail the
        // first assertion.
        Collections.sort(items, MaquiagemItem.SORT_COMPARATOR);
        assertEquals(MaquiagemItem.Modes.MANUAL_UPDATE_LANDMARK, items.get(0).getMode());
        assertTrue(items.get(2).getMode() == MaquiagemItem.Modes.FACE_SMOOTH && items.get(3).getMode() == MaquiagemItem.Modes.LIP_COLOR);
        // An unknown raw value maps to NONE instead of throwing.
        assertEquals(MaquiagemItem.Modes.NONE, MaquiagemItem.Modes.fromValue(-1));
    }

    @Test
    public void modelWithFaceAndItemSurvivesAParcel() {
        Face face = new Face(LandmarkWarp.warpLowerFace(FaceTemplate.shape()), null);
        face.setVisible(true);
        MaquiagemItem item = new MaquiagemItem(MaquiagemItem.Modes.MANUAL_UPDATE_LANDMARK, new Landmark(new PointF(5, 6), 87), 87);
        MaquiagemModel model = new MaquiagemModel(item);
        model.setFace(face);
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so reading from there without
        // rewinding would find nothing.
        parcel.setDataPosition(0);
        MaquiagemModel copy = MaquiagemModel.CREATOR.createFromParcel(parcel);
        // The whole landmark list must come back, not just the lips checked next.
        assertEquals(117, copy.getFace().getLandmarks().size());
        assertEquals(face.getLips().get(3).getPoint(), copy.getFace().getLips().get(3).getPoint());
        assertTrue(copy.getFace().isMouthOpen());
        assertEquals(new PointF(5, 6), copy.getItem().getLandmark().getPoint());
        assertEquals(87, copy.getItem().getLandmarkIndex());
    }
}
