/*
 * Checks the app's small helpers under Robolectric: the time and center dialogs, phone number
 * checks and masking, the login gate, stored settings, permission checks, Koin definitions and the
 * typed Glide request builder. The first assertions of several tests assume storage that nothing
 * has written to yet.
 */
package com.xy.memo.ramble

import android.Manifest
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.cache.injection.TypedRequestBuilder
import app.common.cache.settings.CacheSettings
import app.common.permission.cameraPermissions
import app.common.permission.checkLogin
import app.common.permission.checkPermission
import app.common.permission.checkPermissions
import app.common.permission.getNotebookId
import app.common.permission.isMobileNumber
import app.common.permission.maskPhoneNumber
import app.common.permission.setNotebookId
import app.common.permission.storagePermissions
import app.data.cache.CacheManager
import app.data.cache.CacheRepository
import app.data.cache.local.LocalCacheStore
import app.data.injection.app.Rect
import app.feature.common.ui.dialog.CenterDialog
import app.feature.common.ui.dialog.TimeDialog
import app.model.injection.Wrapper
import app.settings.agreement.AgreementStore
import app.storage.agreement.SharedPrefs
import com.bumptech.glide.Glide
import com.module.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class HelpersTest : AppTest() {
    /**
     * A bare FragmentActivity is enough to host the dialogs and the extension functions under
     * test.
     */
    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun timeDialogClosesOnCancelAndCenterDialogOnlyFromCode() {
        // The cancel button must dismiss the time dialog.
        val time = TimeDialog(activity())
        time.show()
        time.findViewById<View>(R.id.bt_cancle).performClick()
        assertFalse(time.isShowing)

        val center = CenterDialog(activity())
        center.show()
        // Neither the back key nor a touch outside closes the center dialog, so only code can
        // dismiss it.
        center.onBackPressed()
        assertTrue(center.isShowing)
        assertFalse(shadowOf(center).isCancelableOnTouchOutside)
    }

    @Test
    fun phoneNumbersAreCheckedAndMasked() {
        // Only the 11-digit string passes; a short number, null and letters all fail.
        assertEquals(listOf(true, false, false, false), listOf("13812345678", "12345", null, "abc").map { isMobileNumber(it) })
        assertEquals("138****5678", maskPhoneNumber("13812345678"))
        // Masking keeps the first three and last four digits and stars the middle four; a number
        // that fails the check gives no masked text.
        assertEquals("", maskPhoneNumber("12345"))
    }

    @Test
    fun checkLoginRunsTheCallbackOnlyWhenLoggedIn() {
        val activity = activity()
        var calls = 0
        // While logged out the callback is skipped, false comes back and the login screen is
        // started.
        assertFalse(activity.checkLogin { calls++ })
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Setting is_login in the sp_utils preferences is what checkLogin then reads as logged in.
        SharedPrefs.getPrefs("sp_utils").putBoolean("is_login", true)
        assertTrue(activity.checkLogin { calls++ })
        // Only the second, logged-in call ran the callback.
        assertEquals(1, calls)
    }

    @Test
    fun settingsAreKept() {
        // The agreement status starts false and keeps a saved true; the notebook id reads back as
        // it was set.
        assertFalse(AgreementStore.getAgreementStatus())
        AgreementStore.setAgreementStatus(true)
        assertTrue(AgreementStore.getAgreementStatus())
        setNotebookId(7)
        assertEquals(7, getNotebookId())
    }

    @Test
    fun permissionChecksReadTheGrantedState() {
        // Only CAMERA is granted, so the camera group passes while adding the storage permissions
        // fails: checkPermissions needs every one of them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(checkPermission(Manifest.permission.CAMERA))
        assertTrue(checkPermissions(*cameraPermissions))
        assertFalse(checkPermissions(Manifest.permission.CAMERA, *storagePermissions))
    }

    @Test
    fun koinResolvesTheDefinitionsOfTheStartedApp() {
        val koin = GlobalContext.get()
        // Rect and Wrapper must give different item objects, while each of the four cache types
        // resolves to one shared instance on every lookup.
        assertNotSame(koin.get<Rect>().item, koin.get<Wrapper>().item)
        for (type in listOf(CacheSettings::class, CacheManager::class, CacheRepository::class, LocalCacheStore::class)) {
            assertSame(koin.get<Any>(type), koin.get<Any>(type))
        }
    }

    @Test
    fun typedRequestChainsStayTyped() {
        val context = RuntimeEnvironment.getApplication()
        val builder = TypedRequestBuilder(Glide.get(context), Glide.with(context), Drawable::class.java, context)
        // Every chained call must still return a TypedRequestBuilder.
        val chain: Any = builder.load(Uri.parse("file:///photo.jpg")).centerCrop().placeholder(R.mipmap.picture_a).override(200)
        assertTrue(chain is TypedRequestBuilder<*>)
        val download: Any = builder.downloadOnlyRequest
        assertTrue(download is TypedRequestBuilder<*>)
        // A real 2x2 JPEG is written so Glide has a file it can decode.
        val photo = File.createTempFile("photo", ".jpg").also { ImageIO.write(BufferedImage(2, 2, 1), "jpg", it) }
        val view = ImageView(context)
        TypedRequestBuilder(Glide.get(context), Glide.with(activity()), Drawable::class.java, context)
            .load(photo).placeholder(R.mipmap.picture_b).override(200).into(view)
        // Passes once the view holds a drawable that is not the placeholder, meaning the photo was
        // decoded and set.
        idleUntil { view.drawable != null && shadowOf(view.drawable).createdFromResId != R.mipmap.picture_b }
    }
}
