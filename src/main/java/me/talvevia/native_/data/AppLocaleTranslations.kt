package me.talvevia.native_.data

/** The first translation whose text reads in [locale], else the default one. */
fun AppLocale.Companion.primaryTranslationId(locale: AppLocale): String =
    (ScriptureTranslation.all.firstOrNull { ReadDisplayLocale.resolve(locale, it.language) == locale }
        ?: ScriptureTranslation.DEFAULT).id

/** The first translation in [locale] with audio, which voices the golden verse; null when none has audio. */
fun AppLocale.Companion.goldenVerseAudioTranslationId(locale: AppLocale): String? =
    ScriptureTranslation.all.firstOrNull { it.hasChapterAudio && ReadDisplayLocale.resolve(locale, it.language) == locale }?.id
