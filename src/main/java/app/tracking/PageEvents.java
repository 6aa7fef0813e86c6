/*
 * Static reporters that send analytics events, each pairing a fixed PageName, ElementId and
 * EventType2 and handing them to EventTracker. Most events are notification popups on the home
 * page; the rest cover the check-complete page, the check page, the image library, the code scan
 * report and inspection positions. A method either sends no extra fields, builds a fresh map with
 * check_session or title, or forwards a map the caller built. The class keeps no state, so calls
 * are independent and may come in any order. Only reportNotiDelete and reportCodeScanSubmitError
 * write into the caller's map before sending.
 */
package app.tracking;

import android.text.TextUtils;

import java.util.HashMap;

public class PageEvents {

    /**
     * 通知-离开方式处理-弹窗
     */
    public static void reportNotiLeave(String sessionId) {
        // A fresh map is built on each call. HashMap accepts a null sessionId, so a null session
        // still goes out as a null check_session value.
        HashMap<String, String> map = new HashMap<>();
        map.put("check_session",sessionId);
        // This view event is the only one of the three leave events with a session; the continue
        // and cancel taps below send no fields.
        EventTracker.trackWithParams(PageName.home, ElementId.noti_leave, EventType2.view, map);
    }

    /**
     * 通知-离开方式处理-继续检查
     */
    public static void reportNotiLeaveContinue() {
        EventTracker.track(PageName.home, ElementId.noti_leave_continue, EventType2.tap);

    }

    /**
     * 通知-离开方式处理-取消
     */
    public static void reportNotiLeaveCancel() {
        EventTracker.track(PageName.home, ElementId.noti_leave_cancel, EventType2.tap);

    }

    /**
     * 通知-申请撤销，errorLog 为空时不上报
     */
    public static void reportNotiByOthers(String notiType,String sessionId,String errorLog) {
        // title and check_session are always sent. errorLogs is added only for a non-empty
        // errorLog: with "" two keys go out, and with "x" three keys go out.
        HashMap<String, String> map = new HashMap<>();
        map.put("title",notiType);
        map.put("check_session",sessionId);
        // TextUtils.isEmpty is true for both null and a zero-length string, so neither adds
        // errorLogs.
        if(!TextUtils.isEmpty(errorLog)){
            map.put("errorLogs",errorLog);
        }
        EventTracker.trackWithParams(PageName.home,
                ElementId.noti_by_others,
                EventType2.view, map);
    }

    //    申请撤销-绑定
    public static void reportNotiByOthersBind() {
        // The bind and restart taps carry no fields, only page, element and tap.
        EventTracker.track(PageName.home,
                ElementId.noti_by_others_bind,
                EventType2.tap);
    }

    //    申请撤销-重启
    public static void reportNotiByOthersRestart() {
        EventTracker.track(PageName.home,
                ElementId.noti_by_others_restart,
                EventType2.tap);
    }

    /**
     * 通知-连接超时
     */
    public static void reportNotiConnectionOut(String sessionId) {
        // Builds the same single check_session map as reportNotiLeave, under noti_connection_out.
        HashMap<String, String> map = new HashMap<>();
        map.put("check_session",sessionId);
        EventTracker.trackWithParams(PageName.home,
                ElementId.noti_connection_out,
                EventType2.view, map);
    }

    //    通知-联系客服
    public static void reportNotiCustomerService() {
        EventTracker.track(PageName.home,
                ElementId.noti_cunsomer_service,
                EventType2.tap);
    }

    //    通知-连接超时-知道了
    public static void reportNotiConnectionOutKnow() {
        EventTracker.track(PageName.home,
                ElementId.noti_connection_out_know,
                EventType2.tap);
    }

    //    通知-未处理
    public static void reportNotiUnsettled(HashMap<String, String> map) {

        // The caller's map is forwarded unchanged. Null is allowed, because trackWithFunType skips
        // a null map.
        EventTracker.trackWithParams(PageName.home, ElementId.noti_unsettled,
                EventType2.view, map);

    }

    //    通知-未处理-去处理
    public static void reportNotiUnsettledTo(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_unsettled_to,
                EventType2.tap, map);

    }

    /**
     * View of noti_atypism with fields chosen by the caller. reportNotiAtypismWait below logs the
     * matching tap with the same map rules.
     */
    public static void reportNotiAtypism(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_atypism,
                EventType2.view, map);

    }

    public static void reportNotiAtypismWait(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_atypism_wait,
                EventType2.tap, map);

    }

    //    通知-去绑定
    public static void reportNotiBind(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_bind,
                EventType2.tap, map);

    }

    //    通知-未填单-去填单
    public static void reportNotiFiled(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_filed,
                EventType2.tap, map);
    }

    //    通知-未填单-弹窗
    public static void reportNotUnFiled(HashMap<String, String> map) {

        // Reported as a view, while reportNotiFiled above is the tap on the same popup.
        EventTracker.trackWithParams(PageName.home, ElementId.noti_not_filed,
                EventType2.view, map);

    }

    /**
     * Builds title and check_session the way reportNotiByOthers does, but never adds errorLogs.
     */
    public static void reportNotiUnpower(String notiType, String sessionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", notiType);
        map.put("check_session", sessionId);
        EventTracker.trackWithParams(PageName.home, ElementId.noti_unpower,
                EventType2.view, map);
    }

    /**
     * The cancel and continue taps on the unpower popup send no fields.
     */
    public static void reportNotiUnpowerCancel() {
        EventTracker.track(PageName.home, ElementId.noti_unpower_cancel,
                EventType2.tap);
    }

    public static void reportNotiUnpowerContinue() {
        EventTracker.track(PageName.home, ElementId.noti_unpower_continue,
                EventType2.tap);
    }

    //    通知-删除，notiType 写入传入的 map
    public static void reportNotiDelete(String notiType, HashMap<String, String> map) {
        // title is written into the caller's map, replacing any title already there. The map must
        // be non-null, and it still holds the key after the call returns.
        map.put("title", notiType);
        EventTracker.trackWithParams(PageName.home, ElementId.noti_delete,
                EventType2.view, map);
    }

    //    通知-删除-去删除
    public static void reportNotiDeleteTo() {
        EventTracker.track(PageName.home, ElementId.noti_delete_to,
                EventType2.tap);
    }

    //    通知-删除-如何删除
    public static void reportNotiDeleteMethod() {
        EventTracker.track(PageName.home, ElementId.noti_delete_method,
                EventType2.tap);
    }
    /**
     * 检查完成页-pv
     */
    public static void reportCheckCompletePv() {
        // pv is a shared element; only PageName.check_complete tells this page view apart from the
        // other pv events.
        EventTracker.track(PageName.check_complete, ElementId.pv, EventType2.view);
    }

    //    检查完成-返回首页
    public static void reportCheckCompleteBackHome() {
        EventTracker.track(PageName.check_complete, ElementId.back_home, EventType2.tap);
    }

    /**
     * Tap on check_current, sent with the session so it can be matched to the check it belongs to.
     */
    public static void reportCheckCompleteCurrent(String sessionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("check_session",sessionId);
        EventTracker.trackWithParams(PageName.check_complete, ElementId.check_current, EventType2.tap,map);
    }

    public static void reportCheckNext(String sessionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("check_session",sessionId);
        // Same shape as reportCheckCompleteCurrent, but with check_next.
        EventTracker.trackWithParams(PageName.check_complete, ElementId.check_next, EventType2.tap,map);
    }

    //    通知-审核-知道了
    public static void reportNotiReviewKnow(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_review_konw,
                EventType2.tap, map);

    }

    //    通知-审核-弹窗
    public static void reportNotiReview(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_review,
                EventType2.view, map);

    }

    /**
     * Return popup view, with a map from the caller. reportNotiReturnRefill below sends the refill
     * tap the same way.
     */
    public static void reportNotiReturn(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_return,
                EventType2.view, map);

    }

    public static void reportNotiReturnRefill(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_return_refill,
                EventType2.tap, map);

    }

    /**
     * Disable popup view. The matching know tap in reportNotiDisableKnow also forwards the
     * caller's map as is.
     */
    public static void reportNotiDisable(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_disable,
                EventType2.view, map);

    }

    public static void reportNotiDisableKnow(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_disable_know,
                EventType2.tap, map);

    }

    //    检查页-按产品名上报指定元素的点击
    public static void reportCheckUpTap(ElementId elementId, String productName) {
        // The caller chooses the element, so any ElementId can be logged as a tap on check_up.
        // product_name is the only field, and a null product_name is kept as a null value.
        HashMap<String, String> map = new HashMap<>();
        map.put("product_name", productName);
        EventTracker.trackWithParams(PageName.check_up, elementId,
                EventType2.tap, map);


    }

    //    通知-未绑定
    public static void reportNotiUnbound(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_unbound,
                EventType2.view, map);

    }

    //    通知-未绑定-等会再说
public static void reportNotiUnboundWait(HashMap<String, String> map) {

    EventTracker.trackWithParams(PageName.home, ElementId.noti_unbound_wait,
            EventType2.tap, map);

}
    //    通知-未绑定-去绑定
    public static void reportNotiUnboundBind(HashMap<String, String> map) {

        EventTracker.trackWithParams(PageName.home, ElementId.noti_unbound_bind,
                EventType2.tap, map);

    }

    //    通知-卡片弹窗
    public static void reportNotiCard(HashMap<String, String> map) {

        // View of the card popup. The wait, buy and continue taps that follow all forward the
        // caller's map.
        EventTracker.trackWithParams(PageName.home, ElementId.noti_card,
                EventType2.view, map);

    }

    //    通知-卡片弹窗-等会再说
    public static void reportNotiCardWait(HashMap<String, String> map) {
        EventTracker.trackWithParams(PageName.home, ElementId.noti_card_wait,
                EventType2.tap, map);

    }

    //   通知-卡片弹窗-去购买
    public static void reportNotiCardBuy(HashMap<String, String> map) {
        EventTracker.trackWithParams(PageName.home, ElementId.noti_card_buy,
                EventType2.tap, map);

    }

    /**
     * noti_card_little is sent as a view, with fields from the caller.
     */
    public static void reportNotiCardLittle(HashMap<String, String> map) {
        EventTracker.trackWithParams(PageName.home, ElementId.noti_card_little,
                EventType2.view, map);

    }

    //    通知-卡片弹窗-继续
    public static void reportNotiCardContinue(HashMap<String, String> map) {
        EventTracker.trackWithParams(PageName.home, ElementId.noti_card_continue,
                EventType2.tap, map);

    }

    public static void reportNotiConnCancel() {

        // A view with no fields for the noti_conn_cancel popup.
        EventTracker.track(PageName.home, ElementId.noti_conn_cancel,
                EventType2.view);
    }
    //    继续
    public static void reportNotiConnCancelContinue() {

        EventTracker.track(PageName.home, ElementId.noti_conn_cancel_continue,
                EventType2.tap);
    }

    //    知道了
    public static void reportNotiConnCancelKnow() {
        // Sent as a tap, like reportNotiConnCancelContinue; of the three conn_cancel events only
        // the popup itself is a view.
        EventTracker.track(PageName.home, ElementId.noti_conn_cancel_know,
                EventType2.tap);

    }

    /**
     * 填写资料页-pv
     */
    public static void reportFillPatientPv(String sessionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("check_session",sessionId);
        // Unlike the other pv reporters, this page view carries check_session.
        EventTracker.trackWithParams(PageName.fill_patient, ElementId.pv, EventType2.view,map);

    }

//    切换网络
    public static void reportSwitchNetwork(String wifiName) {
        HashMap<String, String> map = new HashMap<>();
        // The key is wifiName, not snake_case like check_session, so whatever reads the log must
        // look for this exact spelling.
        map.put("wifiName", wifiName);

        EventTracker.trackWithParams(PageName.home, ElementId.switch_network,
                EventType2.tap, map);

    }

    //    探头初始化成功
    public static void reportCheckUpInitSuccess(String sessionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("check_session",sessionId);

        // View event on check_up, sent when probe initialisation has succeeded, tagged with the
        // session.
        EventTracker.trackWithParams(PageName.check_up, ElementId.probe_init_success,
                EventType2.view, map);

    }

    //    检查页-检查
    public static void reportCheckUpCheck(String sessionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("check_session",sessionId);

        // Tap on the check element of check_up, with check_session as the only field.
        EventTracker.trackWithParams(PageName.check_up,
                ElementId.check,
                EventType2.tap, map);
    }

    //    扫码报告页-补充资料
    public static void reportHelpFill(String sessionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("check_session",sessionId);

        // fill_help tap on code_scan_report, tagged with check_session.
        EventTracker.trackWithParams(PageName.code_scan_report,
                ElementId.fill_help, EventType2.tap,map);

    }

    //检查图库-pv
    public static void reportImageLibraryPv() {

        // Every image_library reporter from here on sends no fields; the element and the view or
        // tap type alone tell them apart.
        EventTracker.track(PageName.image_library,
                ElementId.pv,
                EventType2.view);

    }

    //检查图库-返回
    public static void reportImageLibraryReturn() {

        EventTracker.track(PageName.image_library,
                ElementId.image_library_return,
                EventType2.tap);

    }

    //检查图库-进入选择模式
    public static void reportImageLibrarySelect() {

        EventTracker.track(PageName.image_library,
                ElementId.image_library_select,
                EventType2.tap);

    }

    //检查图库-上传资料
    public static void reportImageLibraryUpload() {

        // Uses upload_data, not an image_library_ element, for the upload tap.
        EventTracker.track(PageName.image_library,
                ElementId.upload_data,
                EventType2.tap);

    }

    //检查图库-删除
    public static void reportImageLibraryDelete() {

        EventTracker.track(PageName.image_library,
                ElementId.image_library_delete,
                EventType2.tap);

    }

    //检查图库-取消
    public static void reportImageLibraryCancel() {

        EventTracker.track(PageName.image_library,
                ElementId.image_library_cancel,
                EventType2.tap);

    }

    //检查图库-未完成弹窗
    public static void reportTipsUncomplete() {

        // The uncomplete tip and its section variant are views, and tips_continue is the tap.
        EventTracker.track(PageName.image_library,
                ElementId.tips_uncomplete,
                EventType2.view);

    }

    //检查图库-弹窗-继续
    public static void reportTipsContinue() {

        EventTracker.track(PageName.image_library,
                ElementId.tips_continue,
                EventType2.tap);

    }

    //检查图库-未完成弹窗-部位
    public static void reportTipsUncompleteSection() {

        EventTracker.track(PageName.image_library,
                ElementId.tips_uncomplete_section,
                EventType2.view);

    }

    //检查图库-上传弹窗
    public static void reportTipsUpload() {

        // The upload tip is also a view with no fields.
        EventTracker.track(PageName.image_library,
                ElementId.tips_upload,
                EventType2.view);

    }


    //    扫码报告页-提交异常，elementId 写入传入的 map
    public static void reportCodeScanSubmitError(String elementId, HashMap<String, String> map) {
        // elementId here is a String, written into the caller's map as element_name, while the
        // enum sent is always submit_error. The map must be non-null and keeps the key after the
        // call.
        map.put("element_name", elementId);
        EventTracker.trackWithParams(PageName.code_scan_report,
                ElementId.submit_error,
                EventType2.tap,
                map);

    }


    public static void reportInspectionPositionPv() {
        // Page view of inspection_position, reusing the shared pv element.
        EventTracker.track(PageName.inspection_position,
                ElementId.pv,
                EventType2.view);

    }

    //    检查部位-返回
    public static void reportInspectionPositionBack() {
        // Back tap on inspection_position, with no fields.
        EventTracker.track(PageName.inspection_position,
                ElementId.back,
                EventType2.tap);

    }
}
