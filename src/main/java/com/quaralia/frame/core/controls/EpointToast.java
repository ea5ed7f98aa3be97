package com.quaralia.frame.core.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.frame.core.res.ResManager;

/**
 * Toast
 */
@SuppressWarnings("deprecation")
public class EpointToast {
    /**
     * Context the toast was shown with
     */
    public Context context;

    /**
     * Shows a toast with a custom layout and background.
     * @param context context
     * @param text message text
     * @param duration toast duration
     * @param bg background drawable resource
     */
    private EpointToast(Context context, CharSequence text, int duration, int bg) {
        // Null text or null context shows nothing and throws nothing; the context field is left
        // unset.
        if (text != null && (context != null)) {
            try {
                this.context = context;
                Toast toast = new Toast(context);

                // Any failure from here on, such as a missing layout or a missing messageItem
                // view, lands in the catch and shows a plain toast without the background.
                View view = LayoutInflater.from(context).inflate(ResManager.getLayoutInt("frm_toast"), null);

                TextView tv = (TextView) view.findViewById(ResManager.getIdInt("messageItem"));

                // The background is set on the message view, not on the inflated root.
                tv.setBackgroundResource(bg);
                tv.setText(text);
                toast.setDuration(duration);
                toast.setView(view);
                toast.show();
            } catch (Exception e) {
                // Fall back to the default toast if the custom layout cannot be used
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
    }

    /**
     * Shows a toast.
     * @param context  context
     * @param text     message text
     * @param duration toast duration
     * @param bg       background drawable resource
     */
    public static void show(Context context, CharSequence text, int duration, int bg) {
        if (text == null) {
            return;
        }
        // The instance is not kept; constructing it is what shows the toast.
        new EpointToast(context, text, duration, bg);
    }

    /**
     * Shows a short toast.
     * @param context context
     * @param text    message text
     */
    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT, ResManager.getDrawableInt("toastbg"));
    }

    /**
     * Shows a long toast.
     * @param context context
     * @param text    message text
     */
    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG, ResManager.getDrawableInt("toastbg"));
    }

    /**
     * Shows a short warning toast.
     * @param context context
     * @param text    message text
     */
    public static void showWorning(Context context, CharSequence text) {
        // Same short duration as showShort; only the background resource differs.
        show(context, text, Toast.LENGTH_SHORT, ResManager.getDrawableInt("toastworningbg"));
    }
}
