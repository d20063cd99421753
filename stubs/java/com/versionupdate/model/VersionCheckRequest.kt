// Stand-in for the version-update module: the request it sends to the app's API server.
package com.versionupdate.model

class VersionCheckRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
