/*
 * Holds the medal definitions as fixed data: sixteen metric medals, each with rising tier
 * thresholds, plus one single-tier seal per book built from BibleCatalog when the object first
 * loads. Each MedalDef pairs a metric with its thresholds.
 */
package me.talvevia.native_.data

/** Every medal, and one seal per book (earned when each of its chapters is read). */
object MedalCatalog {
    /**
     * The top tiers of the book medals (66, 39, 27) equal the book counts in BibleCatalog. The
     * 1189 tiers equal the sum of its chapter counts, so reaching them means the whole canon.
     */
    val all: List<MedalDef> = listOf(
        MedalDef("reading-days", MedalMetric.READING_DAYS, "读经日", "Reading days", listOf(1, 7, 30, 100, 365)),
        MedalDef("streak-days", MedalMetric.STREAK_DAYS, "天天读经", "Daily streak", listOf(3, 7, 30, 100, 365)),
        MedalDef("morning-days", MedalMetric.MORNING_DAYS, "晨读", "Morning reader", listOf(1, 7, 30, 100)),
        MedalDef("night-days", MedalMetric.NIGHT_DAYS, "夜读", "Night reader", listOf(1, 7, 30, 100)),
        MedalDef("full-weeks", MedalMetric.FULL_WEEKS, "整周不断", "Full weeks", listOf(1, 4, 12, 52)),
        MedalDef("plan-days", MedalMetric.PLAN_DAYS, "跟着计划", "Plan days", listOf(1, 7, 30, 100, 365)),
        MedalDef("chapters-read", MedalMetric.CHAPTERS_READ, "读完的章", "Chapters read", listOf(1, 50, 260, 929, 1189)),
        MedalDef("chapters-opened", MedalMetric.CHAPTERS_OPENED, "翻开的章", "Chapters opened", listOf(10, 100, 500, 1189)),
        MedalDef("same-book-streak", MedalMetric.SAME_BOOK_STREAK, "专注一卷", "One book at a time", listOf(3, 10, 30)),
        MedalDef("books-completed", MedalMetric.BOOKS_COMPLETED, "读完的书卷", "Books completed", listOf(1, 5, 20, 66)),
        MedalDef("ot-books-completed", MedalMetric.OT_BOOKS_COMPLETED, "旧约书卷", "Old Testament books", listOf(1, 10, 39)),
        MedalDef("nt-books-completed", MedalMetric.NT_BOOKS_COMPLETED, "新约书卷", "New Testament books", listOf(1, 10, 27)),
        MedalDef("both-testaments", MedalMetric.BOTH_TESTAMENTS, "新旧两约", "Both testaments", listOf(1)),
        MedalDef("listen-hours", MedalMetric.LISTEN_HOURS, "聆听时数", "Hours listened", listOf(1, 10, 50, 100)),
        MedalDef("listen-hours-month", MedalMetric.LISTEN_HOURS_THIS_MONTH, "本月聆听", "Listening this month", listOf(1, 5, 10)),
        MedalDef("favorites", MedalMetric.FAVORITES, "珍藏经文", "Saved verses", listOf(1, 10, 50, 100)),
    )

    /**
     * Gives 66 seals in canonical order, keyed like "seal-GEN", labelled with the book's
     * simplified Chinese and English names.
     */
    val seals: List<MedalDef> = BibleCatalog.all.map {
        // All seals share the BOOKS_COMPLETED metric and a single tier of 1; only the key, which
        // embeds the book id, tells them apart.
        MedalDef("seal-${it.id}", MedalMetric.BOOKS_COMPLETED, it.nameZh, it.nameEn, listOf(1))
    }
}
