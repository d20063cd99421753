/*
 * Shows a feedback form where the user picks a feedback type, writes content and an 11-character
 * phone number, and submits them through FeedbackPresenter. initView wires every widget: a radio
 * group that stores a type code in feedbackType and recolours the options, text watchers that keep
 * a character counter and warn at 200, and click handlers for back, submit and contact.
 * onSubmitClick checks the trimmed inputs, fills a FeedbackRequest and calls submitFeedback. The
 * presenter's resultData, watched in observeData, then shows its message and closes the screen. A
 * Dialog kept in feedbackDialog offers copying a contact number to the clipboard.
 */
package com.fenvovo.jpgfgvg.feedback

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.api.model.FeedbackRequest
import com.viewmodel.feedback.FeedbackPresenter
import com.app.ui.base.BaseActivity
import com.xy.memo.ramble.R
import app.common.utils.StatusBarUtils
import core.common.util.AppUtils
import core.common.util.DeviceUtils
import core.common.util.StringUtils
import core.common.util.ToastUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseActivity<FeedbackPresenter>() {

    /**
     * Created on the first showContactDialog call and reused afterwards; it stays null until then.
     */
    private var feedbackDialog: Dialog? = null

    /**
     * Type code sent with the request: 1, 2, 3 or 99 depending on the checked option. It starts at
     * 1, the code of rb_jy, so 1 is sent if the user never changes the selection.
     */
    private var feedbackType = 1

    override fun initListeners() {

    }

    override fun observeData() {
        // Each emitted value is shown as a toast and ends the activity, so any result closes the
        // form, whatever its content.
        presenter.resultData().observe(this) {
            ToastUtils.show(it)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val llTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtils.setPaddingTop(this, llTop)
        StatusBarUtils.setStatusBar(this)
        // The title comes from the "title" extra when it is present and non-empty; otherwise, or
        // without an intent, the fixed default title is shown.
        if (intent != null) {
            if (intent.getStringExtra("title").isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_title).text = "意见反馈"
            } else {
                findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
            }
        } else {
            findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onCloseClick(it) }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field's current length rather than s. Once the field holds 200 or more
                // characters, every further change that leaves it at 200 or more shows the toast
                // again. This watcher only warns and does not cut the text.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtils.show("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // All callbacks are empty; the phone number is checked only on submit.
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Highlight the checked option and remember its feedback type
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                // Each branch sets the type code, gives the checked button one colour resource and
                // gives the other three another, so only the checked option is highlighted. For
                // example, checking rb_gz sets feedbackType to 3.
                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                        resources.getColor(
                            2131034165
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                        resources.getColor(
                            2131034165
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                        resources.getColor(
                            2131034165
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                }
                // The last option maps to 99, not 4, so the codes are not contiguous.
                R.id.rb_qt -> {
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(
                        resources.getColor(
                            2131034170
                        )
                    )
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(
                        resources.getColor(
                            2131034165
                        )
                    )
                }
                else -> {
                }
            }
        }
        // A view keeps a single click listener, so this replaces the onCloseClick handler set
        // above; both call finish.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { onSubmitClick(it) }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { onContactClick(it) }
        // This is a second watcher on et_idea, and both run on every edit. It keeps tv_number in
        // the form length/200: 15 typed characters show 15/200, and a null Editable counts as 0.
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_number).text = "${s?.length ?: 0}/200"
            }
        })
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onContactClick(view: View) {
        showContactDialog()
    }

    /**
     * Sets the content view again and rebinds both listeners on every call, so the reused dialog
     * always gets a fresh layout. Tapping outside the dialog cancels it.
     */
    fun showContactDialog() {
        if (feedbackDialog == null) {
            feedbackDialog = Dialog(this, 2131755240)
        }
        feedbackDialog!!.setContentView(2131427416)
        feedbackDialog!!.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismissDialog(it)
        }
        feedbackDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            copyQqNumber(it)
        }
        feedbackDialog!!.setCanceledOnTouchOutside(true)
        feedbackDialog!!.show()
    }

    private fun copyQqNumber(it: View) {
        // Puts a fixed text under the label "Label" as the primary clip, replacing what the
        // clipboard held, then confirms with a toast built on the application context.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(
            ClipData.newPlainText(
                "Label",
                "123456789"
            )
        )
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    private fun dismissDialog(it: View) {
        // The close button exists only inside the dialog's layout, so feedbackDialog has already
        // been set whenever this handler runs.
        feedbackDialog!!.dismiss()
    }

    private fun onSubmitClick(view: View) {
        // The trimmed text, the one sent, is counted. Only the length is checked, not whether the
        // characters are digits.
        if (findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }.length != 11) {
            ToastUtils.show("请输入正确的手机号码")
            return
        }
        // Only an 11-character phone number gets this far, so in practice this rejects content
        // that trims to empty, such as a field of only spaces or newlines. The trim { it <= ' ' }
        // call strips spaces and control characters from both ends.
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || StringUtils.isEmpty(
                findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            ) || (findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }.length != 11)
        ) {
            ToastUtils.show("反馈内容或者联系人不能为空")
            return
        }
        // Content and contact are trimmed the same way as in the checks, so the values sent are
        // the ones that passed. The app source is a fixed tag, while the version and device id
        // come from the utility classes.
        val requestEntity = FeedbackRequest()
        requestEntity.appSource = "mbbwl"
        requestEntity.appVersion = AppUtils.getVersionName()
        requestEntity.deviceId = DeviceUtils.getDeviceId()
        requestEntity.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
        requestEntity.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
        requestEntity.feedbackType = feedbackType
        // The outcome comes back through resultData, which observeData handles by showing a toast
        // and finishing.
        presenter.submitFeedback(requestEntity)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return 2131427405
    }

    /**
     * Koin's getViewModel takes the presenter from this activity's ViewModel store, so the same
     * instance survives configuration changes.
     */
    override fun createPresenter(): FeedbackPresenter = getViewModel<FeedbackPresenter>()
}
