// Generated-style: the merged mapper the data-binding compiler makes for an app. DataBindingUtil
// reaches the app's mapper (and, through its dependencies, the libraries' mappers) only through it.
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.peldavel.bluetooth.DataBinderMapperImpl());
    }
}
