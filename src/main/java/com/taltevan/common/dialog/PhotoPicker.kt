/*
 * Asks for one picture, from the camera or the album (PhotoSelectDialog), compressed, and hands it
 * to the result listener.
 */
package com.taltevan.common.dialog

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.taltevan.base.ImageLoader

/**
 * Shows PhotoSelectDialog on this activity and, depending on the user's choice, opens
 * PictureSelector on the camera or the album; both paths compress the image and deliver it to the
 * same result listener, so the caller cannot tell the two apart.
 */
fun Activity.pickOnePhoto(result: OnResultCallbackListener<LocalMedia>) {
    PhotoSelectDialog(this, object : PhotoSelectDialog.OnPhotoSelectListener {
        override fun onTakePhoto() {
            PictureSelector.create(this@pickOnePhoto)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(ImageLoader.getEngine())
                .isCompress(true)
                .forResult(result)
        }

        // Album path: single selection with direct return, so tapping a picture returns it at
        // once; the camera tile and GIFs are left out of the grid.
        override fun onSelectFromAlbum() {
            PictureSelector.create(this@pickOnePhoto)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ImageLoader.getEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCamera(false)
                .isGif(false)
                .isCompress(true)
                .forResult(result)
        }
    }).show()
}
