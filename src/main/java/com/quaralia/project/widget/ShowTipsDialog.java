/*
 * Shows the follow-up dialog for a refused privacy agreement, giving the user a second chance
 * before quitting. The first refusal only rewrites the texts. A second refusal dismisses with
 * isAgree false, and the agree button dismisses with isAgree true. onDismiss passes isAgree to the
 * shared ShowPrivacyAgreementDialog.DismissListener when one is set, and the second refusal also
 * calls that listener directly.
 */
package com.quaralia.project.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.utils.DensityUtil;

/**
 * 不同意隐私弹窗
 */
public class ShowTipsDialog extends FrmBaseDialogFragment implements View.OnClickListener {
    LinearLayout clPrivacyAgreement;
    Button btAgree;
    TextView tvContent;
    TextView tvTitle;
    Button btRefuse;
    private boolean isAgree = false;
    private ShowPrivacyAgreementDialog.DismissListener dismissListener;
    /**
     * Separates the first press of the refuse button, which rewrites the dialog, from a later
     * press, which closes it.
     */
    boolean isFirstRefuse = true;
    Context context;

    public ShowTipsDialog() {
        super();
    }

    public ShowTipsDialog(Context context) {
        super();
        this.context = context;
    }

    public void setDismissListener(ShowPrivacyAgreementDialog.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        if (v == btRefuse) {
            // On the first press the buttons are relabelled as quit the app or look again, the
            // body is cleared and the title asks the user to reconsider.
            if (isFirstRefuse) {
                isFirstRefuse = false;
                btRefuse.setText("退出应用");
                btAgree.setText("再次查看");
                tvContent.setText("");
                tvTitle.setText("您要不要再想想？");
            } else {
                isAgree = false;
                dismiss();
                dismissListener.onDismiss(false);
            }
        } else if (v == btAgree) {
            // Only isAgree is set here; the listener learns of it through onDismiss.
            isAgree = true;
            dismiss();
        }
    }

    @Override
    protected void initParams() {
        layoutId = R.layout.ls_tips_dialog;
        // On a 1080×2400 screen this gives 600 by 918 pixels.
        height = AppUtil.getApplicationContext().getResources().getDisplayMetrics().heightPixels * 0.25f;
        width = AppUtil.getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.85f;
    }

    @Override
    protected void initView(View view) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.y = -DensityUtil.dip2px(view.getContext(), 50); // 设置上移距离
                window.setAttributes(params);
            }
        }
        clPrivacyAgreement = view.findViewById(R.id.cl_privacy_agreement);
        btAgree = view.findViewById(R.id.bt_agree);
        tvTitle = view.findViewById(R.id.tv_privacy_agreement);
        // The content view id comes from a different R class than the other views.
        tvContent = view.findViewById(com.quaralia.push.R.id.tv_content);
        btRefuse = view.findViewById(R.id.bt_close);
        btAgree.setOnClickListener(this);
        btRefuse.setOnClickListener(this);
        tvTitle.setText("您需要同意本隐私权政策才能继续使用萨都办");
        tvContent.setText("若您不同意本隐私政策，很遗憾我们将无法为你提供服务。");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports the current isAgree, which stays false until the agree button sets it.
        if (dismissListener != null) {
            dismissListener.onDismiss(isAgree);
        }
    }
}
