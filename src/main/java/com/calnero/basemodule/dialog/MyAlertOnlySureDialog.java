/*
 * The probe screens' one-button alert: a message (text, colour, size and gravity settable) and a
 * sure button (text and colour settable). The button goes to the ClickInterface with this dialog,
 * which decides whether to dismiss it; with no ClickInterface the button only dismisses.
 */
package com.calnero.basemodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnero.senz.R;

public class MyAlertOnlySureDialog extends Dialog {

    /**
     * Passes the dialog to the listener, so the listener decides whether to dismiss it or keep it
     * open.
     */
    public interface ClickInterface {
        void clickSure(Dialog dialog);
    }

    private TextView tvContent;
    private TextView tvSure;
    private ClickInterface clickInterface;

    /**
     * Starts empty; setContentTxt and setMsg turn null into "".
     */
    private CharSequence content = "";
    private CharSequence sureTxt;
    /**
     * A resource id; 0 means keep the layout's text colour.
     */
    private int contentColorRes;
    /**
     * Size in sp. Only values above 0 are applied, so 0 or a negative value keeps the layout's
     * text size.
     */
    private int contentSizeSp;
    /**
     * -1 marks gravity as unset; any other value is passed to TextView.setGravity.
     */
    private int contentGravity = -1;
    private int sureColorRes;

    public MyAlertOnlySureDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_alert_only_sure);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvContent = findViewById(R.id.tv_alert_only_sure_content);
        tvSure = findViewById(R.id.tv_alert_only_sure_sure);
        // With a ClickInterface set, the dialog stays open unless the callback dismisses the
        // Dialog it is given.
        tvSure.setOnClickListener(v -> {
            if (clickInterface != null) {
                clickInterface.clickSure(this);
            } else {
                dismiss();
            }
        });
        applyTexts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushes every stored value again on each start, so the views match the fields when the
        // dialog is shown again.
        applyTexts();
    }

    private void applyTexts() {
        // The views exist only after onCreate; setters called earlier only store their values.
        if (tvContent == null) {
            return;
        }
        tvContent.setText(content);
        if (contentColorRes != 0) {
            tvContent.setTextColor(ContextCompat.getColor(getContext(), contentColorRes));
        }
        if (contentSizeSp > 0) {
            // COMPLEX_UNIT_SP follows the user's font-scale setting; for example,
            // setContentTxtSize(16) gives 16sp, drawn larger when the system font is enlarged.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSizeSp);
        }
        if (contentGravity != -1) {
            tvContent.setGravity(contentGravity);
        }
        // A null or empty sureTxt leaves the button's current text in place rather than clearing
        // it.
        if (!TextUtils.isEmpty(sureTxt)) {
            tvSure.setText(sureTxt);
        }
        if (sureColorRes != 0) {
            tvSure.setTextColor(ContextCompat.getColor(getContext(), sureColorRes));
        }
    }

    public void setContentTxt(CharSequence text) {
        this.content = text == null ? "" : text;
        applyTexts();
    }

    /** Same as setContentTxt. */
    public void setMsg(CharSequence text) {
        setContentTxt(text);
    }

    public void setContentTxtColor(int colorRes) {
        this.contentColorRes = colorRes;
        applyTexts();
    }

    public void setContentTxtSize(int sizeSp) {
        this.contentSizeSp = sizeSp;
        applyTexts();
    }

    public void setContentTxtGravity(int gravity) {
        this.contentGravity = gravity;
        applyTexts();
    }

    public void setSureTxt(CharSequence text) {
        this.sureTxt = text;
        applyTexts();
    }

    public void setSureTxtColor(int colorRes) {
        this.sureColorRes = colorRes;
        applyTexts();
    }

    /**
     * Read when the button is clicked, so it can be set before or after show.
     */
    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }
}
