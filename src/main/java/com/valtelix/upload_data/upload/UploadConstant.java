/*
 * Shared upload constants: string tags for success and failure, a numeric success code, and the
 * UploadResult outcomes that UploadMessage carries in mUploadResult, including non-final ones for
 * progress changes, pause and resume.
 */
package com.valtelix.upload_data.upload;

import androidx.annotation.Keep;

public interface UploadConstant {
     String UPLOAD_SUCCESS = "upload_success";
     String UPLOAD_FAILURE = "upload_failure";
     int OSS_UPLOAD_SUCCESS = 1;
     @Keep
     enum UploadResult {
          Success,
          TokenExpire,//token过期
          RepeatUpload,   //重复上传
          UploadErr,      //文件上传失败
          JsonUploadErr,  //json文件上传失败
          OssConfigFailure,//OssConfig获取失败
          NoUseCheckNum,
          DataLossErr,    //数据丢失
          NoFillPatientInfo,//没有填写患者信息
          UploadStop,     //上传停止
          FileMiss,       //文件丢失
          OtherServerErr, //其他服务器错误
          UNKNOWN,        //未知异常
          UploadFileProgressChange, //上传进度变化
          PAUSE,RESUME
     }
}
