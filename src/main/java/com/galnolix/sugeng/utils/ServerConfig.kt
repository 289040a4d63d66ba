/*
 * Holds the backend's fixed host name and two IP addresses, and reports which of them is the
 * selected server environment. The selection is read from preferences under the key server_env on
 * every call, so a newly stored value takes effect at the next check.
 */
package com.galnolix.sugeng.utils

import android.text.TextUtils
import com.galnolix.common.util.PreferencesUtil

object ServerConfig {

    private const val apiHost = "api.bookapp.example"

    private const val primaryIp = "203.0.113.10"

    private const val secondaryIp = "203.0.113.20"

    private const val httpScheme = "http://"

    private const val ipScheme = "http://"

    private const val httpsScheme = "https://"

    private val releaseUrl = "$httpsScheme$apiHost/"

    private val primaryBaseUrl = "$httpScheme$primaryIp/api/"

    private val secondaryBaseUrl = "$ipScheme$secondaryIp/api/"

    fun getApiHost(): String {
        return apiHost
    }

    fun getPrimaryIp(): String {
        return primaryIp
    }

    fun getSecondaryIp(): String {
        return secondaryIp
    }

    /**
     * The is...Server checks compare plain strings, so a stored value matching none of the three
     * constants makes all of them return false.
     */
    fun isPrimaryIpServer(): Boolean {
        return TextUtils.equals(getServerEnv(), primaryIp)
    }

    fun isApiHostServer(): Boolean {
        return TextUtils.equals(getServerEnv(), apiHost)
    }

    fun isSecondaryIpServer(): Boolean {
        return TextUtils.equals(getServerEnv(), secondaryIp)
    }

    // Falls back to the release host when no environment has been stored.
    fun getServerEnv(): String {
        return PreferencesUtil.get("server_env", apiHost)
    }
}
