/*
 * Page tags. EventTracker sends name() as the pagename value, so the constant's spelling is
 * reported, not its position.
 */
package app.tracking;

public enum PageName {
    unknow,
    //    首页
    home,
    //    购买
    purchase,
    report,
    //    我的
    mine,
    /**
     * check_up also receives taps on any element through reportCheckUpTap.
     */
    check_up,
    device,
    meg_login,
    //    账号登录
    account_login,
    code_login,
    start,
    exit,
    join,
    fill_patient,
    settle_result,
    recommend_person,
    choose_hospital,
    //    我的设备
    my_equipment,
    share,
    //  修改密码
    change_password,
    //   检查设置
    check_setting,
    //    上传json数据
    upload_json,
    //    设备管理
    device_mage,
//    报告详情
    report_detail,
//诊疗建议
    treatment_advice,
    // 查看图片
    image_look,
    scan_process,
    inspection_position,
    //    图库
    image_library,
    code_scan_report,
    check_complete,
    how_delete
}
