/*
 * Sends user feedback to API server 1 inside the ViewModel's coroutine scope and publishes the
 * server's msg as LiveData for the screen to observe.
 */
package com.viewmodel.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.api.model.FeedbackRequest
import common.network.core.ApiFactory
import core.common.util.ToastUtils
import kotlinx.coroutines.launch

class FeedbackPresenter : ViewModel() {
    private val result = MutableLiveData<String>()

    /** The server's answer to each feedback sent. */
    fun resultData(): LiveData<String> = result

    /**
     * Sends [request] to the server; its answer goes to resultData. When it can't be sent, the
     * user is told so and resultData stays unchanged, so the feedback can be sent again.
     */
    fun submitFeedback(request: FeedbackRequest) {
        viewModelScope.launch {
            try {
                // The suspend call resumes on viewModelScope's main dispatcher, so setting value
                // here is allowed; a null msg is published as null.
                result.value = ApiFactory(1).getApi().submitFeedback(request).msg
            } catch (e: Exception) {
                ToastUtils.show("提交失败，请检查网络后重试")
            }
        }
    }
}
