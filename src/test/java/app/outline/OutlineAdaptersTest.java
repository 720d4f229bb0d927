package app.outline;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.outline.shape.OutlineShapeAdapter;
import app.outline.shape.OutlineShapeItemProvider;
import app.outline.shape.OutlineShapeItemViewState;
import app.outline.text.OutlineTextAdapter;
import app.outline.text.OutlineTextItemViewState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import meldero.virtual.makeup.camera.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The outline shape and text lists, as the SHAPE and TEXT edit actions' editor shows them. */
@RunWith(RobolectricTestRunner.class)
public class OutlineAdaptersTest {

    private static RecyclerView list(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return recyclerView;
    }

    @Test
    public void aClickedShapeReportsItselfAndItsRowAndTheSelectedRowIsOpaque() {
        List<OutlineShapeItemViewState> clicked = new ArrayList<>();
        OutlineShapeAdapter adapter = new OutlineShapeAdapter();
        adapter.setListener(state -> {
            clicked.add(state);
            return kotlin.Unit.INSTANCE;
        });
        ArrayList<OutlineShapeItemViewState> items = OutlineShapeItemProvider.INSTANCE.getItemViewStates();
        adapter.setItems(items);
        RecyclerView recyclerView = list(adapter);

        recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, clicked.get(0).getCurrentSelectedItemIndex());
        assertEquals(R.drawable.idea, clicked.get(0).getPreviewIcon());

        items.get(2).setSelected(true);
        adapter.updateItemsWithSelection(items, -1, 2);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(1f, recyclerView.findViewHolderForAdapterPosition(2).itemView.getAlpha(), 0f);
        assertEquals(0.4f, recyclerView.findViewHolderForAdapterPosition(1).itemView.getAlpha(), 0f);
    }

    @Test
    public void aTextStyleRowShowsItsPreviewAndReportsItsClick() {
        List<OutlineTextItemViewState> clicked = new ArrayList<>();
        OutlineTextAdapter adapter = new OutlineTextAdapter();
        adapter.setListener(state -> {
            clicked.add(state);
            return kotlin.Unit.INSTANCE;
        });
        OutlineTextItemViewState style = new OutlineTextItemViewState();
        style.previewText = "Aa";
        style.textSize = 20f;
        adapter.setItems(Collections.singletonList(style));
        RecyclerView recyclerView = list(adapter);

        TextView preview = recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewOutlineText);
        assertEquals("Aa", preview.getText().toString());
        ((android.view.View) preview.getParent()).performClick();
        assertEquals(style, clicked.get(0));
    }
}
