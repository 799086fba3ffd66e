package me.talvevia.native_.ui

import me.talvevia.native_.data.AppLocale

/**
 * Chosen app UI text size.
 *
 * [SYSTEM] follows the OS and is used when no choice is stored.
 * [STANDARD] forces a known 100% baseline. [LARGE] / [EXTRA_LARGE] give
 * visibly larger text for readers who find the standard size too small.
 *
 * A non-null [scale] replaces the ambient density.fontScale.
 */
enum class AppTextSize(val scale: Float?, val zh: String, val en: String) {
  /** Follow the system fontScale (whatever the OS auto-scales text to). */
  SYSTEM(null, "跟随系统", "Follow system"),

  /** Known 100% baseline. */
  STANDARD(1f, "标准", "Standard"),

  /** Noticeably bigger body text. */
  LARGE(1.3f, "大", "Large"),

  /** Large text options for comfortable reading. */
  EXTRA_LARGE(1.6f, "特大", "Extra large");

  /**
   * Saved choices are matched by constant name, so renaming or removing an entry makes an existing
   * saved choice fall back to SYSTEM.
   */
  fun label(locale: AppLocale): String = AppLocale.pick(zh, en, locale)
}
