/*
 * Has the system camera write a new JPEG into the Pictures folder under the app's external files
 * directory, then finishes. onCreate picks the file, onSaveInstanceState keeps its path across
 * recreation, and the takePicture callback reads that same path back to return it to the caller.
 */
package com.syneno.app.ui.picker

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import java.io.File

/**
 * Takes a photo with the system camera into a new file of the app's own, then returns RESULT_OK
 * with the file's path as "imageUri"; a cancelled photo returns RESULT_CANCELED.
 */
class TakePhotoActivity : ComponentActivity() {
    private lateinit var photo: File

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) {
            setResult(RESULT_OK, Intent().putExtra("imageUri", photo.absolutePath))
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val folder = File(getExternalFilesDir(null), "Pictures")
        folder.mkdirs()
        // After recreation the saved path wins, so the result points at the file the running
        // camera writes; on a fresh start the name is the current time in milliseconds.
        photo = File(savedInstanceState?.getString(PHOTO) ?: File(folder, "IMG_${System.currentTimeMillis()}.jpg").path)
        // Launching only on a fresh start stops a second camera from opening after recreation; the
        // pending result is redelivered to takePicture instead.
        if (savedInstanceState == null) {
            takePicture.launch(FileProvider.getUriForFile(this, "$packageName.fileprovider", photo))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PHOTO, photo.path)
    }

    companion object {
        private const val PHOTO = "photo"
    }
}
