/*
 * Static helpers that pass a resource name to ResManager and return its integer view id or layout
 * id.
 */
package com.quaralia.frame.core.controls;

import com.quaralia.frame.core.res.ResManager;

public class FrmControlsUtil {
    public static int getId(String idName) {
        return ResManager.getIdInt(idName);
    }

    public static int getLayout(String lay) {
        return ResManager.getLayoutInt(lay);
    }
}
