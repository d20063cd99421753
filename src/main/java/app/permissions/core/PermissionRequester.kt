/*
 * request wraps the permissions in a Request. subscribe registers a one-off launcher with the
 * activity's result registry under a fresh key and launches it. When the answer arrives, the
 * launcher unregisters itself and passes the answer on.
 */
package app.permissions.core

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks the user for runtime permissions through the activity's result registry.
 */
class PermissionRequester(private val activity: ComponentActivity) {

    /** The answer: [granted] when every permission asked for was granted. */
    class Permission(val granted: Boolean)

    inner class Request(private val permissions: Array<out String>) {
        /** Asks now; [onResult] gets the answer. */
        fun subscribe(onResult: (Permission) -> Unit) {
            // Declared before register so the callback can reach the launcher and unregister it.
            var launcher: ActivityResultLauncher<Array<String>>? = null
            launcher = activity.activityResultRegistry.register(
                "permissions#${nextKey++}",
                ActivityResultContracts.RequestMultiplePermissions()
            ) { results ->
                launcher?.unregister()
                // All answers must be true; an empty result counts as refused, so asking for no
                // permissions reports granted false.
                onResult(Permission(results.isNotEmpty() && results.values.all { it }))
            }
            launcher.launch(arrayOf(*permissions))
        }
    }

    fun request(vararg permissions: String) = Request(permissions)

    companion object {
        // Shared by every requester, so each registration key is distinct.
        private var nextKey = 0
    }
}
