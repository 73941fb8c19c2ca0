// Part of the NIM SDK stand-in (see README): the status-bar notice of received and revoked messages.
package com.netease.nimlib.standin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Notices {
    private static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    private static final String CHANNEL = "nim_messages";
    /** The messages each session's notice carries, by session. */
    private static final Map<String, ArrayList<IMMessage>> shown = new HashMap<>();

    private Notices() {
    }

    /** Raises the notice of a message received here (or of its revoke), unless it is suppressed. */
    static void show(IMMessage m, boolean revoke) {
        Context context = Sdk.context;
        String from = m.getFromAccount();
        if (!Sdk.notificationOn || context == null || MsgServiceImpl.isChatting(m) || !Settings.isMessageNotify(from)
                || (m.getSessionType() == SessionTypeEnum.Team && Settings.isTeamMuted(m.getSessionId()))) {
            return;
        }
        String nick = m.getFromNick() != null ? m.getFromNick() : from;
        MessageNotifierCustomization texts = Sdk.options.messageNotifierCustomization;
        String fallback = revoke ? nick + " revoked a message"
                : m.getContent() != null && !m.getContent().isEmpty() ? m.getContent() : "[" + m.getMsgType() + "]";
        String text = texts == null ? null : revoke ? texts.makeRevokeMsgTip(nick, m) : texts.makeNotifyContent(nick, m);
        String ticker = texts == null || revoke ? text : texts.makeTicker(nick, m);
        String title = Sdk.options.userInfoProvider == null ? nick
                : Sdk.options.userInfoProvider.getDisplayNameForMessageNotifier(from, m.getSessionId(), m.getSessionType());
        StatusBarNotificationConfig config = Sdk.options.statusBarNotificationConfig;
        Uri sound = config == null || config.notificationSound == null ? null : Uri.parse(config.notificationSound);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT);
            if (config != null && config.ledARGB != -1) {
                channel.enableLights(true);
                channel.setLightColor(config.ledARGB);
            }
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            manager.createNotificationChannel(channel);
        }

        String session = MsgStore.key(m.getSessionId(), m.getSessionType());
        ArrayList<IMMessage> messages = shown.computeIfAbsent(session, k -> new ArrayList<>());
        messages.add(m);
        // The notice opens the app's launch activity, whereas the SDK opens the
        // notificationEntrance class of the StatusBarNotificationConfig when one is set, a field
        // this stub does not read.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        launch.putExtra(EXTRA_NOTIFY_CONTENT, new ArrayList<>(messages));
        PendingIntent intent = PendingIntent.getActivity(context, session.hashCode(), launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        int icon = context.getApplicationInfo().icon;
        builder.setContentTitle(title)
                .setContentText(text != null ? text : fallback)
                .setTicker(ticker != null ? ticker : fallback)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setWhen(m.getTime())
                .setContentIntent(intent)
                .setAutoCancel(true);
        if (config != null && config.ledARGB != -1) {
            builder.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
        }
        if (sound != null) {
            builder.setSound(sound);
        }
        manager.notify(session.hashCode(), builder.build());
    }

    /** The session's notice is cancelled, and the messages it carried are dropped. */
    static void drop(String sessionId, SessionTypeEnum type) {
        String session = MsgStore.key(sessionId, type);
        if (shown.remove(session) != null && Sdk.context != null) {
            ((NotificationManager) Sdk.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(session.hashCode());
        }
    }
}
