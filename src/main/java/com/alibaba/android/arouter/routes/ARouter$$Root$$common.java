/*
 * Maps the group name hybrid to ARouter$$Group$$hybrid, whose loadInto supplies that group's routes (the
 * root of the common module, in the form ARouter's processor gives it).
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$common implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("hybrid", ARouter$$Group$$hybrid.class);
  }
}
