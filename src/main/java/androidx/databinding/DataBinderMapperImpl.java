/*
 * The app's root data binding mapper, the class DataBindingUtil instantiates (the binding
 * processor would generate it; none runs here). It merges the module mappers: each is named by
 * package, and MergedDataBinderMapper loads that package's DataBinderMapperImpl, and the mappers it
 * depends on, on the first lookup that the mappers loaded so far can't answer; a module mapper that
 * is not part of the build is skipped.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.calnero.basemodule.DataBinderMapperImpl());
        addMapper("com.calnero.mzt");
        addMapper("com.calnero.senz");
        addMapper("com.taltevan.common");
        addMapper("com.valtelix.upload_data");
        addMapper("com.calnero.allprobe");
        addMapper("com.calnero.platform");
    }
}
