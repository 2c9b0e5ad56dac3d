/*
 * Opens a SharedPreferences file by name and wraps it in the PreferenceStorage interface, so
 * callers read and write typed values without the Android API. Each write and removal goes through
 * the core-ktx edit extension, which by default applies the change asynchronously instead of
 * committing it at once.
 */
package com.fenvevo.base.common.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import javax.inject.Inject

class PreferenceStorageBuilder @Inject constructor(private val context: Context) {
    /**
     * Each call wraps the preferences stored under fileName. MODE_PRIVATE keeps the file to this
     * app, and calls with the same name reach the same stored data.
     */
    fun build(fileName: String): PreferenceStorage =
        SharedPreferenceStorage(context.getSharedPreferences(fileName, Context.MODE_PRIVATE))

    class SharedPreferenceStorage(private val sharedPreferences: SharedPreferences) :
        PreferenceStorage {
        // Removes every key in this one file only. Files opened under other names are untouched.
        override fun clear() = sharedPreferences.edit {
            clear()
        }

        override fun contains(key: String): Boolean = sharedPreferences.contains(key)

        override fun getBoolean(key: String, defaultValue: Boolean) =
            sharedPreferences.getBoolean(key, defaultValue)

        override fun getInt(key: String, defaultValue: Int): Int =
            sharedPreferences.getInt(key, defaultValue)

        override fun getLong(key: String, defaultValue: Long): Long {
            return sharedPreferences.getLong(key, defaultValue)
        }

        // Unlike the other getters, this one takes no default, so a missing key yields null.
        override fun getString(key: String): String? = sharedPreferences.getString(key, null)

        override fun put(key: String, value: Int) =
                sharedPreferences.edit { putInt(key, value) }

        override fun put(key: String, value: Long) =
                sharedPreferences.edit { putLong(key, value) }

        override fun put(key: String, value: String) =
                sharedPreferences.edit { putString(key, value) }

        override fun put(key: String, value: Boolean) =
            sharedPreferences.edit { putBoolean(key, value) }

        override fun remove(key: String) = sharedPreferences.edit { remove(key) }
    }
}
