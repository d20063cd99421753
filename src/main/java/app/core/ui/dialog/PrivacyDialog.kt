/*
 * Shows a consent dialog with terms text and two tappable links, and reports the user's choice
 * through OnAgreeListener. The companion show sets the listener and the host activity as owner
 * before showing. onCreate then sets up the window and calls initViews to wire the text and
 * buttons. Agree calls onAgree and then dismisses the dialog. Cancel only calls onDisagree, so
 * closing the dialog is left to the listener.
 */
package app.core.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.util.span.SpanBuilder
import com.xy.memo.ramble.R
import app.core.ui.page.AgreementPage

class PrivacyDialog(context: Context) : Dialog(context) {

    interface OnAgreeListener {
        fun onAgree()
        fun onDisagree()
    }

    /**
     * Both button clicks dereference this with !!, so it must be set before the user can tap
     * either button.
     */
    @JvmField
    var listener: OnAgreeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(2131427411)

        // Together with the back-key handling below, this keeps the user from leaving the dialog
        // without choosing.
        setCanceledOnTouchOutside(false)
        // A transparent window background lets the layout's own background show, and the window
        // fills the screen width while its height fits the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        initViews()
    }

    /**
     * Returns true for every key, so the dialog consumes all key presses. Back finishes
     * ownerActivity, which show sets; if the dialog is built another way, ownerActivity stays null
     * and nothing happens.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键直接关闭宿主页面
            ownerActivity?.finish()
        }
        return true
    }

    fun setOnAgreeListener(listener: OnAgreeListener?) {
        this.listener = listener
    }

    fun initViews() {
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = "用户协议与隐私政策"

        val tvAgreement: TextView = findViewById(R.id.tv_agreement)
        // A transparent highlight hides the tint that would otherwise flash when a link is tapped.
        tvAgreement.highlightColor = Color.TRANSPARENT

        val builder = SpanBuilder.with(findViewById(R.id.tv_agreement))
        builder.append("   尊敬的用户，感谢您使用${context.getString(R.string.app_name)}，在使用前请您务必审阅")

        // 添加隐私政策链接
        builder.append("《隐私政策》")
        builder.setForegroundColor(Color.parseColor("#378DEF"))
        builder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementLinks.openPrivacy(context)
            }

            // Overriding the draw state gives both links the same blue underlined look.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#378DEF")
                ds.isUnderlineText = true
            }
        })

        // 继续文本
        builder.append("和")

        // 添加用户服务协议链接
        builder.append("《用户服务协议》")
        builder.setForegroundColor(Color.parseColor("#378DEF"))
        builder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementLinks.openUserAgreement(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#378DEF")
                ds.isUnderlineText = true
            }
        })

        // 继续其他文本
        builder.append("内的所有条款，我们会在协议允许的范围内合理安全地使用您的信息。")

        builder.create()

        // The cancel button does not dismiss the dialog.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            listener!!.onDisagree()
        }

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            listener!!.onAgree()
            dismiss()
        }
    }

    companion object {
        /**
         * A null activity means no dialog is created or shown.
         */
        fun show(activity: Activity?, listener: OnAgreeListener?) {
            activity?.let {
                PrivacyDialog(it).apply {
                    setOnAgreeListener(listener)
                    ownerActivity = it
                    show()
                }
            }
        }
    }

    object AgreementLinks {
        fun openPrivacy(context: Context) {
            AgreementPage.open(context, "privacy_agreement", "隐私协议", 1)
        }

        fun openUserAgreement(context: Context) {
            AgreementPage.open(context, "user_agreement", "用户协议", 1)
        }
    }
}
