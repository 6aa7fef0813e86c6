/*
 * Shows the user's avatar, phone, name and WeChat alias, and lets the user change the avatar.
 * Every onResume asks AvatarPresenter to loadUser, and the presenter answers through onUserInfo.
 * Tapping the avatar row shows a permission explanation dialog, then requests storage and camera
 * permissions, and opens the picker only when they are granted. The picker's single cropped image
 * path goes to presenter.uploadAvatar, and the result comes back through onAvatarSaved. Tapping
 * the name row hands the name currently shown to UpdateUserNameActivity.
 */
package com.taltevan.working.mvp.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.taltevan.base.ImageLoader
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.PermissionDescDialog
import com.taltevan.common.entity.UserBean
import com.taltevan.common.entity.type.PermissionTypeEnum
import com.taltevan.common.event.UpdateUserEvent
import com.taltevan.common.utils.ActivityUtils
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.AvatarPresenter
import com.tbruyelle.rxpermissions3.RxPermissions
import com.trello.rxlifecycle4.LifecycleTransformer
import contract.UserContract
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.wt_activity_my_basic_info.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import app.date.AppInfo
import app.date.ClickThrottle
import app.date.ToastUtils3

@Route(path = "/wt/my_basic_info")
class MyBasicInfoActivity : CommonActivity<AvatarPresenter>(), UserContract.View {


    /**
     * Created on the first avatar tap and reused on later taps, so the same dialog instance is
     * shown and dismissed each time.
     */
    private var permissionDescDialog: PermissionDescDialog? = null
    override fun getLayoutId(): Int {

        return R.layout.wt_activity_my_basic_info
    }

    override fun initView() {
        wt_act_my_basic_info_title_bar.setTitleText("基本信息")
        wt_act_my_basic_info_title_bar.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                this@MyBasicInfoActivity.onBackPressed()
            }
        })
        wt_act_my_basic_info_head_layout.setOnClickListener {
            // When the throttle check returns true the tap is ignored and no permission request
            // starts.
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            //打开相册或者相机
            requestCameraPermission()
        }
        wt_act_my_basic_info_name_layout.setOnClickListener {
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            // The name is passed under the "name" key; nothing is read back here, and the loadUser
            // call in onResume shows any change when the user returns.
            startActivity<UpdateUserNameActivity>("name" to wt_act_my_basic_info_name.text.toString())
        }

        // Hidden until onUserInfo finds a non-blank wxAlias.
        wt_act_my_basic_info_wx_layout.visibility = View.GONE
    }

    override fun onCustomSetup() {

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first start, so edits made on other screens appear
        // when the user comes back.
        presenter?.loadUser()
    }

    override fun createPresenter(): AvatarPresenter? {
        return AvatarPresenter(this)
    }

    override fun setLoading(loading: Boolean) {
        showLoading(loading)
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return this.bindToLifecycle()
    }

    /**
     *加载个人信息
     */
    override fun onUserInfo(success: Boolean, userBean: UserBean?) {
        // On failure the views keep whatever they showed before.
        if (!success) {
            return
        }
        wt_act_my_basic_info_head_img.loadCircleImage(userBean?.avatarUrl, R.mipmap.common_head_ic, true)
        // A null user or null mobile shows as an empty string.
        wt_act_my_basic_info_phone.text = "${userBean?.mobile ?: ""}"
        if (userBean?.wxAlias.isNullOrBlank()) {
            wt_act_my_basic_info_wx_layout.visibility = View.GONE
        } else {
            wt_act_my_basic_info_wx_layout.visibility = View.VISIBLE
            wt_act_my_basic_info_wx.text = userBean?.wxAlias
        }
        // The row stays shown without a name too, as the way into the name editor.
        wt_act_my_basic_info_name.text = userBean?.userName ?: ""
    }

    /**
     * 头像更新成功
     */
    override fun onAvatarSaved(success: Boolean, url: String?) {
        // A failed upload is ignored silently: no toast, and the old avatar stays.
        if (!success) {
            return
        }
        ToastUtils3.show("头像修改成功")
        wt_act_my_basic_info_head_img.loadWithPlaceholder(url, R.mipmap.common_head_ic)
        //发送修改个人信息事件
        EventBus.getDefault()?.post(UpdateUserEvent())
    }

    override fun initData() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun openGallery() {
        // Single-select image picker with a camera button and a 1:1 crop that can be adjusted
        // freely, crop quality 90 and asynchronous compression. Because of isSingleDirectReturn,
        // the first pick returns at once.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageLoader.getEngine()) // 外部传入图片加载引擎，必传项
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果视频有旋转角度则对换宽高
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())//如果视频有旋转角度则对换宽高
                .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && enableCrop(false);有效,默认处理
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .isSingleDirectReturn(true)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .isEnableCrop(true)// 是否裁剪
                .isCompress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩 默认同步
                .isGif(false)// 是否显示gif图片
                .cutOutQuality(90)// 裁剪输出质量 默认100
                .withAspectRatio(1, 1)//裁剪格式
                .freeStyleCropEnabled(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>) {
                        // Single selection means only the first entry is used. On Android Q and
                        // above the sandbox copy androidQToPath is preferred, with realPath as the
                        // fallback when it is null; older versions use path.
                        val media = result[0]
                        //压缩后的图片路径
                        val path = if (ActivityUtils.isAndroidQ()) {
                            //当前为sdk29及其以上版本
                            if (media.androidQToPath == null) {
                                media.realPath
                            } else {
                                media.androidQToPath
                            }
                        } else {
                            media.path
                        }
                        //上传单张图片，从选择器中随便选一个
                        presenter?.uploadAvatar(path)
                    }

                    // Cancelling the picker does nothing, and the avatar stays unchanged.
                    override fun onCancel() {}
                })
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        if (permissionDescDialog == null) {
            permissionDescDialog = PermissionDescDialog.newInstance(PermissionTypeEnum.CameraPermission)
        }
        // The explanation dialog is shown before the system prompt and is dismissed in the
        // subscriber whatever the outcome.
        permissionDescDialog?.showDialog(supportFragmentManager)
        // RxPermissions emits one Boolean that is true only when all three permissions are
        // granted; any denial goes to the settings prompt.
        RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(Consumer {
                    permissionDescDialog?.dismiss()
                    // On denial the alert names the app through AppInfo.getAppName(), and its
                    // positive button calls AppInfo.openAppSettings(); Cancel just closes the
                    // alert.
                    if (it) {
                        //通过
                        openGallery()
                    } else {
                        //不通过，弹框提示，是否去设置中开启权限
                        AlertDialog.Builder(this)
                                .setTitle("权限申请")
                                .setMessage("在 设置-${AppInfo.getAppName()}-权限 中开启相机及读取权限")
                                .setPositiveButton("确定") { dialog, which ->
                                    AppInfo.openAppSettings()
                                }
                                .setNegativeButton("取消", null)
                                .show()
                    }
                })
    }
}
