/*
 * Holds one public application ID constant for code in the wxapi package.
 */
package com.quaralia.mobileframe.wssb.lasazw.wxapi;

public class WXConstants
{

    
    public final static String APP_ID = "YOUR_WX_APP_ID"; 
}
