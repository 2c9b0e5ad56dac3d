/*
 * Builds service notifications. createNotification first registers a low-importance, private,
 * badge-less channel under the given id, then passes the same id to buildNotification as the
 * notification's channel. Every notification opens InstallActivity when tapped. The title defaults
 * to the app name and the icon to the pexeso drawable, and any text is shown only in expanded
 * big-text form.
 */
package cz.pelraren.pexeso.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import cz.pelraren.pexeso.R
import cz.pelraren.pexeso.ui.activity.install.InstallActivity

fun defaultNotificationTitle(context: Context) = context.getString(R.string.app_name)

fun buildNotification(
    context: Context,
    id: String,
    title: String = defaultNotificationTitle(context),
    text: String?,
    icon: Int = defaultNotificationIcon()
): Notification
{
    val builder = NotificationCompat.Builder(context, id)
        .setSmallIcon(icon)
        .setContentTitle(title)
        .setContentIntent(
            PendingIntent.getActivity(
                context,
                0,
                Intent(
                    context,
                    InstallActivity::class.java
                ),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
    // A null text leaves the notification with only its title and icon.
    if (text != null)
    {
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
    }
    return builder.build()
}

fun Service.createNotification(
    id: String,
    name: String,
    title: String = defaultNotificationTitle(this),
    text: String?,
    icon: Int = defaultNotificationIcon()
): Notification
{
    val channel = NotificationChannel(
        id,
        name,
        NotificationManager.IMPORTANCE_LOW
    ).apply {
        lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        setShowBadge(false)
    }
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Recreating a channel with an id that already exists does not reset the importance the user
    // may have changed.
    notificationManager.createNotificationChannel(channel)
    return buildNotification(
        this,
        id,
        title,
        text,
        icon
    )
}

fun defaultNotificationIcon() = R.drawable.pexeso
