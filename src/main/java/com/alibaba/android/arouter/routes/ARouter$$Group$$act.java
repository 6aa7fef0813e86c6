/*
 * Registers the four activity routes of the act group into the route map passed to loadInto, one
 * put per path. Each key is the same string as the path stored in its RouteMeta, and every entry
 * passes group act, no parameter-type map, priority -1 and Integer.MIN_VALUE as the last argument.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calnero.mzt.mvp.ui.activity.InvalidReportDetailActivity;
import com.calnero.mzt.mvp.ui.activity.RepairLicenceActivity;
import com.calnero.mzt.mvp.ui.activity.TransparentDialogActivity;
import com.calnero.mzt.mvp.ui.activity.scan.OpenCheckStateActivity;

import java.util.Map;

public class ARouter$$Group$$act implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A caller must ask for /act/bind_dialog exactly, and it opens TransparentDialogActivity, so
    // the path does not name the class it reaches.
    atlas.put("/act/bind_dialog", RouteMeta.build(RouteType.ACTIVITY, TransparentDialogActivity.class, "/act/bind_dialog", "act", null, -1, -2147483648));
    atlas.put("/act/open_check", RouteMeta.build(RouteType.ACTIVITY, OpenCheckStateActivity.class, "/act/open_check", "act", null, -1, -2147483648));
    atlas.put("/act/open_invalid_report_detail", RouteMeta.build(RouteType.ACTIVITY, InvalidReportDetailActivity.class, "/act/open_invalid_report_detail", "act", null, -1, -2147483648));
    atlas.put("/act/open_repair_activity", RouteMeta.build(RouteType.ACTIVITY, RepairLicenceActivity.class, "/act/open_repair_activity", "act", null, -1, -2147483648));
  }
}
