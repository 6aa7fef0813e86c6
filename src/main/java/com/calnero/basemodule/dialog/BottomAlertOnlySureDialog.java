/*
 * A one-button alert anchored to the bottom of the screen, full width: a title, a message and a
 * sure button. The button goes to the ClickInterface with this dialog, which decides whether to
 * dismiss it; with no ClickInterface the button only dismisses. Texts set before show are applied
 * when the views are created.
 */
package com.calnero.basemodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calnero.senz.R;

/**
 * A full-width alert pinned to the window bottom. It reuses MyAlertOnlySureDialog.ClickInterface,
 * so a listener written for that dialog also works here and receives this dialog as its argument.
 */
public class BottomAlertOnlySureDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvMsg;
    private TextView tvSure;
    private MyAlertOnlySureDialog.ClickInterface clickInterface;

    /**
     * Title and message start empty, so their views stay hidden until a non-empty text is set; the
     * setters turn null into "" so these fields are never null.
     */
    private CharSequence title = "";
    private CharSequence msg = "";
    /**
     * Null until set; while it is null or empty the button keeps the text the layout gives it.
     */
    private CharSequence sureTxt;

    public BottomAlertOnlySureDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_alert_only_sure);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // MATCH_PARENT width with WRAP_CONTENT height, plus BOTTOM gravity, makes the sheet
            // span the screen width and sit on its lower edge; the transparent window background
            // lets the layout's own shape show.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        tvTitle = findViewById(R.id.tv_bottom_alert_title);
        tvMsg = findViewById(R.id.tv_bottom_alert_msg);
        tvSure = findViewById(R.id.tv_bottom_alert_sure);
        tvSure.setOnClickListener(v -> {
            if (clickInterface != null) {
                clickInterface.clickSure(this);
            } else {
                dismiss();
            }
        });
        // Copies any texts stored by setters called before show into the views just found.
        applyTexts();
    }

    private void applyTexts() {
        // The views exist only after onCreate; before that the setters only store their values,
        // and this call returns at once.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(title);
        // An empty title collapses its view with GONE; for example, setTitle(null) stores "" and
        // hides the title row.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMsg.setText(msg);
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(sureTxt)) {
            tvSure.setText(sureTxt);
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        this.title = text == null ? "" : text;
        applyTexts();
    }

    public void setMsg(CharSequence text) {
        this.msg = text == null ? "" : text;
        applyTexts();
    }

    public void setSureTxt(CharSequence text) {
        this.sureTxt = text;
        applyTexts();
    }

    public void setClickInterface(MyAlertOnlySureDialog.ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }
}
