/*
 * Turns a typed scripture reference into a ParsedScriptureRef, or null when it cannot be read.
 * parse checks the whole string against one regex, which splits it into a book token, a chapter
 * and an optional verse, and then hands the token to matchBook. matchBook tries BibleCatalog.all
 * and two alias tables in a fixed order: exact catalog names or ids first, then exact Chinese
 * aliases, then exact English aliases, and last, prefix matches of two or more characters. The
 * object holds only read-only lookup lists and a regex, so calls can come in any order.
 */
package me.talvevia.native_.data

/**
 * Parse natural-language / shorthand scripture references.
 * Accepts: "创1:1", "gen 1:1", "Psalm 23", "约 3:16", "可 1:3", "Matt 5:1", etc.
 */
object ScriptureReferenceParser {

    // 简体中文简称 / alias (Chinese). Covers all 66 canonical books plus alt names.
    private val zhShortAliases: List<Pair<String, String>> = listOf(
        // Old Testament
        "创" to "GEN", "出" to "EXO", "利" to "LEV", "民" to "NUM", "申" to "DEU",
        "书" to "JOS", "士" to "JDG", "得" to "RUT",
        "撒上" to "1SA", "撒下" to "2SA", "王上" to "1KI", "王下" to "2KI",
        "代上" to "1CH", "代下" to "2CH",
        "拉" to "EZR", "尼" to "NEH", "斯" to "EST", "伯" to "JOB",
        "诗" to "PSA", "诗篇" to "PSA", "箴" to "PRO",
        "传" to "ECC", "歌" to "SNG", "赛" to "ISA", "耶" to "JER", "哀" to "LAM",
        "结" to "EZK", "但" to "DAN", "何" to "HOS", "珥" to "JOL", "摩" to "AMO",
        "俄" to "OBA", "拿" to "JON", "弥" to "MIC", "鸿" to "NAM", "哈" to "HAB",
        "番" to "ZEP", "该" to "HAG", "亚" to "ZEC", "玛" to "MAL",
        // New Testament
        "太" to "MAT", "可" to "MRK", "路" to "LUK", "约" to "JHN",
        "徒" to "ACT", "罗" to "ROM", "林前" to "1CO", "林后" to "2CO",
        "加" to "GAL", "弗" to "EPH", "腓" to "PHP", "西" to "COL",
        "帖前" to "1TH", "帖后" to "2TH", "提前" to "1TI", "提后" to "2TI",
        "多" to "TIT", "门" to "PHM", "来" to "HEB", "雅" to "JAS",
        "彼前" to "1PE", "彼后" to "2PE", "约一" to "1JN", "约二" to "2JN",
        "约三" to "3JN", "犹" to "JUD", "启" to "REV",
        // 繁體中文 aliases (Traditional Chinese)
        "創" to "GEN", "詩" to "PSA", "詩篇" to "PSA", "傳" to "ECC", "約" to "JHN",
        "羅" to "ROM", "林後" to "2CO", "來" to "HEB", "啟" to "REV",
        // Full names
        "創世記" to "GEN", "出埃及記" to "EXO", "利未記" to "LEV", "民數記" to "NUM", "申命記" to "DEU",
        "馬太福音" to "MAT", "馬可福音" to "MRK", "路加福音" to "LUK", "約翰福音" to "JHN",
        "使徒行傳" to "ACT", "羅馬書" to "ROM", "哥林多前書" to "1CO", "哥林多後書" to "2CO",
        "以弗所書" to "EPH", "腓立比書" to "PHP", "希伯來書" to "HEB", "彼得前書" to "1PE",
        "彼得後書" to "2PE", "約翰一書" to "1JN", "啟示錄" to "REV",
    )

    // English aliases
    private val enAliases: List<Pair<String, String>> = listOf(
        "gen" to "GEN", "ex" to "EXO", "exo" to "EXO", "lev" to "LEV", "num" to "NUM",
        "deut" to "DEU", "deu" to "DEU", "josh" to "JOS", "judg" to "JDG", "ruth" to "RUT",
        "1sam" to "1SA", "2sam" to "2SA", "1kgs" to "1KI", "2kgs" to "2KI",
        "1chr" to "1CH", "2chr" to "2CH", "ezra" to "EZR", "neh" to "NEH", "esth" to "EST",
        "job" to "JOB", "ps" to "PSA", "psa" to "PSA", "psalm" to "PSA",
        "prov" to "PRO", "pro" to "PRO", "eccl" to "ECC", "ecc" to "ECC", "song" to "SNG",
        "isa" to "ISA", "jer" to "JER", "lam" to "LAM", "ezek" to "EZK", "dan" to "DAN",
        "hos" to "HOS", "joel" to "JOL", "amos" to "AMO", "obad" to "OBA", "jonah" to "JON",
        "mic" to "MIC", "nah" to "NAM", "hab" to "HAB", "zeph" to "ZEP", "hag" to "HAG",
        "zech" to "ZEC", "mal" to "MAL",
        "matt" to "MAT", "mat" to "MAT", "mt" to "MAT",
        "mk" to "MRK", "mrk" to "MRK", "lk" to "LUK", "luk" to "LUK",
        "john" to "JHN", "jn" to "JHN", "jhn" to "JHN", "acts" to "ACT", "act" to "ACT",
        "rom" to "ROM", "1cor" to "1CO", "2cor" to "2CO", "gal" to "GAL", "eph" to "EPH",
        "phil" to "PHP", "php" to "PHP", "col" to "COL", "1thess" to "1TH", "2thess" to "2TH",
        "1tim" to "1TI", "2tim" to "2TI", "titus" to "TIT", "phlm" to "PHM",
        "heb" to "HEB", "jas" to "JAS", "1pet" to "1PE", "2pet" to "2PE",
        "1jn" to "1JN", "2jn" to "2JN", "3jn" to "3JN", "jude" to "JUD", "rev" to "REV",
    )

    // Pattern: [book] [chapter] [: optional verse]
    private val pattern = Regex(
        """^\s*([1-3]?\s*[A-Za-z\u4e00-\u9fff]+?)\s*(?:第)?\s*([0-9]{1,3})\s*(?:章)?(?:\s*[:：.篇节節\s]\s*([0-9]{1,3}))?\s*(?:节|節)?\s*$"""
    )

    private fun matchBook(name: String): BookRef? {
        // n has its spaces removed and is lowercased for the English and id checks, while the
        // Chinese checks compare the raw name. For example, "1 Sam" becomes "1sam", which matches
        // the enAliases entry.
        val n = name.replace(" ", "").lowercase()
        for (b in BibleCatalog.all) {
            // Exact catalog matches win over every alias. The first book in BibleCatalog.all order
            // that matches is returned.
            if (b.nameZh == name) return b
            if (b.nameEn.replace(" ", "").lowercase() == n) return b
            if (b.id.lowercase() == n) return b
        }
        // 中文简称始终精确匹配（避免 约→约翰三书 的误命中）
        zhShortAliases.sortedByDescending { it.first.length }.find { it.first == name }
            ?.second?.let { id -> BibleCatalog.book(id)?.let { return it } }
        // 英文简称精确匹配
        enAliases.find { it.first == n }?.second?.let { id ->
            BibleCatalog.book(id)?.let { return it }
        }
        // 2 个及以上字符的前缀匹配（防止单字输入竞争）
        if (n.length >= 2) {
            // This prefix pass runs only after all exact lookups fail. The first catalog book
            // whose Chinese name starts with name, or whose space-stripped lowercase English name
            // starts with n, wins, so catalog order settles any ties.
            for (b in BibleCatalog.all) {
                if (b.nameZh.startsWith(name)) return b
                if (b.nameEn.replace(" ", "").lowercase().startsWith(n)) return b
            }
        }
        // Returning null here makes parse return null.
        return null
    }

    fun parse(raw: String): ParsedScriptureRef? {
        val query = raw.trim()
        if (query.isEmpty()) return null
        // matchEntire requires the whole query to fit the pattern. For "gen 1:1", group 1 is
        // "gen", group 2 is "1" and group 3 is "1". For "Psalm 23", the lazy book group stops
        // before the digits, which gives "Psalm", "23" and an empty verse.
        val match = pattern.matchEntire(query) ?: return null
        val bookToken = match.groupValues[1].trim()
        // The regex allows at most three digits, so toIntOrNull cannot overflow. Chapter 0 is
        // rejected.
        val chapter = match.groupValues[2].toIntOrNull()?.takeIf { it >= 1 } ?: return null
        // An unmatched verse group yields an empty string, which becomes null and means a
        // reference to the whole chapter.
        val verse = match.groupValues[3].takeIf { it.isNotEmpty() }
            ?.toIntOrNull()
        // Verse 0 is rejected, but the verse is never checked against the book's verse count.
        if (verse != null && verse < 1) return null
        val book = matchBook(bookToken) ?: return null
        // A chapter past the end is clamped instead of rejected. For a book with chapterCount 50,
        // chapter 60 becomes 50.
        val safeChapter = if (chapter > book.chapterCount) book.chapterCount else chapter
        // The verse passes through unchanged and may be null.
        return ParsedScriptureRef(book, safeChapter, verse)
    }
}
