/*
 * Holds one devotional day and derives date parts, a label and search previews from its text; both
 * search methods trim the query first.
 */
package me.talvevia.native_.data

/**
 * 一日三省中的一天。md 形如 "09-07"（月-日）。
 */
data class DevotionalDay(
    val md: String,
    val title: String,
    val verse: String,
    val ref: String,
    val refBook: String?,
    val refChapter: Int?,
    val paragraphs: List<String>,
    val audio: String?,
    val audioSec: Int?,
) {
    /**
     * For "09-07" this gives 7; with no "-" the whole md is parsed, and non-numeric text falls
     * back to 1.
     */
    val dayOfMonth: Int
        get() = md.substringAfter("-", md).toIntOrNull() ?: 1

    val month: Int
        get() = md.substringBefore("-", md).toIntOrNull() ?: 1

    /**
     * Parsing drops leading zeros, so "09-07" becomes "9月7日", letting matches hit that form too.
     */
    val dateLabel: String
        get() = "${month}月${dayOfMonth}日"

    /** 简讯：第一个非空段落，没有则取经文。 */
    val brief: String
        get() = paragraphs.firstOrNull { it.isNotBlank() } ?: verse

    /** 预览：优先取命中查询的段落，其次命中的经文，否则取简讯。 */
    fun briefMatching(query: String): String {
        val q = query.trim()
        if (q.isEmpty()) return brief
        // Paragraph hits win over a verse hit; if neither contains the query, brief is used.
        return paragraphs.firstOrNull { it.contains(q, ignoreCase = true) }
            ?: verse.takeIf { verse.isNotEmpty() && verse.contains(q, ignoreCase = true) }
            ?: brief
    }

    /** 查询命中标题、出处、经文、日期（含 "9月7日" 形式）或任一段落；空查询总是命中。 */
    fun matches(query: String): Boolean {
        val q = query.trim()
        if (q.isEmpty()) return true
        return title.contains(q, ignoreCase = true) ||
            ref.contains(q, ignoreCase = true) ||
            verse.contains(q, ignoreCase = true) ||
            md.contains(q, ignoreCase = true) ||
            dateLabel.contains(q, ignoreCase = true) ||
            paragraphs.any { it.contains(q, ignoreCase = true) }
    }
}
