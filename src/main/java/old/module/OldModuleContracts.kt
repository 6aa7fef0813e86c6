/*
 * Groups an empty marker interface and a BaseView2 subtype under one holder class.
 */
package old.module

import basemodule.BaseView2

/** Legacy module contract */
class OldModuleContracts {

    interface OldModuleMarker
    interface OldModuleBinder : BaseView2
}
