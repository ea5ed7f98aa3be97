/*
 * Edits one user setting, chosen by the "type" intent extra: mobile, office, home, email or
 * password. onCreate sets the title, hint and visible inputs for that type and shows a "保存" button
 * on the nav bar. Pressing it calls onNBRight, which validates the input and hands it to
 * MOAUserSetAction. The outcome comes back through refresh, which for the phone or password task
 * ids shows a toast, sets RESULT_OK and finishes the activity.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAUserSetAction;
import com.google.gson.JsonObject;

public class MOAUserInfoSetActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack {

    MOAUserSetAction moaUserSetAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_setuserinfo_layout);
        moaUserSetAction = new MOAUserSetAction(this);
        // Every later branch calls Type.equals, so the "type" extra is expected to be present. A
        // type outside the five known values keeps the layout's default title and hint.
        Type = getIntent().getStringExtra("type");
        // A missing "value" extra becomes "", which leaves the field empty.
        String value = getIntent().hasExtra("value")?getIntent().getStringExtra("value"):"";
        if (!value.equals("")){
            etSetValue.setText(value);
        }
        if (Type.equals("mobile")){
            getNbBar().setNBTitle("修改手机号码");
            etSetValue.setHint("请输入手机号码");
        }else if (Type.equals("office")){
            getNbBar().setNBTitle("办公室号码修改");
            etSetValue.setHint("请输入办公室号码");
        }else if (Type.equals("home")){
            getNbBar().setNBTitle("家庭号码修改");
            etSetValue.setHint("请输入家庭号码");
        }else if (Type.equals("email"))
        {
            getNbBar().setNBTitle("邮箱修改");
            etSetValue.setHint("请输入邮箱");
            etSetValue.setInputType(InputType.TYPE_CLASS_TEXT);
        }else if (Type.equals("password")){
            // For passwords the single value field is hidden and the three password fields are
            // shown instead.
            linSetPwd.setVisibility(View.VISIBLE);
            etSetValue.setVisibility(View.GONE);
            getNbBar().setNBTitle("密码修改");
        }
        getNbBar().nbRightText.setText("保存");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        if (Type.equals("password")){
            CommitPassword();
        }else {
            // Only the mobile number is rejected when empty. Office, home and email values can be
            // saved empty.
            if (Type.equals("mobile")&&etSetValue.getText().toString().equals("")){
                EpointToast.showShort(getActivity(),"手机号码不能为空!");
                return;
            }
            CommitUserInfo();
        }
    }

    public void CommitUserInfo(){
        moaUserSetAction.changeUserInfo(Type,etSetValue.getText().toString());
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: old password empty,
     * new empty, confirmation empty, new and confirmation differ, new equals old. For example, old
     * "a1", new "b2", confirm "b3" fails on the mismatch check.
     */
    public void CommitPassword(){
        if (oldpwd.getText().toString().equals("")){
            EpointToast.showShort(getActivity(),"旧密码不能为空!");
            return;
        }
        if (newpwd1.getText().toString().equals("")){
            EpointToast.showShort(getActivity(),"新密码不能为空!");
            return;
        }
        if (newpwd2.getText().toString().equals("")){
            EpointToast.showShort(getActivity(),"确认新密码不能为空!");
            return;
        }
        if (!newpwd1.getText().toString().equals(newpwd2.getText().toString())){
            EpointToast.showShort(getActivity(),"两次密码不同!请重新输入!");
            return;
        }
        if (newpwd1.getText().toString().equals(oldpwd.getText().toString())){
            EpointToast.showShort(getActivity(),"新密码不能与旧密码相同");
            return;
        }
        // The new password is passed first and the old password second.
        moaUserSetAction.changPwd(newpwd1.getText().toString(),oldpwd.getText().toString());
    }

    String Type = "";
    @BindView(R.id.et_setuserinfo)
    EditText etSetValue;

    @BindView(R.id.lin_setpwd)
    LinearLayout linSetPwd;

    @BindView(R.id.et_oldpwd)
    EditText oldpwd;
    @BindView(R.id.et_newpwd1)
    EditText newpwd1;
    @BindView(R.id.et_newpwd2)
    EditText newpwd2;
    @Override
    public void refresh(int RequestTag, Object result) {
        // The result is cast to JsonObject for FrmTaskDealFlow. Results for any other request tag
        // are ignored.
        if (RequestTag == MOAUserSetAction.ChangePhoneTaskId || RequestTag == MOAUserSetAction.ChangePwdTaskId){
            new FrmTaskDealFlow(this, (JsonObject) result, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    EpointToast.showShort(getActivity(),"修改完成");
                    // The Intent only names MOAUserInfoShowActivity. It goes back to the caller as
                    // result data and does not start that activity.
                    setResult(RESULT_OK,new Intent(getActivity(),MOAUserInfoShowActivity.class));
                    finish();
                }
            },null,null,null).dealFlow();
        }
    }
}
