/*
 * Bottom-anchored chooser offering camera, album or cancel. The view is inflated and wired in
 * onCreate, which Dialog runs on the first show, and show then pins the window to the bottom at
 * full width. Each choice calls the matching OnPhotoSelectListener method, if a listener was
 * given, and then dismisses.
 */
package com.taltevan.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.taltevan.common.R;

public class PhotoSelectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnPhotoSelectListener listener;

    public PhotoSelectDialog(@NonNull Context context, OnPhotoSelectListener listener) {
        super(context, R.style.dialog3);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo_select, null, false);
        setContentView(view);
        // Outside touches don't close it; the back key still can, since setCancelable is never
        // changed here.
        setCanceledOnTouchOutside(false);
        bindClickListeners(view);
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.tvTakingPictures).setOnClickListener(this);
        view.findViewById(R.id.tvPhotoAlbum).setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();
        // Applied on every show, after super.show has created the content.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still showing; cancel only
        // dismisses.
        if (v.getId() == R.id.tvTakingPictures) {
            if (listener != null)
                listener.onTakePhoto();
            dismiss();
        } else if (v.getId() == R.id.tvPhotoAlbum) {
            if (listener != null)
                listener.onSelectFromAlbum();
            dismiss();
        }else if (v.getId() == R.id.tvCancel){
            dismiss();
        }
    }

    public interface OnPhotoSelectListener {
        void onTakePhoto();
        void onSelectFromAlbum();
    }

}
