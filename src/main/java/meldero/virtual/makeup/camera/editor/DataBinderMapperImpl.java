/*
 * Routes data binding lookups for the app module: it binds no layouts itself and hands the work to
 * the mappers of the libraries it lists. collectDependencies builds that list, and both
 * getDataBinder overloads look the layout id up in INTERNAL_LAYOUT_ID_LOOKUP. When the id is
 * mapped they check that the view carries a tag, and in every case they return null, so no binding
 * comes from this mapper.
 */
package meldero.virtual.makeup.camera.editor;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 19 matches the number of mappers added below, though a further entry would
        // simply grow the list. Entries keep the order in which they are added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(19);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.elvalia.android_core.DataBinderMapperImpl());
        result.add(new com.elvalia.aspectratiorecyclerviewlib.DataBinderMapperImpl());
        result.add(new com.elvalia.billinglib.DataBinderMapperImpl());
        result.add(new com.elvalia.billinguilib.DataBinderMapperImpl());
        result.add(new com.elvalia.croppylib.DataBinderMapperImpl());
        result.add(new com.elvalia.deeplinklib.DataBinderMapperImpl());
        result.add(new com.elvalia.dialogslib.DataBinderMapperImpl());
        result.add(new com.elvalia.filterdatalib.DataBinderMapperImpl());
        result.add(new com.elvalia.homepagelib.DataBinderMapperImpl());
        result.add(new com.elvalia.imagedriplib.DataBinderMapperImpl());
        result.add(new com.elvalia.imagefilterlib.DataBinderMapperImpl());
        result.add(new com.elvalia.imagesharelib.DataBinderMapperImpl());
        result.add(new com.elvalia.imagespiralactivity.DataBinderMapperImpl());
        result.add(new com.elvalia.magiclib.DataBinderMapperImpl());
        result.add(new com.elvalia.magiclib.magiclibdata.DataBinderMapperImpl());
        result.add(new com.elvalia.reviewlib.DataBinderMapperImpl());
        result.add(new com.elvalia.segmentationuilib.DataBinderMapperImpl());
        result.add(new net.elvalia.stickerkeyboardlib.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get yields 0 for an id it does not hold, so any layout id missing from
        // the table gives 0 and skips the tag check.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                // A mapped layout whose root view has no tag is treated as an error and throws,
                // instead of returning null.
                throw new RuntimeException("view must have a tag");
            }
        }
        // Null tells the caller that this mapper has no binding for the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns at once, so views[0] below is only read when at least one
        // view exists.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked, the same way the single-view overload checks
            // its view.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
    /**
     * Created with capacity 0 and no entries. Keys are layout ids, and a value above 0 marks a
     * layout that gets the tag check.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);



}
