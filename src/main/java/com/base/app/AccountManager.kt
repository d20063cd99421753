/*
 * Keeps the application context of whatever context init gets; getContext throws until init has
 * run.
 */
package com.base.app

import android.content.Context

/**
 * Holds the application's context for code that has none of its own.
 */
object AccountManager {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = context
}
