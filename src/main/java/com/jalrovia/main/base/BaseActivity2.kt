/*
 * Base screen whose onCreate calls its hooks in a fixed order; only onBaseInit runs before
 * setContentView, so it cannot find views, while the later hooks can.
 */
package com.jalrovia.main.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * A screen built from one layout: onBaseInit runs before the layout is set, then initView,
 * initData and loadBannerAd run in that order.
 */
abstract class BaseActivity2 : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBaseInit()
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initData()
        loadBannerAd()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initData() {}

    open fun onBaseInit() {}

    open fun loadBannerAd() {}
}
