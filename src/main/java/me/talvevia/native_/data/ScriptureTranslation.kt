package me.talvevia.native_.data

import android.content.Context
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/** How a translation's text reaches the app. */
enum class TranslationDelivery { BUNDLED, DOWNLOAD, ONLINE }

/**
 * One scripture translation. Its text is a SQLite file `<id>.sqlite` (see [ScriptureDatabase]):
 * shipped as an asset when [delivery] is BUNDLED, fetched from [downloadUrl] (rebased onto the media
 * server) when DOWNLOAD.
 */
data class ScriptureTranslation(
    val id: String,
    val language: String,
    val labelZh: String,
    val labelEn: String,
    val shortZh: String,
    val shortZhTw: String,
    val shortEn: String,
    val delivery: TranslationDelivery,
    val hasChapterAudio: Boolean = false,
    val downloadUrl: String = "",
) {
    val isLocalText: Boolean
        get() = delivery != TranslationDelivery.ONLINE

    fun label(locale: AppLocale): String = AppLocale.pick(labelZh, labelEn, locale)

    companion object {
        val DEFAULT = ScriptureTranslation(
            "sample-zh", "zh-CN", "示例译本（中文）", "Sample Text (Chinese)", "示例", "示例", "SZH",
            TranslationDelivery.BUNDLED, hasChapterAudio = true,
        )

        internal val BUILT_IN: List<ScriptureTranslation> = listOf(
            DEFAULT,
            ScriptureTranslation(
                "sample-en", "en", "示例译本（英文）", "Sample Text (English)", "英文示例", "英文示例", "SEN",
                TranslationDelivery.DOWNLOAD, downloadUrl = "/packs/sample-en.sqlite",
            ),
        )

        /** The built-in translations, then those only the server's catalog offers. */
        val all: List<ScriptureTranslation>
            get() = BUILT_IN + RemoteTranslations.translations

        fun find(id: String): ScriptureTranslation? = all.firstOrNull { it.id == id }
    }
}

/** The reader's primary and parallel (secondary) translation. */
class TranslationPrefs(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("translations", Context.MODE_PRIVATE)

    data class Selection(val primary: ScriptureTranslation, val secondary: ScriptureTranslation?)

    fun read(): Selection = Selection(
        prefs.getString(KEY_PRIMARY, null)?.let(ScriptureTranslation::find) ?: ScriptureTranslation.DEFAULT,
        prefs.getString(KEY_SECONDARY, null)?.let(ScriptureTranslation::find),
    )

    fun save(primary: ScriptureTranslation, secondary: ScriptureTranslation?) {
        val edit = prefs.edit().putString(KEY_PRIMARY, primary.id)
        if (secondary == null) edit.remove(KEY_SECONDARY) else edit.putString(KEY_SECONDARY, secondary.id)
        edit.apply()
    }

    private companion object {
        const val KEY_PRIMARY = "primary"
        const val KEY_SECONDARY = "secondary"
    }
}

/**
 * Translation packs the server's catalog (/v2/catalog.json) lists beyond the built-in ones, kept
 * in the cache folder so they stay listed offline.
 */
object RemoteTranslations {
    private const val CACHE_FILE = "remote-translations.json"

    @Volatile private var cacheFile: File? = null

    @Volatile var translations: List<ScriptureTranslation> = emptyList()
        private set

    fun attach(cacheDir: File) {
        val file = File(cacheDir, CACHE_FILE)
        cacheFile = file
        val cached = runCatching { JSONArray(file.readText()) }.getOrNull() ?: return
        translations = (0 until cached.length()).mapNotNull { i ->
            cached.optJSONObject(i)?.let { translation(it.optString("id"), it.optString("path")) }
        }
    }

    /** Reads the catalog (as [PackStore] does); true when the list changed. */
    fun refresh(): Boolean {
        val packs = PackStore.fetchCatalog() ?: return false
        val next = packs
            .filter { it.id.startsWith("bible.") && it.path.endsWith(".sqlite") }
            .mapNotNull { translation(PackCatalogRules.localPackKey(it), it.path) }
        cacheFile?.let { file ->
            val json = JSONArray(next.map { JSONObject().put("id", it.id).put("path", it.downloadUrl) })
            runCatching { file.parentFile?.mkdirs(); file.writeText(json.toString()) }
        }
        val changed = next != translations
        translations = next
        return changed
    }

    /** A catalog-only pack, named by its key; null for a built-in id. */
    private fun translation(id: String, path: String): ScriptureTranslation? =
        if (id.isEmpty() || path.isEmpty() || ScriptureTranslation.BUILT_IN.any { it.id == id }) null
        else ScriptureTranslation(
            id, "", id, id, id.uppercase(), id.uppercase(), id.uppercase(), TranslationDelivery.DOWNLOAD,
            downloadUrl = path,
        )
}
