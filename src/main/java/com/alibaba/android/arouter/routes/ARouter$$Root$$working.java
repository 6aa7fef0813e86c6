/*
 * Maps the group name wt to ARouter$$Group$$wt, whose loadInto supplies that group's routes (the
 * root of the working module, in the form ARouter's processor gives it).
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$working implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("wt", ARouter$$Group$$wt.class);
  }
}
