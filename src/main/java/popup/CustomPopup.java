/*
 * A PopupWindow around a content view, built with CustomPopup.Builder: setView gives the content,
 * setOutsideTouchable lets a touch outside close it, setSize overrides the wrap-content size, and
 * create builds it focusable on a transparent background (so outside touches and Back reach it).
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopup extends PopupWindow {

    private CustomPopup(View contentView, int width, int height) {
        super(contentView, width, height, true);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private boolean outsideTouchable;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setView(int layoutRes) {
            this.view = View.inflate(context, layoutRes, null);
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CustomPopup create() {
            if (view == null) {
                view = new View(context);
            }
            CustomPopup popup = new CustomPopup(view, width, height);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(outsideTouchable);
            return popup;
        }
    }
}
