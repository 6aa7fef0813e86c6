/*
 * The probe connection guide: title, message with an optional picture, a second message with an
 * optional picture, a tip line, and up to three buttons (cancel, neutral "retry", sure); a button
 * with empty text is hidden. A click closes the guide, then goes to the ConnectGuideDialogListener
 * (the guide can't be cancelled, and the handlers' listeners close nothing themselves).
 */
package guidedialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.calnero.senz.R

/**
 * Shows a connection guide whose texts, pictures and buttons come from setters that store a field
 * and call apply(). apply() does nothing until onCreate has inflated the layout and set created.
 * Values set before the first show are kept and written to the views together in onCreate, and
 * later changes reach the views at once. Each button dismisses the dialog before calling the
 * matching handler of the current listener.
 */
class ConnectGuideDialog(context: Context) : Dialog(context) {

    /**
     * Each default handler only calls close(), so a subclass overrides just the handlers it needs;
     * with a null dialog, close() does nothing.
     */
    open class ConnectGuideDialogListener(private val dialog: ConnectGuideDialog?) {
        protected fun close() {
            if (dialog?.isShowing == true) dialog.dismiss()
        }

        open fun onRetry() = close()
        open fun clickCancel() = close()
        open fun clickSure() = close()
    }

    private var titleText: CharSequence = ""
    private var message: CharSequence = ""
    private var imageRes = 0
    private var showImage = false
    private var subMessage: CharSequence = ""
    private var subImageRes = 0
    private var showSubImage = false
    private var tipText: CharSequence = ""
    /**
     * The tip starts hidden, and unlike the other texts its visibility does not follow its text:
     * setTipText("x") alone keeps it GONE until setTipVisibility(View.VISIBLE).
     */
    private var tipVisibility = View.GONE
    private var sureText: CharSequence = ""
    private var cancelText: CharSequence = ""
    private var neutralText: CharSequence = ""
    private var listener: ConnectGuideDialogListener? = null
    /**
     * Stays false until onCreate has set the content view, so apply() never looks up views before
     * the layout exists.
     */
    private var created = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_connect_guide)
        // The transparent window background leaves only the layout's own drawn area visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With a null listener, a click only closes the guide.
        findViewById<TextView>(R.id.tv_connect_guide_sure).setOnClickListener {
            dismiss()
            listener?.clickSure()
        }
        findViewById<TextView>(R.id.tv_connect_guide_cancel).setOnClickListener {
            dismiss()
            listener?.clickCancel()
        }
        findViewById<TextView>(R.id.tv_connect_guide_neutral).setOnClickListener {
            dismiss()
            listener?.onRetry()
        }
        created = true
        apply()
    }

    private fun apply() {
        if (!created) return
        findViewById<TextView>(R.id.tv_connect_guide_title).apply {
            text = titleText
            visibility = if (titleText.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_connect_guide_message).apply {
            text = message
            visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
        }
        // The image shows only for a nonzero resource id; with id 0 the previous drawable stays in
        // place but is hidden.
        findViewById<ImageView>(R.id.iv_connect_guide_image).apply {
            if (imageRes != 0) setImageResource(imageRes)
            visibility = if (imageRes != 0) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tv_connect_guide_sub_message).apply {
            text = subMessage
            visibility = if (subMessage.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_connect_guide_sub_image).apply {
            if (subImageRes != 0) setImageResource(subImageRes)
            visibility = if (subImageRes != 0) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tv_connect_guide_tip).apply {
            text = tipText
            visibility = tipVisibility
        }
        button(R.id.tv_connect_guide_sure, sureText)
        button(R.id.tv_connect_guide_cancel, cancelText)
        button(R.id.tv_connect_guide_neutral, neutralText)
    }

    /**
     * All three buttons share this rule, so an empty text hides the button; for example,
     * setNeutralText("") removes retry.
     */
    private fun button(id: Int, text: CharSequence) {
        findViewById<TextView>(id).apply {
            this.text = text
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Overrides Dialog.setTitle so the text goes to the layout's own title view; null is stored as
     * empty, which hides that view.
     */
    override fun setTitle(title: CharSequence?) {
        titleText = title ?: ""
        apply()
    }

    fun setMessage(message: CharSequence) {
        this.message = message
        apply()
    }

    fun setImage(imageRes: Int, show: Boolean) {
        this.imageRes = imageRes
        this.showImage = show
        apply()
    }

    fun setSubMessage(subMessage: CharSequence) {
        this.subMessage = subMessage
        apply()
    }

    fun setSubImage(imageRes: Int, show: Boolean) {
        this.subImageRes = imageRes
        this.showSubImage = show
        apply()
    }

    fun setTipText(tipText: CharSequence) {
        this.tipText = tipText
        apply()
    }

    fun setTipVisibility(visibility: Int) {
        this.tipVisibility = visibility
        apply()
    }

    fun setSureText(text: CharSequence) {
        sureText = text
        apply()
    }

    fun setCancelText(text: CharSequence) {
        cancelText = text
        apply()
    }

    fun setNeutralText(text: CharSequence) {
        neutralText = text
        apply()
    }

    /**
     * apply() is not needed here because the listener is read only when a button is clicked, so it
     * can be set before or after show.
     */
    fun setClickListener(listener: ConnectGuideDialogListener?) {
        this.listener = listener
    }
}
