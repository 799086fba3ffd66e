/*
 * Swallows every long click by reporting it as handled, so no default long-press action runs.
 */
package me.talvevia.native_.ui

import android.view.View

class ConsumeLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean = true
}
