package me.talvevia.native_

import android.content.Context
import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.AppLocale

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class ReminderTimeSetAction : Function2<Any?, Any?, Any?> {
    /**
     * Constructor for classId 0. Arguments are stored in order.
     */
    constructor(
        context: Context,
        locale: AppLocale,
        timePickerOpen: MutableState<*>,
        reminderOn: MutableState<*>,
        reminderLabel: MutableState<*>,
        reminderError: MutableState<*>
    ) {
        this.classId = 0
        this.context = context
        this.locale = locale
        this.timePickerOpen = timePickerOpen
        this.reminderOn = reminderOn
        this.reminderLabel = reminderLabel
        this.reminderError = reminderError
    }

    /**
     * hour and minute are cast without null checks. They must be two Ints, and anything else throws.
     */
    override fun invoke(hour: Any?, minute: Any?): Any? {
        when (classId) {
            else -> {
                return onReminderTimeSet(context as Context, locale, timePickerOpen as MutableState<Boolean>, reminderOn as MutableState<Boolean>, reminderLabel as MutableState<String>, reminderError as MutableState<String?>, hour as Int, minute as Int)
            }
        }
    }


    val classId: Int
    val context: Any
    val locale: AppLocale
    val timePickerOpen: MutableState<*>
    val reminderOn: MutableState<*>
    val reminderLabel: MutableState<*>
    val reminderError: Any
}
