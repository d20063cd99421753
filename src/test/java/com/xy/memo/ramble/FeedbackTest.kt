/*
 * Exercises the feedback screen under Robolectric: opening it from the main screen, choosing a
 * feedback type, input checks and the contact dialog. Each sent submission is read back from
 * feedback.jsonl in the ApiStandIn's folder, one JSON line per submission.
 */
package com.xy.memo.ramble

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.fenvovo.jpgfgvg.feedback.FeedbackActivity
import com.google.gson.JsonObject
import com.google.gson.Gson
import com.jalrovia.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Issue 5: feedback sent to the API. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest : AppTest() {

    /**
     * setup runs create, start and resume, so the returned activity is live and ready for taps.
     */
    private fun open(intent: Intent? = null): Activity = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Fills in both fields and taps commit; whether anything is sent depends on the screen's own
     * checks.
     */
    private fun Activity.submit(idea: String, phone: String) {
        findViewById<TextView>(R.id.et_idea).text = idea
        findViewById<TextView>(R.id.et_phone).text = phone
        tap(R.id.tv_commit)
    }
    /**
     * Parses each line as a JSON object and returns the named field as a string, in the order the
     * submissions were written.
     */
    private fun stored(api: ApiStandIn, field: String) =
        File(api.folder, "feedback.jsonl").readLines().map { Gson().fromJson(it, JsonObject::class.java)[field].asString }

    /**
     * Follows the whole path from the main screen's settings icon to a stored submission, checking
     * every field that was written.
     */
    @Test
    fun complaintFromNotebookTabIsStoredAndAnswered() = ApiStandIn(emptyMap()).use { api ->
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The settings icon starts the feedback screen; the test checks the recorded intent and
        // then builds that screen itself.
        main.tap(R.id.iv_setting)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, started.component!!.className)
        val a = Robolectric.buildActivity(FeedbackActivity::class.java, started).setup().get()
        assertEquals("意见反馈", a.text(R.id.tv_title))
        // rb_ts is the option whose type is stored as 2 below.
        a.tap(R.id.rb_ts)
        // The phrase is 8 characters; repeated four times it gives 32, and take(30) leaves exactly
        // 30, which the counter must show as 30/200.
        val idea = "随手记事本很好用".repeat(4).take(30)
        a.submit(idea, "13800138000")
        assertEquals("30/200", a.text(R.id.tv_number))
        // The checks below run only once the screen has finished itself after the send.
        idleUntil { a.isFinishing }
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(idea), stored(api, "content"))
        assertEquals(listOf("13800138000"), stored(api, "contactInformation"))
        assertEquals(listOf("2"), stored(api, "feedbackType"))
        assertEquals(listOf("mbbwl"), stored(api, "appSource"))
        assertEquals(listOf("1.0.0"), stored(api, "appVersion"))
    }

    @Test
    fun titleIsTheExtraUnlessEmpty() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java)
        assertEquals("问题反馈", open(intent.putExtra("title", "问题反馈")).text(R.id.tv_title))
        // The same intent is reused, so this putExtra replaces the title; an empty title falls
        // back to the screen's default.
        assertEquals("意见反馈", open(intent.putExtra("title", "")).text(R.id.tv_title))
    }

    /**
     * Each round taps rb_ts first and then another option, so the later tap must clear the earlier
     * highlight.
     */
    @Test
    fun eachOptionSendsItsTypeAndAloneIsHighlighted() = ApiStandIn(emptyMap()).use { api ->
        val options = listOf(R.id.rb_jy, R.id.rb_ts, R.id.rb_gz, R.id.rb_qt)
        // The options are tapped in the order gz, qt, jy, which is why the stored types read 3,
        // 99, 1.
        for (option in listOf(R.id.rb_gz, R.id.rb_qt, R.id.rb_jy)) {
            val a = open()
            a.tap(R.id.rb_ts)
            a.tap(option)
            for (o in options) {
                val colour = if (o == option) R.color.feedback_option_checked else R.color.feedback_option_normal
                assertEquals(a.getColor(colour), a.findViewById<TextView>(o).currentTextColor)
            }
            a.submit("好用", "13800138000")
            idleUntil { a.isFinishing }
        }
        // One line per round, in round order: rb_gz sends 3, rb_qt sends 99 and rb_jy sends 1.
        assertEquals(listOf("3", "99", "1"), stored(api, "feedbackType"))
    }

    @Test
    fun badContactOrBlankIdeaIsRefusedAndNotSent() = ApiStandIn(emptyMap()).use { api ->
        val a = open()
        // A three-digit contact fails the phone check before anything is sent.
        a.submit("好用", "123")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // An idea made only of whitespace is refused like an empty one.
        a.submit(" \n ", "13800138000")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Surrounding spaces and newlines are trimmed, so only the bare text is stored.
        a.submit(" 好用\n", "13800138000")
        idleUntil { a.isFinishing }
        assertEquals(listOf("好用"), stored(api, "content"))
    }

    @Test
    fun contactDialogCopiesNumberAndCloses() {
        val a = open()
        // tv_lxkf opens a contact dialog whose copy button puts a number on the system clipboard
        // and shows a toast.
        a.tap(R.id.tv_lxkf)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_copy).performClick()
        val clip = a.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.iv_close).performClick()
        // The close icon dismisses the dialog.
        assertFalse(dialog.isShowing)
    }
}
