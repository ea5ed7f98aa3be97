/*
 * Tracks whether the guide page has been shown through a stored config flag, opens that page, and
 * decodes image resources at reduced memory cost.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaralia.frame.action.FrmConfigKeys;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOAIntroActivity;

/**
 * 引导页
 */
public class MOAIntroAction
{
    public static boolean isFirstOpenApp()
    {
        // True until setOpend stores "1"; an unset or any other value counts as a first open.
        return !"1".equals(FrmDBService.getConfigValue(FrmConfigKeys.IsFirstOpenApp));
    }

    public static void setOpend()
    {
        FrmDBService.setConfigValue(FrmConfigKeys.IsFirstOpenApp, "1");
    }

    public static void openIntroPage(Activity activity)
    {
        activity.startActivity(new Intent(activity, MOAIntroActivity.class));
    }

    /**
     * 以较省内存的方式读取图片资源
     */
    public static Bitmap readBitMap(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, halving the bitmap's
        // memory.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
    }
}
