/*
 * Shows a splash screen that first records the agreement URLs (fixed ones when the channel
 * contains "baidu", otherwise fetched from the server) and then checks whether the user has
 * agreed. If they have, or once they accept the privacy dialog, navigation to MainActivity is
 * posted with a three-second delay and the incoming "index" extra is passed along. Declining
 * finishes the activity. The back key is consumed throughout, and onDestroy removes the pending
 * navigation so it cannot fire after the screen is gone.
 */
package com.app.main.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.jalrovia.main.MainActivity
import com.xy.memo.ramble.R
import com.jalrovia.main.base.BaseActivity2
import com.sdk.account.AccountManager
import app.settings.agreement.AgreementStore
import common.network.core.ApiFactory
import app.core.ui.dialog.PrivacyDialog
import common.util.core.ChannelUtils
import common.util.core.ProtocolUrlStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity2() {

    /**
     * Created while the activity is constructed on the main thread, so the delayed navigation runs
     * on the main looper.
     */
    private val delayHandler = Handler()
    /**
     * Holds the "index" extra, defaulting to 0, until the delayed navigation forwards it to
     * MainActivity.
     */
    private var startIndex = 0
    /**
     * Kept as one instance because removeCallbacks in onDestroy only removes this exact Runnable.
     */
    private val navigateRunnable = Runnable { navigateAfterDelay() }


    override fun onBaseInit() {
    }

    private fun navigateAfterDelay() {
        openMainActivity(this.startIndex)
    }



    private fun startAgreementCheck() {
        checkAgreements()
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Clearing both handlers stops a destroyed splash from starting MainActivity three seconds
        // later.
        mainHandler.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacks(navigateRunnable)
    }



    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the key, so the user cannot leave during the wait or while the
        // dialog is open.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is ignored on the splash screen
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    private fun scheduleNavigation() {
        // Read before posting, so the value is already set when the Runnable fires after 3000 ms.
        this.startIndex = intent.getIntExtra("index", 0)
        delayHandler.postDelayed(navigateRunnable, 3000L)
    }

    @SuppressLint("CheckResult")
    private fun checkAgreements() {

        // The agreement check only schedules the delayed navigation.
        scheduleNavigation()
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadAgreementUrls()

        // A stored true status skips the dialog entirely.
        if (AgreementStore.getAgreementStatus()) {
            checkAgreements()
        } else {
            PrivacyDialog.show(this, object : PrivacyDialog.OnAgreeListener {
                override fun onDisagree() {
                    finish()
                }

                override fun onAgree() {
                    // Saving true here means later launches take the direct branch above.
                    AgreementStore.setAgreementStatus(true)
                    AccountManager.getInstance().initSdk()
                    startAgreementCheck()
                }
            })
        }
    }

    private fun openMainActivity(index: Int) {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index", index)
        intent.putExtra("fromTag", 1)
        // CLEAR_TOP together with finish() keeps the splash out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    // The baidu channel uses fixed agreement URLs; other channels load them from the server
    private fun loadAgreementUrls() {
        val channel = ChannelUtils.getChannel(this)
        if (channel.contains("baidu")) {
            ProtocolUrlStore.saveUrl("privacy_agreement", "https://h5.agreements.example/protocol-config/app/4d74651d85354ba5a794150d39222ba8.html")
            ProtocolUrlStore.saveUrl("user_agreement", "https://h5.agreements.example/protocol-config/app/c69e4efcf3774e8ca7afd5b27c7c96b5.html")
            ProtocolUrlStore.saveUrl("sdk_list_agreement", "https://h5.agreements.example/protocol-config/app/422d7ea39afe448898c771c2d5652ef5.html")
            ProtocolUrlStore.saveUrl("detailed_list_agreement", "https://h5.agreements.example/protocol-config/app/30e43258fc7541edb9b37721a28d9364.html")
        } else {
            // This request runs alongside the splash flow, and neither the dialog nor the timer
            // waits for it.
            val scope = CoroutineScope(Dispatchers.Main)
            scope.launch {
                try {


                    val response = ApiFactory(1).getApi().getProtocols()

                    val responseData = response.data

                    // Only code 200 with non-null data is used, and null entries are skipped.
                    // Types 1, 2, 7 and 8 map to the four keys, and any other type is ignored. For
                    // example, a list with types 2 and 5 saves only user_agreement.
                    if (response.code == 200 && responseData != null) {
                        for (protocol in responseData) {
                            if (protocol != null) {

                                if (protocol.protocolType == 1) {
                                    ProtocolUrlStore.saveUrl("privacy_agreement",protocol.protocolUrl)
                                }
                                if (protocol.protocolType == 2) {
                                    ProtocolUrlStore.saveUrl("user_agreement", protocol.protocolUrl)
                                }
                                if (protocol.protocolType == 7) {
                                    ProtocolUrlStore.saveUrl("sdk_list_agreement", protocol.protocolUrl)
                                }
                                if (protocol.protocolType == 8) {
                                    ProtocolUrlStore.saveUrl("detailed_list_agreement", protocol.protocolUrl)
                                }
                            }

                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }




}
