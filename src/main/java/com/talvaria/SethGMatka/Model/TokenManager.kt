/*
 * Stores, reads and removes the login token in private shared preferences; writes use apply, so
 * they reach disk in the background while a read right after already sees the new value.
 */
package com.talvaria.SethGMatka.Model

import android.content.Context

/** The login token, in the same prefs file and key that the rest of the app reads. */
object TokenManager {
    private const val PREFS = "auth_prefs"
    private const val KEY = "auth_token"

    fun saveToken(context: Context, token: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, token).apply()
    }

    fun getToken(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "") ?: ""

    fun clearToken(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).apply()
    }
}
