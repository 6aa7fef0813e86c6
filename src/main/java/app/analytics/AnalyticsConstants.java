/*
 * Holds the enums whose constant names become the string values of analytics events. EventSender
 * sends each one through name(), so renaming a constant changes the value the tracker receives.
 */
package app.analytics;

public class AnalyticsConstants {

    /**
     * Element constants reach the elementid field exactly as written, including their case and
     * underscores.
     */
    public enum ElementId {
        pv,         //浏览
        call,       //电话
        service,    //客服
        share,
        add,        //添加
        guide,      //管操作引导
        go_to_open,
        member,      //进入会员
        patient,
        set_up,
        clear_up,
        cancle,
        confirm_clear_up,
        forward,             //查看
        icon_button,    //工作台功能icon
        generate_poster,    //生成海报
        generate_video,      //生成视频
        invite_patients,
        mall_share,     //会员商城分享
        calendar_share,     //健康日历分享
        poster_share,       //海报分享
        jsonDataError,    //JSON数据解析异常
        zone,     //区域入口
        to_finish,
        bind_device,
        fill_help,
        select,
        submit_info,
        banner_button,
        my_device,  //我的设备按钮
        purchase_card,
        check_code,
        check,
        noti_info_without,
        noti_info_fill,
        noti_info_abandon,
        customer_service,
        by_telephone,
        copy_wechat
    }

    public enum Priority {
        HIGH,
        MIDDLE,
        LOW
    }

    /**
     * Only one function type exists, and sendWithMap always fills it in with APP.
     */
    public enum FunType {
        APP,
    }

    /**
     * Some page constants share names with ElementId constants, such as mall_share and
     * poster_share. They are separate enums, and only the field they are sent in (pagename or
     * elementid) tells them apart.
     */
    public enum PageName {
        mine, //我的页
        device, //设备页
        app_start, //应用开机
        app_end, //应用关机
        workbench,//工作台
        member_mall,//会员商城
        mail_list,//通讯录
        set_up,//设置
        custom_poster,//定制海报
        custom_video,//定制视频
        mall_management,//会员商城管理
        health_calendar,//健康日历
        poster,//海报
        hot_poster,//海报管理热门海报
        mall_share,     //会员商城分享
        calendar_share,     //健康日历分享
        poster_share,       //海报分享
        generate_video,      //生成视频
        forward,             //查看
        generate_poster,    //生成海报
        publicModule,//通用模块
        patient_details,//患者详情
        report,//汇报页
        fill_patient,//填写patient
        inspect,//检核页
        inspect_records,//检核记录页
        spread
    }

    /**
     * Event types fill the eventtype field; the helpers in AnalyticsEvents use view for page views
     * and tap for presses.
     */
    public enum EventType2 {
        view,
        tap,
        show;
    }
}
