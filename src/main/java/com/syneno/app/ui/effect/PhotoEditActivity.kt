/*
 * Shows a photo read from the file path in the intent's imageUri extra, under a top bar whose back
 * button closes the screen; the effect subclasses add nothing, so every effect screen behaves the
 * same way.
 */
package com.syneno.app.ui.effect

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.common.utils.StatusBarUtils
import com.bumptech.glide.Glide
import com.jalrovia.main.base.BaseActivity2
import com.xy.memo.ramble.R
import java.io.File

/**
 * A photo editor: shows the photo at the "imageUri" path it is given. Each effect type has its
 * own subclass.
 */
open class PhotoEditActivity : BaseActivity2() {

    override fun getLayoutId() = R.layout.activity_photo_edit

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingTop(this, findViewById(R.id.rl_top))
        StatusBarUtils.setStatusBar(this)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // Glide decodes the file off the main thread and sets it into iv_photo when ready; the
        // extra is treated as a plain file path.
        Glide.with(this).load(File(intent.getStringExtra("imageUri") ?: "")).into(findViewById<ImageView>(R.id.iv_photo))
    }
}
