package me.talvevia.native_.data

/** A medal: its tiers are earned as [metric] reaches each of [tiers] (ascending thresholds). */
data class MedalDef(
    val key: String,
    val metric: MedalMetric,
    val zh: String,
    val en: String,
    val tiers: List<Int>,
)
