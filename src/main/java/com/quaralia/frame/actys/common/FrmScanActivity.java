package com.quaralia.frame.actys.common;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫码页面：IntentIntegrator.setCaptureActivity所用的扫描界面
 */
public class FrmScanActivity extends CaptureActivity {
}
