/*
 * Keeps the logged-in user's details in a private SharedPreferences file so they survive app
 * restarts. saveUserSession writes the login flag and every UserInfo field in one batch.
 * getUserInfo rebuilds a UserInfo only while that flag is set. clearSession wipes the whole file,
 * which also resets the flag.
 */
package com.pribelor.dehragrampanchayat.repository

import android.content.Context
import android.content.SharedPreferences
import com.pribelor.dehragrampanchayat.model.UserInfo

class SessionManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREF_NAME = "DehraPanchayatSession"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_NAME = "name"
        private const val KEY_MOBILE = "mobile"
        private const val KEY_EMAIL = "email"
        private const val KEY_VILLAGE = "village"
        private const val KEY_ADDRESS = "address"
    }

    fun saveUserSession(user: UserInfo) {
        val editor = prefs.edit()
        editor.putBoolean(KEY_IS_LOGGED_IN, true)
        editor.putInt(KEY_USER_ID, user.id)
        editor.putString(KEY_NAME, user.name)
        editor.putString(KEY_MOBILE, user.mobile)
        editor.putString(KEY_EMAIL, user.email)
        editor.putString(KEY_VILLAGE, user.village)
        editor.putString(KEY_ADDRESS, user.address)
        // apply writes to disk asynchronously, but the new values are visible to isLoggedIn and
        // getUserInfo right away.
        editor.apply()
    }

    fun isLoggedIn(): Boolean {
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false)
    }

    fun getUserInfo(): UserInfo? {
        // Without the flag the stored fields are ignored, so a cleared or never-saved session
        // yields null rather than a user with id 0.
        if (!isLoggedIn()) return null
        return UserInfo(
            id = prefs.getInt(KEY_USER_ID, 0),
            name = prefs.getString(KEY_NAME, "") ?: "",
            mobile = prefs.getString(KEY_MOBILE, "") ?: "",
            email = prefs.getString(KEY_EMAIL, ""),
            village = prefs.getString(KEY_VILLAGE, "") ?: "",
            address = prefs.getString(KEY_ADDRESS, "") ?: "",
        )
    }

    fun clearSession() {
        // clear removes every key in this file, not only the session keys listed above.
        prefs.edit().clear().apply()
    }
}
