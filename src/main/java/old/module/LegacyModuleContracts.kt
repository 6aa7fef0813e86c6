/*
 * Holds a bare marker interface plus an interface extending BaseView2, nested together.
 */
package old.module

import basemodule.BaseView2

/** Legacy module contract */
class LegacyModuleContracts {

    interface LegacyModuleMarker
    interface LegacyModuleBinder : BaseView2
}
