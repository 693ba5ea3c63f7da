/*
 * Shows a message both as an in-app notice and, when allowed, as a system notification on one
 * default-importance channel that is created on demand. The in-app notice is posted before the
 * permission check, so it appears even when system notifications are blocked; clearOrders wipes
 * both.
 */
package com.dradevik.app.notifications

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dradevik.com.R

object NotificationHelper {
    private const val CHANNEL_ID = "sams_order_hub_updates"
    private const val CHANNEL_NAME = "Order Updates"

    fun ensureChannel(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        // Returns early when the channel already exists, so repeated calls create it only once.
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return

        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    fun show(context: Context, title: String, message: String) {
        ensureChannel(context)
        InAppNotificationCenter.post(title, message)

        // Below Android 13 no runtime permission is needed; from 13 on, POST_NOTIFICATIONS must be
        // granted.
        val canPostSystemNotification = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED

        if (!canPostSystemNotification) return

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_chibatech)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        runCatching {
            // The notification id comes from the message hash, so posting the same message text
            // again replaces the earlier notification instead of adding one; exceptions from
            // notify are swallowed.
            NotificationManagerCompat.from(context).notify(message.hashCode(), builder.build())
        }
    }

    fun clearOrders(context: Context) {
        InAppNotificationCenter.clearAll()
        runCatching {
            NotificationManagerCompat.from(context).cancelAll()
        }
    }
}
