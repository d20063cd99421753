/*
 * Base screen whose onCreate sets the layout, creates the presenter, then runs view setup,
 * listener setup and data observation in that order.
 */
package com.app.ui.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

/**
 * A screen driven by a view model, its presenter, which is created before the views are set up.
 */
abstract class BaseActivity<P : ViewModel> : FragmentActivity() {

    lateinit var presenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // presenter is lateinit and set only after setContentView, so reading it earlier throws.
        presenter = createPresenter()
        initView(savedInstanceState)
        initListeners()
        observeData()
    }

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initListeners()

    abstract fun observeData()
}
