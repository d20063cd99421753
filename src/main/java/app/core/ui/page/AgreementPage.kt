/*
 * Shows one agreement screen. open passes the key, title and type as intent extras, and initView
 * reads the title and key back. It looks the key up in ProtocolUrlStore and loads the URL it gets
 * into the WebView, while initView never reads the type extra.
 */
package app.core.ui.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.common.utils.StatusBarUtils
import com.jalrovia.main.base.BaseActivity2
import com.xy.memo.ramble.R
import common.util.core.ProtocolUrlStore

/**
 * Shows an agreement: its title, and the page at the URL stored under its key.
 */
class AgreementPage : BaseActivity2() {

    override fun getLayoutId() = R.layout.activity_agreement

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingTop(this, findViewById(R.id.rl_top))
        StatusBarUtils.setStatusBar(this)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        // The key extra must be present: open always puts it, but a start without it makes the !!
        // throw.
        findViewById<WebView>(R.id.web_view).loadUrl(ProtocolUrlStore.getUrl(intent.getStringExtra("key")!!))
    }

    companion object {
        /**
         * Opens the agreement stored under [key]; [type] 1 is the app's only kind, a stored URL.
         */
        fun open(context: Context, key: String, title: String, type: Int) {
            context.startActivity(
                Intent(context, AgreementPage::class.java)
                    .putExtra("key", key)
                    .putExtra("title", title)
                    .putExtra("type", type)
            )
        }
    }
}
