/*
 * Fills the route map for the app group with nineteen activity routes, one put per path. Several
 * keys here hold upper-case letters, while the path stored inside each RouteMeta is the
 * lower-cased form, so a map entry and its route's own path can differ in case. The map is only
 * filled when loadInto is called with it, and ARouter$$Root$$app registers this class under the
 * group name app.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calnero.mzt.mvp.ui.activity.AudioDetailActivity;
import com.calnero.mzt.mvp.ui.activity.AudioListActivity;
import com.calnero.mzt.mvp.ui.activity.BindDeviceActivity;
import com.calnero.mzt.mvp.ui.activity.CalendarActivity;
import com.taltevan.working.mvp.ui.activity.MyClinicActivity;
import com.calnero.mzt.mvp.ui.activity.LoginActivityNew;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.calnero.mzt.mvp.ui.activity.MyDeviceActivity;
import com.calnero.mzt.mvp.ui.activity.MyNewsActivity;
import com.calnero.mzt.mvp.ui.activity.NewsListActivity;
import com.calnero.mzt.mvp.ui.activity.PDFViewActivity;
import com.calnero.mzt.mvp.ui.activity.ProjectCenterActivity;
import com.calnero.mzt.mvp.ui.activity.ReportDateilsActivity;
import com.calnero.mzt.mvp.ui.activity.ScanCodeSignQrActivity;
import com.calnero.mzt.mvp.ui.activity.SoundCountActivity;
import com.calnero.mzt.mvp.ui.activity.SplashActivity;
import com.calnero.mzt.mvp.ui.activity.SubjectListActivity;
import com.calnero.mzt.mvp.ui.activity.scan.PatientInfoActivity;
import com.calnero.mzt.mvp.ui.activity.scan.QrLoginActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The case split in action: the key is /app/AudioDetailActivity but RouteMeta carries
    // /app/audiodetailactivity, so a lookup by key in this map needs the mixed-case string, while
    // anything reading the route's path sees the lower-case one.
    atlas.put("/app/AudioDetailActivity", RouteMeta.build(RouteType.ACTIVITY, AudioDetailActivity.class, "/app/audiodetailactivity", "app", null, -1, -2147483648));
    // The key /app/Login leads to LoginActivityNew, so the path does not spell the class name;
    // search for the path string when tracing where this screen is opened.
    atlas.put("/app/Login", RouteMeta.build(RouteType.ACTIVITY, LoginActivityNew.class, "/app/login", "app", null, -1, -2147483648));
    atlas.put("/app/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/mainactivity", "app", null, -1, -2147483648));
    atlas.put("/app/SplashActivity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/app/splashactivity", "app", null, -1, -2147483648));
    atlas.put("/app/audioList", RouteMeta.build(RouteType.ACTIVITY, AudioListActivity.class, "/app/audiolist", "app", null, -1, -2147483648));
    // A path may hold more than one segment after the group, as /app/bind/device does, and the
    // group passed is still app.
    atlas.put("/app/bind/device", RouteMeta.build(RouteType.ACTIVITY, BindDeviceActivity.class, "/app/bind/device", "app", null, -1, -2147483648));
    atlas.put("/app/clinic_manager_new", RouteMeta.build(RouteType.ACTIVITY, MyClinicActivity.class, "/app/clinic_manager_new", "app", null, -1, -2147483648));
    atlas.put("/app/health_calendar", RouteMeta.build(RouteType.ACTIVITY, CalendarActivity.class, "/app/health_calendar", "app", null, -1, -2147483648));
    atlas.put("/app/myDevice", RouteMeta.build(RouteType.ACTIVITY, MyDeviceActivity.class, "/app/mydevice", "app", null, -1, -2147483648));
    atlas.put("/app/news", RouteMeta.build(RouteType.ACTIVITY, MyNewsActivity.class, "/app/news", "app", null, -1, -2147483648));
    atlas.put("/app/newsList", RouteMeta.build(RouteType.ACTIVITY, NewsListActivity.class, "/app/newslist", "app", null, -1, -2147483648));
    atlas.put("/app/patient", RouteMeta.build(RouteType.ACTIVITY, PatientInfoActivity.class, "/app/patient", "app", null, -1, -2147483648));
    atlas.put("/app/pdfViewActivity", RouteMeta.build(RouteType.ACTIVITY, PDFViewActivity.class, "/app/pdfviewactivity", "app", null, -1, -2147483648));
    atlas.put("/app/projectList", RouteMeta.build(RouteType.ACTIVITY, ProjectCenterActivity.class, "/app/projectlist", "app", null, -1, -2147483648));
    atlas.put("/app/qrcode_scan", RouteMeta.build(RouteType.ACTIVITY, ScanCodeSignQrActivity.class, "/app/qrcode_scan", "app", null, -1, -2147483648));
    atlas.put("/app/query_sound_count", RouteMeta.build(RouteType.ACTIVITY, SoundCountActivity.class, "/app/query_sound_count", "app", null, -1, -2147483648));
    // /app/report_detial must be used exactly as spelled here, and it opens ReportDateilsActivity.
    atlas.put("/app/report_detial", RouteMeta.build(RouteType.ACTIVITY, ReportDateilsActivity.class, "/app/report_detial", "app", null, -1, -2147483648));
    atlas.put("/app/scan_login", RouteMeta.build(RouteType.ACTIVITY, QrLoginActivity.class, "/app/scan_login", "app", null, -1, -2147483648));
    // Each put replaces any earlier entry under the same key, so if one of these paths were
    // registered a second time into the same map, the later registration would win.
    atlas.put("/app/subjectList", RouteMeta.build(RouteType.ACTIVITY, SubjectListActivity.class, "/app/subjectlist", "app", null, -1, -2147483648));
  }
}
