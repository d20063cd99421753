/*
 * Sets the app up when its process starts. AccountManager gets the context first, because
 * SharedPrefs and NotebookHelper read it from there. Koin then starts with one module that calls
 * CacheModuleDefinition and registers three factories and the FeedbackPresenter view model.
 */
package com.jalrovia.main

import android.app.Application
import app.cache.injection.CacheModuleDefinition
import app.cache.injection.ServiceDefinitionOne
import app.cache.injection.ServiceDefinitionThree
import app.cache.injection.ServiceDefinitionTwo
import com.base.app.AccountManager
import com.viewmodel.feedback.FeedbackPresenter
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class MemoApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AccountManager.init(this)
        startKoin {
            androidContext(this@MemoApplication)
            modules(module {
                CacheModuleDefinition()
                factory(definition = ServiceDefinitionOne)
                factory(definition = ServiceDefinitionTwo)
                factory(definition = ServiceDefinitionThree)
                viewModel { FeedbackPresenter() }
            })
        }
    }
}
