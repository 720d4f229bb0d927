package androidx.databinding;

/** The app's root data-binding mapper, as the data-binding compiler writes it: the app module's mapper and, through it, every library's. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new meldero.virtual.makeup.camera.editor.DataBinderMapperImpl());
    }
}
