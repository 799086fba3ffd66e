/*
 * Checks the daily-verse home-screen widget and the reading reminder against Robolectric's
 * shadowed system services. The widget tests create a widget through the shadow AppWidgetManager
 * and read its rendered views. They then click the root and inspect the data URI of the next
 * started activity. The reminder tests grant or deny POST_NOTIFICATIONS and call
 * ReadingReminder.apply. They then inspect the next scheduled alarm, firing its PendingIntent to
 * see the notification it posts.
 */
package me.talvevia.native_

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.home.HomeVerseController
import me.talvevia.native_.widget.DailyVerseWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WidgetReminderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow alarm service, which both reminder tests read scheduled alarms from.
     */
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Test
    fun widgetShowsTheSyncedVerseAndOpensIt() {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val id = manager.createWidget(DailyVerseWidget::class.java, R.layout.widget_daily_verse)
        DailyVerseWidget.push(app, "Love one another.", "John 13:34", "JHN.13.34")
        val view = manager.getViewFor(id)
        assertEquals("Love one another.", view.findViewById<TextView>(R.id.widget_verse_text)!!.text.toString())
        assertEquals("John 13:34", view.findViewById<TextView>(R.id.widget_reference)!!.text.toString())
        view.findViewById<View>(R.id.widget_root)!!.performClick()
        // Clicking opens the verse deep link built from the pushed key.
        assertEquals("talvevia://verse?key=JHN.13.34", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun widgetWithNothingPushedShowsTheDaysVerseAndOpensIt() {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val view = manager.getViewFor(manager.createWidget(DailyVerseWidget::class.java, R.layout.widget_daily_verse))
        view.findViewById<View>(R.id.widget_root)!!.performClick()
        val key = Uri.parse(shadowOf(app).nextStartedActivity.dataString).getQueryParameter("key")
        assertEquals(HomeVerseController.today(app, ScriptureTranslation.DEFAULT).first, key)
        // Gives the expected reference for each of three keys. Any other key makes reference[key]
        // null, and the assert fails.
        val reference = mapOf("JHN.3.5" to "约翰福音 3:5", "GEN.1.1" to "创世记 1:1", "GEN.2.1" to "创世记 2:1")
        assertEquals(reference[key], view.findViewById<TextView>(R.id.widget_reference)!!.text.toString())
        assertTrue(view.findViewById<TextView>(R.id.widget_verse_text)!!.text.isNotEmpty())
    }

    @Test
    fun reminderAlarmIsSetForTheChosenTimeAndPostsTheNotification() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(ReadingReminder.apply(app, true, 21, 30))
        val alarm = alarms.peekNextScheduledAlarm()!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, at.get(Calendar.MINUTE))
        // The trigger must be after now and no more than 24 h ahead. So if 21:30 has already
        // passed today, the alarm can only be the next day's 21:30.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 1..AlarmManager.INTERVAL_DAY)

        // Sending the PendingIntent and idling the main looper runs the receiver. single() then
        // demands exactly one posted notification.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals(SiteCopy.t("native.reminderTitle"), posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(ReadingReminder.CHANNEL_ID, posted.channelId)
    }

    @Test
    fun reminderStaysOffWithoutNotificationPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Without the permission, apply returns false and the reminder stays off. hour() still
        // reads 7, so the chosen time is stored anyway.
        assertFalse(ReadingReminder.apply(app, true, 7, 15))
        assertFalse(ReadingReminder.enabled(app))
        assertEquals(7, ReadingReminder.hour(app))
        assertNull(alarms.peekNextScheduledAlarm())
    }
}
