// Stand-in for the account SDK: starting it does nothing, and it signs nobody in.
package com.sdk.account

class AccountManager private constructor() {

    fun initSdk() {}

    companion object {
        private val instance = AccountManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
