/*
 * Shows and edits the platform connection settings: the platform address, a three-way messaging
 * mode, and a choice between two web service interfaces with an optional Java interface address.
 * initView fills the screen from stored config and MOABaseInfo. connectTest checks the typed
 * address through a background requestor, and save writes every choice back through FrmDBService
 * and closes the screen. The view fields are assigned by MOASetPlatform_ViewBinding, which also
 * routes the Java radio button and the two buttons to onCheckedChanged, connectTest and save.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.task.FrmPlatfornConnectTestRequestor;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class MOASetPlatform extends MOABaseActivity {

    EditText etPlatformUrl;

    /**
     * The three messaging modes are stored as codes under MOAConfigKeys_WXX_TYPE: 0 for rbNo, 1
     * for rbWxx and 2 for rbHx.
     */
    RadioButton rbWxx;
    RadioButton rbHx;
    RadioButton rbNo;

    /**
     * The interface choice is stored as 0 for rbNet and 1 for rbJAVA, and onCheckedChanged shows
     * or hides tvJava and etJavaWS as rbJAVA changes.
     */
    RadioButton rbJAVA;
    RadioButton rbNet;
    EditText etJavaWS;
    TextView tvJava;
    TextView deviceIdTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_platformset);
        getNbBar().setNBTitle("中间平台配置");
        initView();
    }

    private void initView() {
        // When no address is stored yet, the default from MOABaseInfo is both shown and persisted
        // right away, so the key exists even if the user leaves without saving.
        String platformAdress = FrmDBService.getConfigValue("MOA_PLATFORM_ADDRESS");
        if (TextUtils.isEmpty(platformAdress)) {
            FrmDBService.setConfigValue("MOA_PLATFORM_ADDRESS", MOABaseInfo.getPlatformURL());
            etPlatformUrl.setText(MOABaseInfo.getPlatformURL());
        } else {
            etPlatformUrl.setText(platformAdress);
        }

        // A code other than 0, 1 or 2 leaves all three buttons unchecked, and save then writes no
        // messaging type.
        int wxxType = MOABaseInfo.isWxxEnable();
        if (wxxType == 0) {
            rbNo.setChecked(true);
        } else if (wxxType == 1) {
            rbWxx.setChecked(true);
        } else if (wxxType == 2) {
            rbHx.setChecked(true);
        }

        boolean isJava = MOABaseInfo.isJAVAInterface();
        // The Java address is filled in whether or not Java is selected, so switching to Java
        // later shows the stored value.
        String java_Inter = MOABaseInfo.getJavaFrameInterfaceURL();
        etJavaWS.setText(java_Inter);

        if (isJava) {
            rbJAVA.setChecked(true);

            tvJava.setVisibility(View.VISIBLE);
            etJavaWS.setVisibility(View.VISIBLE);
        } else {
            rbNet.setChecked(true);
        }

        deviceIdTv.setText("设备ID:" + PhoneUtil.getDeviceId(this));
    }

    public void connectTest() {
        if (TextUtils.isEmpty(etPlatformUrl.getText())) {
            EpointToast.showShort(this, "请输入配置地址");
            return;
        }

        FrmPlatfornConnectTestRequestor req = new FrmPlatfornConnectTestRequestor();
        req.testUrl = etPlatformUrl.getText().toString();
        // Only the exact string "Success" counts as connected, so a null or any other result
        // reports failure.
        req.refreshHandler = new BaseRequestor.RefreshHandler() {

            @Override
            public void refresh(Object data) {
                String result = (String) data;
                if ("Success".equals(result)) {
                    EpointToast.showShort(getActivity(), "连接成功");
                } else {
                    EpointToast.showShort(getContext(), "连接失败");
                }
            }
        };
        req.start();
    }

    public void save() {
        if (TextUtils.isEmpty(etPlatformUrl.getText())) {
            EpointToast.showShort(getContext(), "请输入配置地址");
            return;
        }

        // The address is trimmed before storing, but the empty check above runs on the untrimmed
        // text, so an entry of spaces only passes the check and is stored as an empty string.
        FrmDBService.setConfigValue("MOA_PLATFORM_ADDRESS", etPlatformUrl.getText().toString().trim());

        if (rbNo.isChecked()) {
            FrmDBService.setConfigValue("MOAConfigKeys_WXX_TYPE", "0");
        } else if (rbWxx.isChecked()) {
            FrmDBService.setConfigValue("MOAConfigKeys_WXX_TYPE", "1");
        } else if (rbHx.isChecked()) {
            FrmDBService.setConfigValue("MOAConfigKeys_WXX_TYPE", "2");
        }

        // The Java interface address is written only when Java is selected; choosing rbNet keeps
        // whatever address was stored before.
        if (rbNet.isChecked()) {
            FrmDBService.setConfigValue("MOAConfigKeys_WebService_TYPE", "0");
        } else if (rbJAVA.isChecked()) {
            FrmDBService.setConfigValue("MOAConfigKeys_WebService_TYPE", "1");
            FrmDBService.setConfigValue("MOAConfigKeys_JAVA_Interface_Address", etJavaWS.getText().toString().trim());
        }

        // finish only schedules the activity to close, so the toast shown after it still appears.
        finish();
        EpointToast.showShort(getContext(), "保存成功");
    }

    /**
     * Receives the new checked state of rbJAVA: checked shows the Java label and field, unchecked
     * removes both from the layout with GONE.
     */
    public void onCheckedChanged(boolean checked) {
        if (checked) {
            tvJava.setVisibility(View.VISIBLE);
            etJavaWS.setVisibility(View.VISIBLE);
        } else {
            tvJava.setVisibility(View.GONE);
            etJavaWS.setVisibility(View.GONE);
        }
    }
}
