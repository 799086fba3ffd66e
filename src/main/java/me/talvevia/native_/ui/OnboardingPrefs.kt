/*
 * Keeps one onboarding-completed flag in a private SharedPreferences file. complete writes "1",
 * reset removes the key, and completed checks for it.
 */
package me.talvevia.native_.ui

import android.content.Context

object OnboardingPrefs {
    private const val FILE = "onboarding"
    private const val KEY = "onboardingCompleted"

    /**
     * A missing key or any value other than "1" reads as not completed.
     */
    fun completed(context: Context): Boolean =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, null) == "1"

    fun complete(context: Context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, "1").apply()
    }

    fun reset(context: Context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().remove(KEY).apply()
    }
}
