/*
 * A title bar view that inflates a layout holding a back button, a title and a menu text into
 * itself, then passes clicks on the back button and the menu to an optional callback. Setters
 * return the view itself so calls can be chained. Clicks reach the callback only after
 * setOnTitleTextBarViewCallBack has stored it, and stop reaching it once clearCallBack drops it.
 */
package com.taltevan.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taltevan.common.R
import org.jetbrains.anko.textColor

class TitleTextBarView : LinearLayout {

    constructor(context: Context?) : super(context) {
        onInit()
    }

    constructor(context: Context?,  attrs: AttributeSet?) : super(context, attrs) {
        onInit()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onInit()
    }

    /**
     * Nullable, so clicks made before a callback is set, or after clearCallBack, are ignored by
     * the safe calls in the click listeners.
     */
    private var callBack: TitleBarCallback? = null

    private fun onInit() {
       // Passing this as the root attaches the layout's children directly to this LinearLayout,
       // which is what lets every setter find them with findViewById; each constructor calls
       // onInit so they exist before any setter runs.
       LayoutInflater.from(context).inflate(R.layout.common_view_title_bar_text, this)
        findViewById<ImageView>(R.id.common_title_bar_text_back_btn).setOnClickListener {
            callBack?.onBackClick()
        }
       findViewById<TextView>(R.id.common_title_bar_text_menu).setOnClickListener {
           callBack?.onMenuClick()
       }
    }


    fun clearCallBack() {
        callBack = null
    }
    fun setMenuTextColor(color:Int):TitleTextBarView {
        findViewById<TextView>(R.id.common_title_bar_text_menu).textColor = color
        return this
    }

    fun setMenuTextSize(size:Float):TitleTextBarView {
        // TextView.setTextSize(Float) reads the value in scaled pixels (sp).
        findViewById<TextView>(R.id.common_title_bar_text_menu).setTextSize(size)
        return this
    }

    fun setMenuText(menu:String): TitleTextBarView {
        // The menu is forced visible before its text is set, so a menu hidden through
        // setMenuVisible shows again once text is given.
        findViewById<TextView>(R.id.common_title_bar_text_menu).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.common_title_bar_text_menu).setText(menu)
        return this
    }

    fun setMenuTextAndColor(menu:String, textColor :Int):TitleTextBarView {
        findViewById<TextView>(R.id.common_title_bar_text_menu).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.common_title_bar_text_menu).setText(menu)
        // Here textColor is a color resource id resolved through ContextCompat, unlike
        // setMenuTextColor, which passes its Int on as given.
        findViewById<TextView>(R.id.common_title_bar_text_menu).setTextColor(ContextCompat.getColor(context, textColor))
        return this
    }

    fun setTitleText(title:String):TitleTextBarView {
        findViewById<TextView>(R.id.common_title_bar_text_title).setText(title)
        return this
    }

    fun setTitleTextSize(size:Float):TitleTextBarView {
        findViewById<TextView>(R.id.common_title_bar_text_title).setTextSize(size)
        return this
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE, and returns nothing,
     * so it cannot end a chain of setters.
     */
    fun setMenuVisible(visible:Int) {
        findViewById<TextView>(R.id.common_title_bar_text_menu)?.setVisibility(visible)
    }

    fun setOnTitleTextBarViewCallBack(callBack:TitleBarCallback) {
        this.callBack = callBack
    }
    interface TitleBarCallback {
        fun onBackClick()
        /**
         * The empty default body means an implementer only has to supply onBackClick.
         */
        fun onMenuClick(){}
    }
}
