/*
 * Robolectric tests of the rows on MainActivity's ll_four tab: each row either starts an activity,
 * whose intent is popped from the shadow and replayed to build and check the page, or asks a
 * server for the newest version and answers with a toast. The Events shadow replaces
 * MobclickAgent.onEvent and records every event id, so a test reads the id its last tap logged;
 * com.umeng.analytics must be instrumented for the shadow to take effect. The version test uses
 * port 8765 twice in a row, first with its own HttpServer, then with ApiStandIn.
 */
package com.xy.memo.ramble

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.core.ui.page.AgreementPage
import com.client.app.feedback.AboutActivity
import com.fenvovo.jpgfgvg.feedback.FeedbackActivity
import com.google.gson.JsonObject
import com.google.gson.Gson
import com.jalrovia.main.MainActivity
import com.sun.net.httpserver.HttpServer
import com.umeng.analytics.MobclickAgent
import common.util.core.ProtocolUrlStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/** Issue 7: the settings tab's rows. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SettingsTest.Events::class], instrumentedPackages = ["com.umeng.analytics"])
class SettingsTest : AppTest() {

    @Implements(MobclickAgent::class)
    class Events {
        companion object {
            /**
             * Never cleared here, so tests read only its last entry.
             */
            val ids = mutableListOf<String>()

            /**
             * Only the onEvent(Context, String) overload is replaced; it records the id and does
             * nothing else.
             */
            @Implementation @JvmStatic
            fun onEvent(context: Context, id: String) { ids += id }
        }
    }

    /**
     * A field, so each test starts on the tab after the click's posted work has run.
     */
    private val main: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
        findViewById<View>(R.id.ll_four).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Pops the intent the click started, or null; nothing is idled, so only what the click does at
     * once is seen.
     */
    private fun tap(row: Int) = main.findViewById<View>(row).performClick().let { shadowOf(main).nextStartedActivity }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aboutAndFeedbackRowsLogTheirEventThenOpen() {
        val about = tap(R.id.tv_about_us)
        assertEquals("gywm", Events.ids.last())
        // The popped intent is replayed into AboutActivity to check its name and version labels.
        val page = Robolectric.buildActivity(AboutActivity::class.java, about).setup().get()
        assertEquals("随手记事本", page.text(R.id.tv_app_name))
        assertEquals("版本 1.0.0", page.text(R.id.tv_version))
        assertEquals(FeedbackActivity::class.java.name, tap(R.id.tv_feedback).component!!.className)
        assertEquals("yjfk", Events.ids.last())
    }

    @Test
    fun agreementRowsShowTitleAndStoredUrl() {
        for ((row, key, title) in listOf(
            Triple(R.id.tv_detailed_list, "detailed_list_agreement", "收集个人信息明示清单"),
            Triple(R.id.tv_privacy_policy, "privacy_agreement", "隐私政策"),
            Triple(R.id.tv_user_agreement, "user_agreement", "用户协议"),
        )) {
            // Stored before the tap; the page must load exactly the stored URL and show the row's
            // title.
            ProtocolUrlStore.saveUrl(key, "http://localhost:8765/pages/$key.html")
            val page = Robolectric.buildActivity(AgreementPage::class.java, tap(row)).setup().get()
            assertEquals(title, page.text(R.id.tv_title))
            assertEquals("http://localhost:8765/pages/$key.html", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun versionCheckTellsNewerUpToDateOrFailed() {
        // Lets one second pass before the tap, then polls with idles and real sleeps until the
        // latest toast reads toast, since the answer comes over the network.
        fun ask(toast: String) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            tap(R.id.tv_version_update)
            idleUntil { ShadowToast.getTextOfLatestToast() == toast }
        }
        var sent: String? = null
        val server = HttpServer.create(InetSocketAddress("localhost", 8765), 0)
        // Keeps the raw request body and answers 404 with no body (length -1), so the check fails.
        server.createContext("/api/version") { sent = it.requestBody.readBytes().decodeToString(); it.sendResponseHeaders(404, -1); it.close() }
        server.start()
        // Stopped in finally so port 8765 is free for ApiStandIn even when the toast never comes.
        try { ask("检查更新失败，请稍后重试") } finally { server.stop(0) }
        val request = Gson().fromJson(sent, JsonObject::class.java)
        // The body is JSON whose three string fields hold these values.
        assertEquals(listOf("mbbwl", "official", "version_message_info"), listOf("appSource", "channelName", "configKey").map { request[it].asString })
        assertEquals("jcgx", Events.ids.last())
        // versionCode 2 is above the installed code, so the newer-version toast carries
        // versionName 1.1.0.
        ApiStandIn(mapOf("version.json" to """{"versionCode": 2, "versionName": "1.1.0"}""")).use { api ->
            ask("发现新版本 1.1.0")
            // version.json is read on each request, so rewriting it to versionCode 1 makes the
            // next check report up to date.
            File(api.folder, "version.json").writeText("""{"versionCode": 1, "versionName": "1.0.0"}""")
            ask("已是最新版本")
        }
        // Once ApiStandIn is closed nothing listens on the port, so the check fails again.
        ask("检查更新失败，请稍后重试")
    }
}
