// Stand-in for the account SDK's sign-in screen: it says sign-in is unavailable and signs nobody in.
package com.module.ui.login

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

class LoginActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val message = TextView(this)
        message.gravity = Gravity.CENTER
        message.text = "登录服务暂不可用"
        setContentView(message)
    }
}
