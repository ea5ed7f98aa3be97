/*
 * Decides the first screen. With the privacy agreement already accepted, it goes straight to
 * LSMainActivity. Otherwise it shows the agreement dialog and, on refusal, a tips dialog that
 * either returns to the agreement or closes the activity. Acceptance is stored once in the config
 * database, so later starts skip both dialogs.
 */
package com.quaralia.wssb.actys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.project.view.LSMainActivity;
import com.quaralia.project.widget.ShowPrivacyAgreementDialog;
import com.quaralia.project.widget.ShowTipsDialog;

/**
 * 应用启动页：首次启动先取得隐私政策同意，之后直接进入首页
 */
public class WSSBInitActivity extends Activity {

    /**
     * 同意隐私政策后存为"1"
     */
    public static final String PRIVACY_AGREED_KEY = "WSSB_PrivacyAgreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact value "1" counts; an unset or any other value shows the agreement again.
        if ("1".equals(FrmDBService.getConfigValue(PRIVACY_AGREED_KEY))) {
            openMain();
        } else {
            showPrivacyAgreement();
        }
    }

    private void showPrivacyAgreement() {
        ShowPrivacyAgreementDialog dialog = new ShowPrivacyAgreementDialog(this, "", getString(R.string.privacy_title));
        dialog.setDismissListener(new ShowPrivacyAgreementDialog.DismissListener() {
            @Override
            public void onDismiss(boolean isAgree) {
                if (isAgree) {
                    // Stored before the main screen opens, so the next launch takes the direct
                    // path in onCreate.
                    FrmDBService.setConfigValue(PRIVACY_AGREED_KEY, "1");
                    openMain();
                } else {
                    showTips();
                }
            }
        });
        dialog.show(getFragmentManager());
    }

    /**
     * 不同意时再次提示：再次查看回到隐私政策，退出应用则结束
     */
    private void showTips() {
        ShowTipsDialog tipsDialog = new ShowTipsDialog(this);
        tipsDialog.setDismissListener(new ShowPrivacyAgreementDialog.DismissListener() {
            @Override
            public void onDismiss(boolean isAgree) {
                if (isAgree) {
                    // Goes back to the agreement; the user can cycle between the two dialogs any
                    // number of times.
                    showPrivacyAgreement();
                } else {
                    finish();
                }
            }
        });
        tipsDialog.show(getFragmentManager(), "tips_dialog");
    }

    private void openMain() {
        startActivity(new Intent(this, LSMainActivity.class));
        // Finishing removes the start screen, so back from the main screen does not return here.
        finish();
    }
}
