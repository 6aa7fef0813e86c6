/*
 * The app's root data binding mapper, the class DataBindingUtil instantiates (the binding
 * processor would generate it; none runs here). It merges the module mappers: each is named by
 * class, and MergedDataBinderMapper loads it, and the mappers it depends on, on the first lookup
 * that the mappers loaded so far can't answer; a module mapper that is not part of the build is
 * skipped.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.calnero.basemodule.DataBinderMapperImpl());
        addMapper("com.calnero.mzt.DataBinderMapperImpl");
        addMapper("com.calnero.senz.DataBinderMapperImpl");
        addMapper("com.taltevan.common.DataBinderMapperImpl");
        addMapper("com.valtelix.upload_data.DataBinderMapperImpl");
        addMapper("com.calnero.allprobe.DataBinderMapperImpl");
        addMapper("com.calnero.platform.DataBinderMapperImpl");
    }
}
