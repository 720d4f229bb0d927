// Stand-in for the data-binding runtime's base-adapters mapper (androidx.databinding.library.baseAdapters),
// which no registry here serves: it binds no layout of the app.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
