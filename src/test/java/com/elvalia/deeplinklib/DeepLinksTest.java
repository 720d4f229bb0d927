/*
 * Checks the factory from DeepLinks.resultFactory: known link strings map to typed result classes
 * carrying their tab, query parameters fill the segmentation fields, and unknown hosts give an
 * undefined result. Segmentation data must also survive a round trip through a Parcel, which is
 * why the tests run under Robolectric.
 */
package com.elvalia.deeplinklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.elvalia.deeplinklib.model.DeepLinkResult;
import com.elvalia.deeplinklib.model.DeepLinkResult.SegmentationDeepLinkData;
import com.elvalia.deeplinklib.model.DeepLinkType;
import com.elvalia.deeplinklib.model.drip.DeepLinkDripType;
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {

    /** Home casts the spiral, background and drip links' results to the editors' start data. */
    @Test
    public void eachLinkGivesTheDataItsEditorReads() {
        DeepLinkResultFactory factory = DeepLinks.resultFactory();
        assertEquals(DeepLinkSegmentationType.SPIRAL, ((SegmentationDeepLinkData) factory.create(DeepLinks.SPIRAL.e())).tab);
        assertEquals(DeepLinkSegmentationType.BACKGROUND, ((SegmentationDeepLinkData) factory.create(DeepLinks.BACKGROUND.e())).tab);
        // The query sets the tab by name, turns hasMotion=true into Boolean.TRUE and copies
        // spiralId as it stands.
        SegmentationDeepLinkData motion = (SegmentationDeepLinkData) factory.create("app://segmentation?tab=motion&hasMotion=true&spiralId=s");
        assertEquals(DeepLinkSegmentationType.MOTION, motion.tab);
        assertEquals(Boolean.TRUE, motion.hasMotion);
        assertEquals("s", motion.spiralId);
        assertEquals(DeepLinkDripType.OVERLAY, ((DeepLinkResult.DripDeepLinkData) factory.create(DeepLinks.DRIP.e())).tab);
        // The sticker link carries no data, so the same singleton instance is returned; assertSame
        // checks identity.
        assertSame(DeepLinkResult.StickerDeepLinkData.INSTANCE, factory.create(DeepLinks.STICKER.e()));

        // An unknown host still returns a result object, with its link typed UNDEFINED.
        DeepLinkResult unknown = factory.create("app://nowhere?x=1");
        assertEquals(DeepLinkType.UNDEFINED, ((DeepLinkResult.UndefinedDeepLinkData) unknown).deepLinkObject.getType());
        // An unknown tab name opens the default tab.
        assertEquals(DeepLinkSegmentationType.SPIRAL, ((SegmentationDeepLinkData) factory.create("app://segmentation?tab=x")).tab);
    }

    /** Home keeps the stored link across re-creation as a parcel; an unset flag stays unset. */
    @Test
    public void segmentationDataSurvivesAParcel() {
        // hasMotion is passed as null so the parcel has to carry the unset state.
        SegmentationDeepLinkData data = new SegmentationDeepLinkData(DeepLinkSegmentationType.BLUR, "s1", null, null, false);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds to the start; without it, reading would begin after the written data.
        parcel.setDataPosition(0);
        Object back = SegmentationDeepLinkData.CREATOR.createFromParcel(parcel);
        // The comparison relies on the class's equals matching field by field.
        assertEquals(data, back);
        // A null flag must come back null and not be turned into false.
        assertTrue(((SegmentationDeepLinkData) back).hasMotion == null);
    }
}
