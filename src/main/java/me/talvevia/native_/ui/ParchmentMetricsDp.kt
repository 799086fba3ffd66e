package me.talvevia.native_.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * [ParchmentMetrics] as Dp for Kotlin callers (imported under that name): the Java class keeps
 * each value as a raw dp float behind an instance getter.
 */
object ParchmentMetricsDp {
    private val m = ParchmentMetrics.INSTANCE
    val horizontalPadding: Dp get() = m.horizontalPadding_D9Ej5fM.dp
    val topPadding: Dp get() = m.topPadding_D9Ej5fM.dp
    val cardRadius: Dp get() = m.cardRadius_D9Ej5fM.dp
    val inputRadius: Dp get() = m.inputRadius_D9Ej5fM.dp
    val inputMinHeight: Dp get() = m.inputMinHeight_D9Ej5fM.dp
    val pillRadius: Dp get() = m.pillRadius_D9Ej5fM.dp
}
