package com.huawei.agconnect;

import android.content.Context;

/**
 * Stand-in for Huawei AppGallery Connect's AGConnectOptionsBuilder (the vendor SDK is not served):
 * builds the app's options from assets/agconnect-services.json.
 */
public class AGConnectOptionsBuilder {

    public AGConnectOptions build(Context context) {
        return new AGConnectOptions(context);
    }
}
