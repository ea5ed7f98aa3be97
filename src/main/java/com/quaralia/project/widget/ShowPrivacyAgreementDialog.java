/*
 * Shows the privacy-agreement dialog. initParams sizes it to a share of the screen. initView moves
 * the window up, binds the views, builds the clickable agreement text and sets the title. onClick
 * reports the user's choice: the close text and the agree button each set isAgree, dismiss the
 * dialog and pass the choice to the DismissListener, so setDismissListener has to be called before
 * either is tapped. The two clickable spans open LSPrivacyActivity with a type extra of "0" or
 * "1". The title is read back from the fragment arguments.
 */
package com.quaralia.project.widget;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.project.view.LSPrivacyActivity;

/**
 * 隐私弹窗
 */
public class ShowPrivacyAgreementDialog extends FrmBaseDialogFragment implements View.OnClickListener {
    Dialog dialog;
    FragmentManager fragmentManager;
    Context context;
    Button btAgreePrivacyAgreement;//隐私弹窗同意
    LinearLayout clPrivacyAgreement;
    TextView ivClosePrivacyAgreement;
    TextView tvPrivacyAgreementName;
    TextView wvPrivacyAgreementContent;

    public LinearLayout getClPrivacyAgreement() {
        return clPrivacyAgreement;
    }

    public TextView getIvClosePrivacyAgreement() {
        return ivClosePrivacyAgreement;
    }

    public TextView getTvPrivacyAgreementName() {
        return tvPrivacyAgreementName;
    }

    public TextView getWvPrivacyAgreementContent() {
        return wvPrivacyAgreementContent;
    }

    public Button getBtAgreePrivacyAgreement() {
        return btAgreePrivacyAgreement;
    }

    /**
     * Last choice made through onClick: true after the agree button, false after the close text or
     * before any tap.
     */
    private boolean isAgree = false;
    protected String url = "";
    protected String title = "";
    boolean isFirstRefuse = true;
    private DismissListener dismissListener;


    public boolean getIsAgree() {
        return isAgree;
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public ShowPrivacyAgreementDialog() {
    }

    /**
     * Only the title goes into the arguments; url and context are kept in fields alone.
     */
    public ShowPrivacyAgreementDialog(Context context, String url, String title) {
        super();
        this.url = url;
        this.title = title;
        this.context = context;
        // Kept in the arguments, which the system hands back when it recreates the dialog.
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void initParams() {
        layoutId = R.layout.privacy_agreement;
        // Height and width are fractions of the screen size in pixels; on a 1080×2400 screen this
        // gives 1560 by 864.
        height = AppUtil.getApplicationContext().getResources().getDisplayMetrics().heightPixels * 0.65f;
        width = AppUtil.getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.80f;
    }

    @Override
    public void initView(View view) {
        dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // A negative y shifts the centred dialog upward by 50 dp, converted to pixels for
                // the device density.
                params.y = -DensityUtil.dip2px(view.getContext(), 50); // 设置上移距离
                window.setAttributes(params);
            }
        }
        // The views are looked up here, so the getters return null and initPrivacyAgreement cannot
        // run until initView has reached this point.
        clPrivacyAgreement = view.findViewById(R.id.cl_privacy_agreement);
        ivClosePrivacyAgreement = view.findViewById(R.id.tv_close_privacy_agreement);
        tvPrivacyAgreementName = view.findViewById(R.id.tv_privacy_agreement);
        wvPrivacyAgreementContent = view.findViewById(R.id.wv_privacy_agreement_content);
        btAgreePrivacyAgreement = view.findViewById(R.id.bt_agree_privacy_agreement);

        ivClosePrivacyAgreement.setOnClickListener(this);
        btAgreePrivacyAgreement.setOnClickListener(this);

        // Must come after the lookups above because it writes to the content text view and the
        // agree button.
        initPrivacyAgreement();

        // The arguments take precedence over the field; when there are none, the title from the
        // constructor stays.
        if (getArguments() != null) title = getArguments().getString("title");
        tvPrivacyAgreementName.setText(title);
    }

    /**
     * 显示弹窗
     *
     * @param fm
     */
    public void show(FragmentManager fm) {
        // The manager is stored after show, so it is set only for dialogs opened through this
        // overload.
        this.show(fm, "privacy_dialog");
        fragmentManager = fm;
    }

    /**
     * 开启隐私政策
     */
    public void initPrivacyAgreement() {
        // Both link ranges are counted back from the end of the string, so the text near its end
        // must keep its length. Each span covers four characters, from length-42 to length-38 and
        // from length-35 to length-31. On a 100-character string that is indices 58–61 and 65–68.
        String info = getString(R.string.init_privacy);
        SpannableString spannableString = new SpannableString(info);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), LSPrivacyActivity.class);
                // The type extra, "0" here and "1" in the second span, is the only difference
                // between the two links.
                intent.putExtra("type", "0");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置超链接下划线颜色及显示状态
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, info.length() - 42, info.length() - 38, 0);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), LSPrivacyActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置超链接下划线颜色及显示状态
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, info.length() - 35, info.length() - 31, 0);
        // Without a LinkMovementMethod the ClickableSpans would be drawn but would not receive
        // taps.
        wvPrivacyAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());//要加这个
        wvPrivacyAgreementContent.setText(spannableString);
        allowClick();
        allowClick();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 允许点击
     */
    public void allowClick() {
        // Makes the agree button tappable and sets its label from the string resources.
        btAgreePrivacyAgreement.setClickable(true);
        btAgreePrivacyAgreement.setText(R.string.open_bt_privacy_agreement2);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in initView.
        if (v == ivClosePrivacyAgreement) {
            isAgree = false;
            // dialog is the Dialog captured in initView, so this relies on initView having run.
            dialog.dismiss();
            dismissListener.onDismiss(false);
        } else if (v == btAgreePrivacyAgreement) {
            isAgree = true;
            dialog.dismiss();
            dismissListener.onDismiss(true);
        }
    }

    public interface DismissListener {
        void onDismiss(boolean isAgree);
    }
}
