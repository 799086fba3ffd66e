package me.talvevia.native_.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.json.JSONObject
import org.json.JSONTokener

/**
 * One-time move of the reading data the earlier React Native app kept in its AsyncStorage database
 * (`databases/RKStorage`, table `catalystLocalStorage` of key/value text rows) into the stores,
 * through the sync engine, which knows each store's value by its storage key.
 */
object RnLegacyMigration {
    private const val PREFS = "rn-legacy-migration"
    private const val KEY_DONE = "done-v1"
    private const val DATABASE = "RKStorage"

    fun runOnce(context: Context, engine: MemberReadingSyncEngine) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_DONE, false)) return
        val file = context.getDatabasePath(DATABASE)
        if (file.exists()) {
            val values = JSONObject()
            runCatching {
                SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                    db.rawQuery("SELECT key, value FROM catalystLocalStorage", null).use { c ->
                        while (c.moveToNext()) {
                            val value = c.getString(1) ?: continue
                            // Values are JSON text; one that is not stays a plain string.
                            val parsed = runCatching {
                                JSONTokener(value).let { t -> t.nextValue().takeIf { t.nextClean() == '\u0000' } }
                            }.getOrNull()
                            values.put(c.getString(0), parsed ?: value)
                        }
                    }
                }
            }.onFailure { return }
            engine.importLegacy(values)
        }
        prefs.edit().putBoolean(KEY_DONE, true).apply()
    }
}
