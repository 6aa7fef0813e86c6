/*
 * Registers one activity route in the wc group, opening SettleInApplyTwoActivity;
 * ARouter$$Root$$app maps wc to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calnero.mzt.mvp.ui.activity.SettleInApplyTwoActivity;

import java.util.Map;

public class ARouter$$Group$$wc implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Callers must use this path string exactly as spelled, open_serrlr_apply included, to reach
    // the screen.
    atlas.put("/wc/open_serrlr_apply", RouteMeta.build(RouteType.ACTIVITY, SettleInApplyTwoActivity.class, "/wc/open_serrlr_apply", "wc", null, -1, -2147483648));
  }
}
