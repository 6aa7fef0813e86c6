/*
 * Maps the group name course to ARouter$$Group$$course, whose loadInto supplies that group's routes (the
 * root of the course module, in the form ARouter's processor gives it).
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$course implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("course", ARouter$$Group$$course.class);
  }
}
