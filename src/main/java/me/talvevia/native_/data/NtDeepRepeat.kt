package me.talvevia.native_.data

/**
 * The nt-deep-repeat plan: the New Testament in 52 stages of five chapters, each read for [PACES]
 * days in a row (1 John first), beside one Old Testament chapter a day.
 */
object NtDeepRepeat {
    val PACES: List<Int> = listOf(7, 14, 28)

    val STAGES: List<List<PlanReading>> = run {
        val nt = BibleCatalog.all.filter { it.number > 39 }
        val first = nt.filter { it.id == "1JN" } + nt.filter { it.id != "1JN" }
        first.flatMap { book -> (1..book.chapterCount).map { PlanPointer(book.id, it) } }
            .chunked(5) { readingsOf(it, NtTrack.NT) }
    }

    val OT_CHAPTERS: List<PlanPointer> = BibleCatalog.all.filter { it.number <= 39 }
        .flatMap { book -> (1..book.chapterCount).map { PlanPointer(book.id, it) } }

    /** Plan day [day] (1-based) at [pace] days a stage: that stage's readings and the day's OT chapter. */
    fun readings(day: Int, pace: Int): List<PlanReading> {
        val d = maxOf(1, day) - 1
        val stage = STAGES[(d / maxOf(1, pace)) % STAGES.size]
        return stage + readingsOf(listOf(OT_CHAPTERS[d % OT_CHAPTERS.size]), NtTrack.OT)
    }

    /** Consecutive chapters of one book as one reading. */
    internal fun readingsOf(pointers: List<PlanPointer>, track: NtTrack?): List<PlanReading> {
        val out = ArrayList<PlanReading>()
        for (p in pointers) {
            val last = out.lastOrNull()
            if (last != null && last.bookId == p.bookId && last.endChapter + 1 == p.chapter) {
                out[out.size - 1] = last.copy(endChapter = p.chapter)
            } else {
                out.add(PlanReading(p.bookId, p.chapter, p.chapter, label = track?.raw.orEmpty()))
            }
        }
        return out
    }
}
