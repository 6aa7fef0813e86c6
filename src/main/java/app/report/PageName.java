/*
 * Page identifiers; EventDispatcher sends each constant's name() as the pagename value of every
 * event.
 */
package app.report;

public enum PageName {

    publicModule,
    CheckExamInfo,
    LoginView,   //登录界面
    ConnectProbeView, //连接探头界面
    ScanView,//扫描界面
    VideoPhotoView,//图像视频展示界面
    PatientInfoView,//补录病人信息界面
    BackGroundUploadService, //后台上传的服务
    ScanCompletesAfterOperation,//完成检查之后的操作
    AuthorizationVerification,//授权
}
