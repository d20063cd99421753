/*
 * Robolectric tests of SplashActivity's start: the privacy dialog on first launch, the delayed
 * move to MainActivity once consent is stored, the links in the dialog's text, and how the
 * agreement URLs reach ProtocolUrlStore, either from the API or as fixed values for one channel.
 * Consent lives in AgreementStore and the URLs in ProtocolUrlStore; tests write them before
 * launch() and read them after. The API test runs ApiStandIn while the splash fetches
 * protocols.json and waits with idleUntil for the last key to be written.
 */
package com.xy.memo.ramble

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.TextView
import app.core.ui.dialog.PrivacyDialog
import app.core.ui.page.AgreementPage
import app.settings.agreement.AgreementStore
import com.app.main.splash.SplashActivity
import com.jalrovia.main.MainActivity
import common.util.core.ProtocolUrlStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashTest : AppTest() {
    /**
     * The ProtocolUrlStore keys in the order protocol types 1, 2, 7 and 8 must fill them.
     */
    private val keys = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement")

    /**
     * With no consent stored, the privacy dialog is shown while the activity is being set up.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun disagreeClosesTheAppWithoutConsent() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
        // The agreement text must contain the app name from resources.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_agreement).text.contains(splash.getString(R.string.app_name)))
        // Refusing finishes the splash and leaves consent false.
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementStore.getAgreementStatus())
    }

    @Test
    fun laterLaunchSkipsTheDialogIgnoresBackAndOpensMainAfterThreeSeconds() {
        // Consent stored before launch skips the dialog.
        AgreementStore.setAgreementStatus(true)
        val splash = launch()
        assertNull(ShadowDialog.getLatestDialog())
        // onKeyDown returns true for BACK, so the key is consumed.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        // Nothing is started after 2.9 s; the next 100 ms brings the clock to 3 s and MainActivity
        // starts, so the delay lies just above 2.9 s, at most 3 s.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("splash", main.getStringExtra("tag"))
        assertEquals(1, main.getIntExtra("fromTag", 0))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun dialogLinksOpenTheStoredAgreements() {
        ProtocolUrlStore.saveUrl("privacy_agreement", "https://agreements.test/privacy.html")
        ProtocolUrlStore.saveUrl("user_agreement", "https://agreements.test/user.html")
        val splash = launch()
        val text = (ShadowDialog.getLatestDialog() as PrivacyDialog).findViewById<TextView>(R.id.tv_agreement)
        // zip pairs the spans, in the order getSpans returns them, with the two expected links, so
        // the privacy link must come first.
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        for ((link, expected) in links.zip(listOf("隐私协议" to "privacy.html", "用户协议" to "user.html"))) {
            // Clicking a span starts AgreementPage from the splash; that intent is replayed to
            // build the page.
            link.onClick(text)
            val page = Robolectric.buildActivity(AgreementPage::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            assertEquals(expected.first, page.findViewById<TextView>(R.id.tv_title).text)
            assertEquals("https://agreements.test/" + expected.second, shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun agreementUrlsComeFromTheApiByProtocolType() {
        // One object per type, each URL ending in its type number; type 5 matches none of the keys
        // and must land in none of them.
        val protocols = listOf(5, 1, 2, 7, 8).joinToString(",", "[", "]") { """{"protocolType":$it,"protocolUrl":"http://pages.test/$it"}""" }
        ApiStandIn(mapOf("protocols.json" to protocols)).use {
            launch()
            // The fetch goes over the network, so the test polls inside use, while the server
            // still runs, until the last key is set.
            idleUntil { ProtocolUrlStore.getUrl("detailed_list_agreement").isNotEmpty() }
        }
        // Types 1, 2, 7 and 8 fill the four keys in the order of keys.
        assertEquals(listOf(1, 2, 7, 8).map { "http://pages.test/$it" }, keys.map { ProtocolUrlStore.getUrl(it) })
    }

    @Test
    fun baiduChannelStoresTheFixedUrlsWithoutTheApi() {
        val app = RuntimeEnvironment.getApplication()
        // Sets the CHANNEL meta-data in the app's own ApplicationInfo before launch, so the splash
        // takes the branch with fixed URLs.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("CHANNEL", "xx_baidu")
        launch()
        // No server runs and nothing is awaited after launch(), so the URLs must be stored while
        // the splash starts.
        assertTrue(keys.all { ProtocolUrlStore.getUrl(it).startsWith("https://h5.agreements.example/protocol-config/app/") })
    }
}
