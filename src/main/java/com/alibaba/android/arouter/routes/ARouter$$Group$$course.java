/*
 * Adds the six activity routes of the course group to the route map passed to loadInto. Every key
 * keeps its class-like mixed case, while the path inside RouteMeta is lower-cased, so
 * /course/ConfirmOrderActivity is stored with the path /course/confirmorderactivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.taltevan.course.mvp.ui.activity.ConfirmOrderActivity;
import com.taltevan.course.mvp.ui.activity.MYLiveDetailActivity;
import com.taltevan.course.mvp.ui.activity.SmallVideoListActivity;
import com.taltevan.course.mvp.ui.activity.SpecialOnLineActivity;
import com.taltevan.course.mvp.ui.activity.SpecialUnderLineActivity;
import com.taltevan.course.mvp.ui.activity.VideoDetailActivity;

import java.util.Map;

public class ARouter$$Group$$course implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/course/ConfirmOrderActivity", RouteMeta.build(RouteType.ACTIVITY, ConfirmOrderActivity.class, "/course/confirmorderactivity", "course", null, -1, -2147483648));
    atlas.put("/course/MYLiveDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MYLiveDetailActivity.class, "/course/mylivedetailactivity", "course", null, -1, -2147483648));
    // The key says SmallVideoDetailActivity, but the route opens SmallVideoListActivity; go by the
    // class given here, not by the key, when changing either screen.
    atlas.put("/course/SmallVideoDetailActivity", RouteMeta.build(RouteType.ACTIVITY, SmallVideoListActivity.class, "/course/smallvideodetailactivity", "course", null, -1, -2147483648));
    atlas.put("/course/SpecialOnLineActivity", RouteMeta.build(RouteType.ACTIVITY, SpecialOnLineActivity.class, "/course/specialonlineactivity", "course", null, -1, -2147483648));
    atlas.put("/course/SpecialUnderLineActivity", RouteMeta.build(RouteType.ACTIVITY, SpecialUnderLineActivity.class, "/course/specialunderlineactivity", "course", null, -1, -2147483648));
    // Every entry passes group course, which matches the first segment of each key, and none
    // passes a parameter-type map.
    atlas.put("/course/VideoDetailActivity", RouteMeta.build(RouteType.ACTIVITY, VideoDetailActivity.class, "/course/videodetailactivity", "course", null, -1, -2147483648));
  }
}
