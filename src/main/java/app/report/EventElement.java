/*
 * Lists the element identifiers attached to analytics events; EventDispatcher reports each one by
 * its name(), so the constant's spelling is the value sent.
 */
package app.report;

/**
 * Only name() is used when sending, so reordering constants changes nothing there, but renaming
 * one changes the string that reaches BusinessLogger.
 */
public enum EventElement {

    CatchEvent,//捕获的异常信息
    OSSUploadStatue,//上传文件到OSS的信息
    FileDelete,//删除文件
    VideoSaveStates,//视频保存状态
    VideoSaveFail,//视频保存失败的时候
    FFmpegLoadError,//视频保存的时候，加载FFmpeg失败
    VideoSaveLocalFileNum,
    /**
     * 登录界面
     */
    LoginStateError,
    /**
     * 验证ID
     */
    ValidationExamID,//检查号验证界面
    /**
     * 连接探头
     */
    ConnectionProbeDialog,//弹出连接探头对话框
    StartScanProbe,//扫描探头
    RemoveWifiConfig,//清除探头连接的WIFI信息
    StartConnectProbe,//开始连接探头
    GpsUnOpen,//GPS未打开
    GetExamInfo,
    ConnectSucc,
    ConnectFailed,
    ConnectError,

    /**
     * Scan界面的信息
     */
    //切换按钮事件
    SwitchPart,
    //开始检查
    StartScan,
    //停止检查
    StopScan,
    CheckHorVideo,
    CheckVerVideo,
    CheckIMT,
    CheckSpectrum,
    DestoryScanActivity,
    AiTensorFlowFail,//TensorFlow 模型加载失败
    //    不同的部位
    lateral,
    /**
     * The body-part constants are lower camel case, and that spelling is reported unchanged.
     */
    lateralNipple,
    nipple,
    nippleInside,
    inside,
    umbilicalLeft,
    umbilicalPlane,
    umbilicalRight,
    umbilical,
    umbilicalBelow,

    /**
     * VideoPhotoView界面的信息
     */
    DeleteData,              //删除该检查

    /**
     * 上传检查相关
     */
    ClickUpload,
    IsMobileNetEnable,
    ReadJsonText,//json数据读取异常
    UploadJsonState,
    UploadJsonLossOf,
    UploadSourceStatue,
    GiveUpExam,//放弃检查

    /**
     * 上传服务信息
     */
    DeleteAllPics,
    SaveAllData,
    SaveDataLocalError,
    StartUpLoadService,
    StopUpLoadService,
    WIFINotOpen,
    WIFIUnEnable,
    StartAll,
    StopAll,
    NetworkType,
    ScanFileInfo,
    /**
     * getQRCodeStatue starts lower case and is sent with exactly that spelling.
     */
    getQRCodeStatue,//获取二维码的信息
    PatientInfoType,//填写病人的数据信息
    SubmitPatientInfo,
    HasUnUploadExam,
    UnFillPatieneInfoExam,
    HasUnContinueScan,
    OSSConfigGetFail,//获取OSS配置失败
    FileMiss,
    ExamFileError,
    /**
     * otherServerError, sent by reportServerError, is likewise reported with its lower-case first
     * letter.
     */
    otherServerError,//其他服务器错误
    CheckNextPatient,
    CheckNextPart,
    BackHomePage,//检查完毕返回首页
    OpenFileError,//打开文件
    JsonDataError,//获取JSON数据包错误
    LoadVideoFail,//视频加载失败信息
    AppUpdate,//版本更新
    JsonParsingFail,//json数据异常

    /**
     * 扫描页面加载
     */
    ScanInitJsonData,//扫描初始化

    SelectInvalidPart,

    /**
     * 授权
     */
    SdkRequestError;//授权SDK请求错误
}
