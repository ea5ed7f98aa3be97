package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Stand-in for Meizu Flyme push's MzPushMessageReceiver (the vendor SDK is not served). It takes the
 * broadcast com.meizu.flyme.push.intent.MESSAGE and calls the method its extra "method" names:
 * register_status, unregister_status, push_status, sub_alias_status, sub_tags_status,
 * notification_arrived, notification_clicked (with "title" and "content").
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    /**
     * Dispatch follows this stub's own "method" extra, and there is no pass-through message
     * callback here, unlike the SDK's receiver, which has onMessage.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        String code = intent.getStringExtra("code");
        String message = intent.getStringExtra("message");
        if ("register_status".equals(method)) {
            onRegisterStatus(context, new RegisterStatus(code, message, intent.getStringExtra("pushId")));
        } else if ("unregister_status".equals(method)) {
            onUnRegisterStatus(context, new UnRegisterStatus(code, message));
        } else if ("push_status".equals(method)) {
            onPushStatus(context, new PushSwitchStatus(code, message));
        } else if ("sub_alias_status".equals(method)) {
            onSubAliasStatus(context, new SubAliasStatus(code, message));
        } else if ("sub_tags_status".equals(method)) {
            onSubTagsStatus(context, new SubTagsStatus(code, message));
        } else if ("notification_arrived".equals(method)) {
            onNotificationArrived(context, new MzPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        } else if ("notification_clicked".equals(method)) {
            onNotificationClicked(context, new MzPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }
}
