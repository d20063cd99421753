/*
 * All fields start null or 0 until set; 0 matches none of the listed feedback types.
 */
package com.api.model

/**
 * A feedback as the server takes it; feedbackType is 1 idea, 2 complaint, 3 fault or 99 other.
 */
class FeedbackRequest {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 0
}
