/*
 * Login screen. It prefills id and password from the config values "LoginId" and "Psw". On a
 * button tap it shows a progress dialog and calls FrmLoginAction.checkLogin. The result comes back
 * through refresh, which dismisses the dialog and then either opens FrmShowCaseActivity or shows a
 * toast explaining the failure.
 */
package com.quaralia.frame.actys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAppTaskResponse;
import com.quaralia.frame.action.FrmLoginAction;
import com.quaralia.frame.action.FrmTaskCode;
import com.quaralia.frame.core.app.EpointBaseActivity;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.EpointTaskResponse;
import com.quaralia.frame.core.task.IEpointTaskCallback;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.frame.task.model.FrmLoginModel;

/**
 * 登录主页面
 * 
 */
public class FrmLoginActivity extends EpointBaseActivity implements View.OnClickListener, IEpointTaskCallback {

	private EditText etLoginId, etPsw;
	private Button btLogin;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		setLayout(R.layout.frm_loginlayout);
		getEpointNavigationbar().getTitleItem().setText("登录");
		getEpointNavigationbar().getBackItem().setVisibility(View.GONE);
		btLogin = (Button) this.findViewById(R.id.btLogin);
		btLogin.setOnClickListener(this);

		etLoginId = (EditText) this.findViewById(R.id.etLoginId);
		etPsw = (EditText) this.findViewById(R.id.etPsw);
		setLoginInfo();
	}

	private void setLoginInfo() {
		etLoginId.setText(FrmDBService.getConfigValue("LoginId"));
		etPsw.setText(FrmDBService.getConfigValue("Psw"));
	}

	@Override
	public void onClick(View v) {
		if (v == btLogin) {
			// Both fields must be non-empty. Otherwise a long toast appears and no request starts.
			if (TextUtils.isEmpty(etLoginId.getText()) || TextUtils.isEmpty(etPsw.getText())) {
				ToastUtil.toastLong(this, "请输入用户名或密码");
			} else {
				progressDialog.show();
				new FrmLoginAction();
				// This activity is passed in and implements IEpointTaskCallback, so it receives
				// the result in refresh.
				FrmLoginAction.checkLogin(this, etLoginId.getText().toString(), etPsw.getText().toString());
			}
		}
	}

	@Override
	public void refresh(EpointTaskResponse epointTaskResponse) {
		// Responses carrying any other task id are ignored, and the dialog stays up.
		if (epointTaskResponse.taskId == 524289) {
			progressDialog.dismiss();
			FrmAppTaskResponse appTaskResponse = ((FrmAppTaskResponse) epointTaskResponse);
			// Only task code 1 leads to reading the login model. Every other code is turned into a
			// message by FrmTaskCode.getDescription.
			if (appTaskResponse.taskcode == 1) {
				FrmLoginModel loginModel = (FrmLoginModel) epointTaskResponse.responseObject;
				// UserLogin is lowercased before comparing, so "True" or "TRUE" also succeed. The
				// login screen is not finished, so Back from the showcase returns to it.
				if ("true".equals(loginModel.UserLogin.toLowerCase())) {
					startActivity(new Intent(this, FrmShowCaseActivity.class));
				} else {
					ToastUtil.toastShort(this, loginModel.Description);
				}
			} else {
				ToastUtil.toastShort(this, FrmTaskCode.getDescription(appTaskResponse.taskcode));
			}
		}
	}

}
