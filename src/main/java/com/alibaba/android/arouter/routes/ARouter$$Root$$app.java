/*
 * Maps three group names, act, app and wc, to the classes whose loadInto fills their routes. A
 * repeated name would replace the earlier class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("act", ARouter$$Group$$act.class);
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("wc", ARouter$$Group$$wc.class);
  }
}
