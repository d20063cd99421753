/*
 * Top-level helpers for runtime permissions, login gating, phone number checks and a stored
 * notebook id. The bulk checker calls the single checker for each permission. ensurePermissions
 * runs its block at once when every permission is already held; otherwise it asks through
 * PermissionRequester and runs the block only on a granted result. Login state and the notebook id
 * are read from SpUtils under fixed keys, and checkLogin either runs its callback or opens
 * LoginActivity.
 */
package app.common.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.module.ui.login.LoginActivity
import com.base.app.AccountManager

import java.util.regex.Pattern

import app.base.util.SpUtils
import app.permissions.core.PermissionRequester
import org.jetbrains.anko.startActivity

/**
 * 检查单个权限
 */
fun checkPermission(permission: String): Boolean {
    // Below API 23 permissions are granted at install time, so the check returns true without
    // asking; the AccountManager context spares callers from passing one.
    return Build.VERSION.SDK_INT < 23
            || ContextCompat.checkSelfPermission(
        AccountManager.getContext(),
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

val storagePermissions = arrayOf(
    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    android.Manifest.permission.READ_EXTERNAL_STORAGE
)
val cameraPermissions = arrayOf(
    android.Manifest.permission.CAMERA
)

/**
 * 检查多个权限
 */
fun checkPermissions(vararg permissions: String): Boolean {
    // Stops at the first missing permission; an empty argument list returns true.
    for (permission in permissions) {
        if (!checkPermission(permission)) {
            return false
        }
    }
    return true
}

fun Activity.initPermission(
    viewGroup: ViewGroup,
    requestCode: Int = 0
) {
}

/**
 * 点击事件处理
 */
fun <T : View> T.click(block: (T) -> Unit) {
    // The cast lets the block receive the receiver's own type rather than a plain View.
    setOnClickListener { block(it as T) }
}

fun isMobileNumber(phoneNumber: String?): Boolean {
    var isValid = false
    try {
        // Accepts 11 digits starting with 1 and then 3 to 9, e.g. "13812345678" passes and
        // "12812345678" fails; a null number makes matcher throw, which is caught, so the result
        // is false.
        val expression = "^1[3-9]\\d{9}$" // 手机号正则表达式
        val pattern = Pattern.compile(expression)
        val matcher = pattern.matcher(phoneNumber)
        if (matcher.matches()) {
            isValid = true
        }
    } catch (ignored: Exception) {
    }
    return isValid
}

fun maskPhoneNumber(phoneNumber: String): String {
    try {
        // For "13812345678" this keeps "138", masks "1234" and keeps "5678", giving "138****5678";
        // input shorter than 7 characters throws and yields "".
        val middlePart = phoneNumber.substring(3, 7)
        val maskedMiddlePart = middlePart.replace(middlePart, "****")
        return phoneNumber.substring(0, 3) + maskedMiddlePart + phoneNumber.substring(7)
    } catch (ignored: Exception) {
    }
    return ""
}

/**
 * 判断是否登录，没有登录跳转到登录页
 */
inline fun FragmentActivity.checkLogin(noinline successCallback: (() -> Unit)?): Boolean {

    // Returns true only after running the callback; otherwise it opens the login screen and the
    // callback is not called.
    if (isLogin) {
        successCallback?.invoke()
        return true
    }
    startLogin(this)
    return false
}

/**
 * 判断是否登录
 */
val isLogin: Boolean
    get() = SpUtils.getBoolean("is_login")

fun getNotebookId(): Int {
    return SpUtils.getInt("notebook_id")
}

fun setNotebookId(notebookId: Int) {
    SpUtils.putInt("notebook_id", notebookId)
}

/**
 * 权限申请成功回调
 */
fun Activity.onGranted(callBack: (() -> Unit)?) {
    // The three callback helpers here run the callback directly and check no permission state.
    callBack?.invoke()
}

/**
 * 权限申请失败回调
 */
fun Activity.onDenied(callBack: (() -> Unit)?) {
    callBack?.invoke()
}

/**
 * 权限申请失败回调
 */
fun Activity.onFailed(callBack: (() -> Unit)?) {
    callBack?.invoke()
}

/**
 * 跳转到登录页
 */
fun startLogin(context: FragmentActivity) {
    context.startActivity<LoginActivity>()
}

/**
 * Runs [block] once every one of [permissions] is granted, asking the user for those still
 * missing first; a refusal runs nothing.
 */
fun FragmentActivity.ensurePermissions(vararg permissions: String = storagePermissions, block: () -> Unit) {
    // Runs block synchronously when all are granted; otherwise block may run later, from the
    // request result.
    if (checkPermissions(*permissions)) {
        block()
    } else {
        // A denied result is ignored, so block never runs.
        PermissionRequester(this).request(*permissions).subscribe { if (it.granted) block() }
    }
}

/**
 * Runs [block] once the camera permission is granted.
 */
fun checkPermissions(activity: FragmentActivity, block: () -> Unit) =
    activity.ensurePermissions(*cameraPermissions, block = block)

/**
 * Runs [block] once the storage permissions are granted.
 */
fun storagePermissions(activity: FragmentActivity, block: () -> Unit) = activity.ensurePermissions(block = block)
