/*
 * Registers two activity routes in the hybrid group: /hybrid/normalWeb opens NormalWebActivity and
 * /hybrid/web opens WebViewActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.taltevan.common.mvp.ui.activity.NormalWebActivity;
import com.taltevan.common.mvp.ui.activity.WebViewActivity;

import java.util.Map;

public class ARouter$$Group$$hybrid implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps normalWeb in mixed case, while the path stored in RouteMeta is
    // /hybrid/normalweb.
    atlas.put("/hybrid/normalWeb", RouteMeta.build(RouteType.ACTIVITY, NormalWebActivity.class, "/hybrid/normalweb", "hybrid", null, -1, -2147483648));
    atlas.put("/hybrid/web", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/hybrid/web", "hybrid", null, -1, -2147483648));
  }
}
