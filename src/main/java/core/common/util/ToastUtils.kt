/*
 * Shows a short toast through the app context, so no activity is needed.
 */
package core.common.util

import android.widget.Toast
import com.base.app.AccountManager

object ToastUtils {
    fun show(message: String?) {
        Toast.makeText(AccountManager.getContext(), message, Toast.LENGTH_SHORT).show()
    }
}
