/*
 * Puts a single activity route, /old/web for WebViewKitActivity, into the route map;
 * ARouter$$Root$$OldModule maps the group old to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.taltevan.old.mvp.ui.activity.WebViewKitActivity;

import java.util.Map;

public class ARouter$$Group$$old implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Here the key and the stored path are the same lower-case string.
    atlas.put("/old/web", RouteMeta.build(RouteType.ACTIVITY, WebViewKitActivity.class, "/old/web", "old", null, -1, -2147483648));
  }
}
