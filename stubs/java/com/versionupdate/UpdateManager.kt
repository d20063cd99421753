// Stand-in for the version-update module: asks the app's API server for the newest version and
// tells the user whether it is newer than the installed one.
package com.versionupdate

import android.widget.Toast
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.versionupdate.model.VersionCheckRequest
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

class UpdateManager(private val activity: FragmentActivity, baseUrl: String) {

    class VersionInfo(val versionCode: Long, val versionName: String?)

    class VersionResponse(val code: Int, val data: VersionInfo?)

    interface VersionApi {
        @POST("api/version")
        suspend fun checkVersion(@Body request: VersionCheckRequest): VersionResponse
    }

    private val api = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(VersionApi::class.java)

    fun checkVersion(request: VersionCheckRequest) {
        activity.lifecycleScope.launch {
            val message = try {
                val response = api.checkVersion(request)
                check(response.code == 200) { "the server refused the check" }
                val latest = response.data
                val installed = PackageInfoCompat.getLongVersionCode(
                    activity.packageManager.getPackageInfo(activity.packageName, 0)
                )
                if (latest != null && latest.versionCode > installed) "发现新版本 ${latest.versionName}" else "已是最新版本"
            } catch (e: Exception) {
                "检查更新失败，请稍后重试"
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }
}
