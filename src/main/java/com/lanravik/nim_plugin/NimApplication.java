/*
 * Application class for the Flutter host that initializes the NIM SDK at process start with the
 * options built here. Those options set status-bar notification settings, a storage root under the
 * app cache directory, a user-info provider that names every notification after the app, and
 * notification text taken from a message's push content. onCreate runs the SDK init in every
 * process but runs the Flutter application setup only in the main process. The notification config
 * lives in a static field, so each options build replaces the one that getConfig returns.
 */
package com.lanravik.nim_plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;

import io.flutter.app.FlutterApplication;

import java.io.IOException;

public class NimApplication extends FlutterApplication {

    private static StatusBarNotificationConfig config;

    public StatusBarNotificationConfig getConfig() {
        return config;
    }

    /**
     * init runs before the main-process check, so every process of the app gets the SDK
     * initialized, not only the main one.
     */
    @Override
    public void onCreate() {
        // SDK初始化
        NIMClient.init(this, loginInfo(), options(this));
        if (NIMUtil.isMainProcess(this)) {
            // 注意：以下操作必须在主进程中进行
            super.onCreate();
        }
    }

    /**
     * Initializes the SDK from any context without going through onCreate. It rebuilds the
     * options, so the static config is replaced by a new object.
     */
    static void init(Context context){
        NIMClient.init(context, loginInfo(), options(context));
    }

    @Override
    public void setCurrentActivity(Activity mCurrentActivity) {
        super.setCurrentActivity(mCurrentActivity);
    }

    private static SDKOptions options(final Context context) {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        config = new StatusBarNotificationConfig();

        // The LED blinks green, 1000 ms on and 1500 ms off. The sound URI points at a raw resource
        // named msg in this app's package.
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.notificationSound = "android.resource://" + context.getPackageName() + "/raw/msg";
        options.statusBarNotificationConfig = config;

        // 配置保存图片，文件，log 等数据的目录
        String rootDir = getAppCacheDir(context) + "/nim";
        // SDK data goes in the directory from getAppCacheDir with "/nim" appended.
        options.sdkStorageRootPath = rootDir;
        options.preloadAttach = true;   // 如果有消息附件，在SDK初始化的时候是否进行预下载

        // 用户信息提供者。返回的用户信息将用于优化UI展示。
        options.userInfoProvider = new UserInfoProvider() {
            // No user info is supplied for any account.
            @Override
            public UserInfo getUserInfo(String account) {
                return null;
            }

            // Every notification shows the application's label as the sender name, whatever the
            // account or session.
            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                CharSequence loadLabel = applicationInfo.loadLabel(packageManager);
                return loadLabel.toString();
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String account) {
                return null;
            }
        };

        // 定制通知栏提醒文案
        options.messageNotifierCustomization = new MessageNotifierCustomization() {
            // All three notifier texts use the message's push content when it is non-null and
            // non-empty; otherwise they return null.
            @Override
            public String makeNotifyContent(String nick, IMMessage message) {
                if (message != null && message.getPushContent() != null && !message.getPushContent().equals("")){
                    return message.getPushContent();
                }else{
                    return null;
                }
            }

            @Override
            public String makeTicker(String nick, IMMessage message) {
                if (message != null && message.getPushContent() != null && !message.getPushContent().equals("")){
                    return message.getPushContent();
                }else{
                    return null;
                }
            }

            @Override
            public String makeRevokeMsgTip(String nick, IMMessage message){
                if (message != null && message.getPushContent() != null && !message.getPushContent().equals("")){
                    return message.getPushContent();
                }else{
                    return null;
                }
            }
        };

        return options;
    }


    /**
     * Prefers the canonical path of the app's external cache directory. If that directory is null,
     * or resolving it throws IOException (printed and then ignored), it falls back to a fixed
     * folder under the public external storage directory.
     */
    static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 扩展存储区不可用时退回到SD卡公共存储区
        return TextUtils.isEmpty(storageRootPath) ? Environment.getExternalStorageDirectory() + "/com.cgmcomm.cgmstore/nim" : storageRootPath;
    }

    /**
     * Always returns null, so both init paths start the SDK with no login info.
     */
    private static LoginInfo loginInfo() {
        return null;
    }
}
