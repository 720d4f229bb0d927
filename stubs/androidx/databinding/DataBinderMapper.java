// Stand-in for the data-binding runtime's DataBinderMapper (androidx.databinding), which no registry here
// serves: a module's mapper from layout ids to its bindings, and the mappers of the modules it uses. A
// module with no bound layouts maps nothing.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
