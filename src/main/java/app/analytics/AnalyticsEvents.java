/*
 * Gives each tracked screen view and tap its own static method. Each method fixes the page,
 * element and event type and passes them to EventSender. Methods with no extra data use
 * sendDefault; the others build a fresh HashMap of string fields, which sendEvent merges after the
 * four fixed fields. Page views pair ElementId.pv with view, presses pair an element with tap, and
 * every share helper sends ElementId.share with share_title and share_elementid. No method keeps
 * state, so they may be called in any order and from any caller.
 */
package app.analytics;

import app.analytics.AnalyticsConstants.ElementId;
import app.analytics.AnalyticsConstants.PageName;

import java.util.HashMap;

public class AnalyticsEvents {
    /**
     * Page-view events carry no extra fields, so the sent map holds only four entries, e.g.
     * pagename custom_video, elementid pv, eventtype view, funType APP.
     */
    public static void trackCustomVideoPv() {
        EventSender.sendDefault(PageName.custom_video, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    public static void trackHealthCalendarPv() {
        EventSender.sendDefault(PageName.health_calendar, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    public static void trackWorkbenchPv() {
        EventSender.sendDefault(PageName.workbench, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    public static void trackHotPosterPv() {
        EventSender.sendDefault(PageName.hot_poster, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    public static void trackInspectRecordsPv() {
        EventSender.sendDefault(PageName.inspect_records, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    public static void trackMailListPv() {
        EventSender.sendDefault(PageName.mail_list, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    public static void trackMallManagementPv() {
        EventSender.sendDefault(PageName.mall_management, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    public static void trackMinePv() {
        EventSender.sendDefault( PageName.mine, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    public static void trackPosterPv() {
        EventSender.sendDefault( PageName.poster, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    /**
     * The mine page is reported with two elements: pv for its view in trackMinePv and set_up for
     * this tap.
     */
    public static void trackMineSetUpTap() {
        EventSender.sendDefault(PageName.mine, ElementId.set_up, AnalyticsConstants.EventType2.tap);
    }

    public static void trackSpreadPv() {
        EventSender.sendDefault(PageName.spread, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    /**
     * Workbench notification events each get their own element: noti_info_abandon and
     * noti_info_fill are sent as taps, and noti_info_without is sent as a view by
     * trackWorkbenchNotiInfoWithoutView.
     */
    public static void trackWorkbenchNotiInfoAbandonTap() {
        EventSender.sendDefault( PageName.workbench, ElementId.noti_info_abandon, AnalyticsConstants.EventType2.tap);
    }

    public static void trackWorkbenchNotiInfoFillTap() {
        EventSender.sendDefault(PageName.workbench,ElementId.noti_info_fill,AnalyticsConstants.EventType2.tap);
    }

    /**
     * The patient id goes under key patient_no and is merged after the fixed fields. Because their
     * key names differ, it never replaces them. A null id is kept as a null value in the map.
     */
    public static void trackPatientDetailsPv(String patientId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("patient_no", patientId);
        EventSender.sendWithMap(PageName.patient_details, ElementId.pv, AnalyticsConstants.EventType2.view, map);
    }

    /**
     * Uses the same patient_no field as the patient-details view, sent on the report page instead.
     */
    public static void trackReportPv(String patientId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("patient_no", patientId);
        EventSender.sendWithMap(PageName.report,ElementId.pv,AnalyticsConstants.EventType2.view,map);
    }

    public static void trackSetUpPv() {
        EventSender.sendDefault(PageName.set_up, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    /**
     * The four fixed-page share helpers differ only in the page they send; each uses element share
     * with tap and passes the title and id under share_title and share_elementid.
     */
    public static void shareGeneratePoster(String title, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("share_title", title);
        map.put("share_elementid", id);
        EventSender.sendWithMap(PageName.generate_poster, ElementId.share, AnalyticsConstants.EventType2.tap, map);
    }

    public static void shareGenerateVideo(String title, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("share_title", title);
        map.put("share_elementid", id);
        EventSender.sendWithMap(PageName.generate_video, ElementId.share, AnalyticsConstants.EventType2.tap, map);
    }

    public static void shareCalendar(String title, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("share_title", title);
        map.put("share_elementid", id);
        EventSender.sendWithMap(PageName.calendar_share, ElementId.share, AnalyticsConstants.EventType2.tap, map);
    }

    public static void sharePoster(String title, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("share_title", title);
        map.put("share_elementid", id);
        EventSender.sendWithMap(PageName.poster_share, ElementId.share, AnalyticsConstants.EventType2.tap, map);
    }

    /**
     * @param pageName 所在页面
     */
    public static void shareEvent(PageName pageName, String title, String id) {
        // Returns without sending when no page is given, because sendEvent calls page.name() on
        // it.
        if (pageName == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("share_title", title);
        map.put("share_elementid", id);
        EventSender.sendWithMap(pageName, ElementId.share, AnalyticsConstants.EventType2.tap, map);
    }

    /**
     * The set_up page sends clear_up as a view here, while confirm_clear_up and cancle are sent as
     * taps by the methods that follow.
     */
    public static void trackSetUpClearUpView() {
        EventSender.sendDefault(PageName.set_up, ElementId.clear_up, AnalyticsConstants.EventType2.view);
    }

    public static void trackWorkbenchToFinishTap() {
        EventSender.sendDefault(PageName.workbench, ElementId.to_finish, AnalyticsConstants.EventType2.tap);
    }

    public static void trackFillPatientSelectTap() {
        EventSender.sendDefault(PageName.fill_patient, ElementId.select, AnalyticsConstants.EventType2.tap);
    }

    public static void trackFillPatientHelpTap() {
        EventSender.sendDefault(PageName.fill_patient, ElementId.fill_help, AnalyticsConstants.EventType2.tap);
    }

    public static void trackFillPatientPv() {
        EventSender.sendDefault(PageName.fill_patient, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    public static void trackAppEndPv() {
        EventSender.sendDefault(PageName.app_end, ElementId.pv, AnalyticsConstants.EventType2.view);
    }

    /**
     * The open type is stored under key type. trackAppEndPv, its counterpart for app_end, sends no
     * extra fields.
     */
    public static void trackAppStartPv(String open_type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", open_type);
        EventSender.sendWithMap(PageName.app_start, ElementId.pv, AnalyticsConstants.EventType2.view, map);
    }

    public static void trackSetUpCancelTap() {
        EventSender.sendDefault(PageName.set_up, ElementId.cancle, AnalyticsConstants.EventType2.tap);
    }

    public static void trackWorkbenchMemberTap() {
        EventSender.sendDefault(PageName.workbench, ElementId.member, AnalyticsConstants.EventType2.tap);
    }

    public static void trackWorkbenchPatientTap() {
        EventSender.sendDefault(PageName.workbench, ElementId.patient, AnalyticsConstants.EventType2.tap);
    }

    /**
     * These contact helpers take the page from the caller, so the same element can be reported
     * from any page. The page must not be null, since sendEvent reads page.name().
     */
    public static void trackCustomerServiceTap(PageName pageName) {
        EventSender.sendDefault(pageName, ElementId.customer_service, AnalyticsConstants.EventType2.tap);
    }

    public static void trackCopyWechatTap(PageName pageName) {
        EventSender.sendDefault(pageName, ElementId.copy_wechat, AnalyticsConstants.EventType2.tap);
    }

    public static void trackByTelephoneTap(PageName pageName) {
        EventSender.sendDefault(pageName, ElementId.by_telephone, AnalyticsConstants.EventType2.tap);
    }

    /**
     * Share taps from list pages use their own elements (calendar_share, mall_share, poster_share)
     * instead of ElementId.share, and they send no title or id.
     */
    public static void trackHealthCalendarShareTap() {
        EventSender.sendDefault(PageName.health_calendar, ElementId.calendar_share, AnalyticsConstants.EventType2.tap);
    }

    public static void trackMallManagementShareTap() {
        EventSender.sendDefault(PageName.mall_management, ElementId.mall_share, AnalyticsConstants.EventType2.tap);
    }

    public static void trackWorkbenchForwardTap() {
        EventSender.sendDefault(PageName.workbench, ElementId.forward, AnalyticsConstants.EventType2.tap);
    }

    public static void trackHotPosterShareTap() {
        EventSender.sendDefault(PageName.hot_poster, ElementId.poster_share, AnalyticsConstants.EventType2.tap);
    }

    /**
     * The tapped icon's title goes under button_title. trackWorkbenchZoneTap and
     * trackWorkbenchBannerTap use the same key, so only the element id tells these events apart.
     */
    public static void trackWorkbenchIconButtonTap(String buttonTitle) {
        HashMap<String, String> map = new HashMap<>();
        map.put("button_title", buttonTitle);
        EventSender.sendWithMap(PageName.workbench, ElementId.icon_button, AnalyticsConstants.EventType2.tap, map);
    }

    public static void trackSetUpConfirmClearUpTap() {
        EventSender.sendDefault(PageName.set_up, ElementId.confirm_clear_up, AnalyticsConstants.EventType2.tap);
    }

    /**
     * The poster name is sent under poster_title with element generate_poster on the custom_poster
     * page.
     */
    public static void trackCustomPosterGenerateTap(String posterName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("poster_title", posterName);
        EventSender.sendWithMap(PageName.custom_poster, ElementId.generate_poster, AnalyticsConstants.EventType2.tap, map);
    }

    public static void trackCustomVideoGenerateTap() {
        EventSender.sendDefault(PageName.custom_video,ElementId.generate_video,AnalyticsConstants.EventType2.tap);
    }

    public static void trackWorkbenchGoToOpenTap() {
        EventSender.sendDefault(PageName.workbench, ElementId.go_to_open, AnalyticsConstants.EventType2.tap);
    }

    /**
     * The id is sent under examId, with event type view instead of tap.
     */
    public static void trackWorkbenchNotiInfoWithoutView(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("examId", id);
        EventSender.sendWithMap(PageName.workbench,ElementId.noti_info_without,AnalyticsConstants.EventType2.view,map);
    }

    public static void trackWorkbenchZoneTap(String title) {
        HashMap<String, String> map = new HashMap<>();
        map.put("button_title", title);
        EventSender.sendWithMap(PageName.workbench, ElementId.zone, AnalyticsConstants.EventType2.tap, map);
    }

    public static void trackMailListInviteTap() {
        EventSender.sendDefault(PageName.mail_list, ElementId.invite_patients, AnalyticsConstants.EventType2.tap);
    }

    /**
     * Sends the title under button_title and the actUrl argument under act_url, both in one map.
     */
    public static void trackWorkbenchBannerTap(String title, String actUrl) {
        HashMap<String, String> map = new HashMap<>();
        map.put("button_title", title);
        map.put("act_url", actUrl);
        EventSender.sendWithMap(PageName.workbench, ElementId.banner_button, AnalyticsConstants.EventType2.tap, map);
    }

    /**
     * Sent with no extra fields, as pagename inspect, elementid pv, eventtype view, funType APP;
     * inspect_records has its own view event.
     */
    public static void trackInspectPv() {
        EventSender.sendDefault(PageName.inspect,ElementId.pv,AnalyticsConstants.EventType2.view);
    }

    /**
     *
     * @param posterName 海报名称
     * 定制海报页-界面
     */
    public static void trackCustomPosterPv(String posterName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("poster_title", posterName);
        EventSender.sendWithMap(PageName.custom_poster,ElementId.pv,AnalyticsConstants.EventType2.view,map);
    }
}
