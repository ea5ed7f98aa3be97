/*
 * A composite card widget that inflates a fixed layout into itself and exposes a title bar, an
 * optional tip strip, a content frame inside a scroll view and up to three bottom action buttons.
 * The constructor first measures a height unit and then calls initView, which inflates the layout
 * and caches the child views in public fields; every other method relies on those cached
 * references. The show and hide methods toggle visibility and adjust the content frame's padding,
 * so each edge of the frame is padded only while its bar is hidden. Content height is set in
 * multiples of the measured unit, through addContent or setContentHeightByUnit.
 */
package com.quaralia.project.widget.cardview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.project.widget.ObservableScrollView;
import com.quaralia.push.R;

/**
 * 卡片视图
 */
public class CardView extends LinearLayout implements ICardView {

    public ConstraintLayout clNavigator;
    public ImageView nvIcon, nvRightIcon, ivBtn, ivOverturnBtn;
    public TextView nvTitle, nvBtn, nvTip;
    public LinearLayout nvTipBg;
    public FrameLayout flContent;
    public LinearLayout llAction;
    public LinearLayout[] llBtns = new LinearLayout[3];
    public TextView[] tvBtns = new TextView[3];

    public ObservableScrollView svContent;
    private int contentPadding;
    /**
     * Base height in pixels for one content unit, converted from 50 dp. It is public so callers
     * can work out multiples themselves.
     */
    public int contentHeightUnit;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both pixel values must be ready before initView runs, because the layout is built from
        // inside the constructor.
        contentHeightUnit = DensityUtil.dip2px(getContext(), 50);
        contentPadding = DensityUtil.dip2px(getContext(), 0);
        initView();
    }

    public void initView() {
        // Inflation must come first, because each findViewById below searches the children that
        // this call attaches.
        setLayout();
        clNavigator = (ConstraintLayout) findViewById(R.id.cl_nv);
        nvIcon = (ImageView) findViewById(R.id.iv_nv_icon);
        nvRightIcon = (ImageView) findViewById(R.id.iv_nv_right_icon);
        nvTitle = (TextView) findViewById(R.id.tv_nv_title);
        nvBtn = (TextView) findViewById(R.id.tv_nv_btn);
        ivBtn = (ImageView) findViewById(R.id.iv_nv_btn);
        nvTipBg = (LinearLayout) findViewById(R.id.ll_nv_tip);
        nvTip = (TextView) findViewById(R.id.tv_nv_tip);
        // The content frame is found by its tag rather than by a resource id, and it is then given
        // id 1 at runtime.
        flContent = (FrameLayout) findViewWithTag("fl_content");
        flContent.setId(1);

        llAction = (LinearLayout) findViewById(R.id.ll_action);
        llBtns[0] = (LinearLayout) findViewById(R.id.ll_btn1);
        llBtns[1] = (LinearLayout) findViewById(R.id.ll_btn2);
        llBtns[2] = (LinearLayout) findViewById(R.id.ll_btn3);
        tvBtns[0] = (TextView) findViewById(R.id.tv_btn1);
        // Each button label carries its index as a tag. The click handler in addActionBtns reads
        // this tag back to tell the listener which of the three buttons was pressed.
        tvBtns[0].setTag(0);
        tvBtns[1] = (TextView) findViewById(R.id.tv_btn2);
        tvBtns[1].setTag(1);
        tvBtns[2] = (TextView) findViewById(R.id.tv_btn3);
        tvBtns[2].setTag(2);
        ivOverturnBtn = (ImageView) findViewById(R.id.iv_overturn_btn);

        svContent = (ObservableScrollView) findViewById(R.id.sv_content);

        lineTop = findViewById(R.id.line_top);
        lineBottom = findViewById(R.id.line_bottom);
    }

    public void setLayout() {
        int resLayout = R.layout.frm_card_flat_view;
        // Inflating with this as the root attaches the layout's views directly under the card.
        LayoutInflater.from(getContext()).inflate(resLayout, this);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hihe() {
        setVisibility(GONE);
    }

    private View lineTop, lineBottom;

    @Override
    public void hideLine() {
        if (lineTop != null) {
            lineTop.setVisibility(GONE);
        }
        if (lineBottom != null) {
            lineBottom.setVisibility(GONE);
        }
    }

    @Override
    public void showTitleBar() {
        clNavigator.setVisibility(VISIBLE);
        // Clears only the frame's top padding and keeps its bottom padding, so the title bar
        // settings and the action bar settings do not overwrite each other.
        flContent.setPadding(0, 0, 0, flContent.getPaddingBottom());
    }

    @Override
    public void hideTitleBar() {
        clNavigator.setVisibility(GONE);
        // While the title bar is hidden, the frame gets contentPadding at the top instead.
        flContent.setPadding(0, contentPadding, 0, flContent.getPaddingBottom());
    }

    @Override
    public void showActionBar() {
        llAction.setVisibility(VISIBLE);
        flContent.setPadding(0, flContent.getPaddingTop(), 0, 0);
    }

    @Override
    public void hideActionBar() {
        llAction.setVisibility(GONE);
        flContent.setPadding(0, flContent.getPaddingTop(), 0, contentPadding);
    }


    @Override
    public void setTitle(String title, int iconRes) {
        // The title bar is made visible before the text is set, so calling setTitle on its own is
        // enough. The icon changes only when iconRes is a positive resource id; 0 or a negative
        // value leaves the icon as it was.
        showTitleBar();
        nvTitle.setText(title);
        if (iconRes > 0) {
            nvIcon.setImageResource(iconRes);
            nvIcon.setVisibility(VISIBLE);
        }
    }


    @Override
    public void setTitle(String title, String iconUrl) {
        showTitleBar();
        nvTitle.setText(title);
    }

    @Override
    public void addTitleBtn(String btnTitle, View.OnClickListener listener) {
        nvBtn.setVisibility(VISIBLE);
        nvBtn.setText(btnTitle);
        nvBtn.setOnClickListener(listener);
    }


    @Override
    public void addTitleRightIcon(int drawableId, View.OnClickListener clickListener) {
        nvRightIcon.setVisibility(VISIBLE);
    }

    @Override
    public void addTitleRightIcon(String iconUrl, View.OnClickListener clickListener) {
        nvRightIcon.setVisibility(VISIBLE);
    }

    @Override
    public void addActionBtns(String[] btnTitle, final ActionBtnClickListener listener) {
        // A null array does nothing. Titles past index 2 are ignored because there are only three
        // button slots. For {"A","B"}, slots 0 and 1 become visible with those labels, and
        // clicking "B" reports index 1.
        if (btnTitle != null) {
            showActionBar();
            for (int i = 0; i < btnTitle.length; i++) {
                if (i < 3) {
                    llBtns[i].setVisibility(VISIBLE);
                    tvBtns[i].setText(btnTitle[i]);
                    tvBtns[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null listener turns clicks into no-ops.
                            if (listener != null) {
                                listener.onBtnClickListener(view, (Integer) view.getTag());
                            }
                        }
                    });
                }
            }
        }
    }


    @Override
    public void showTip(String msg) {
        nvTipBg.setVisibility(VISIBLE);
        nvTip.setText(msg);
    }

    @Override
    public void hideTip() {
        nvTipBg.setVisibility(GONE);
    }

    @Override
    public FrameLayout getContentContainer() {
        return flContent;
    }

    public interface ActionBtnClickListener {
        void onBtnClickListener(View v, int index);
    }

    /**
     * 添加自定义内容并设置内容高度，高度在0到单位高度之间或小于-2时使用单位高度
     */
    public void addContent(final View contentView, int contentHeightUnit) {
        if (flContent != null) {
            flContent.removeAllViews();
        }
        // This parameter shadows the field of the same name. The values -1 and -2 (MATCH_PARENT
        // and WRAP_CONTENT) are kept as they are, while any value from 0 up to one unit, or below
        // -2, becomes one unit. With a unit of 150 px, passing 40 gives 150 and passing 300 keeps
        // 300.
        if ((contentHeightUnit >= 0 && contentHeightUnit < this.contentHeightUnit) || contentHeightUnit < -2) {
            contentHeightUnit = this.contentHeightUnit;
        }
        if (contentView != null) {
            // The height is applied to the scroll view svContent, while the new view goes into the
            // frame in place of the views removed above.
            svContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeightUnit));
            flContent.addView(contentView);
        }

    }

    /**
     * 设置默认内容的，固定高度unit倍数
     */
    @Override
    public void setContentHeightByUnit(float newContentHight) {
        // Zero and negative multiples are ignored. The existing layout params are changed in place
        // and set again so that the scroll view lays itself out anew. For 2.5 with a 150 px unit,
        // the height becomes 375 px.
        if (newContentHight > 0) {
            int height = getHeightByUnit(newContentHight);
            ViewGroup.LayoutParams lp = svContent.getLayoutParams();
            lp.height = height;
            svContent.setLayoutParams(lp);
        }
    }

    public int getHeightByUnit(int unit) {
        return contentHeightUnit * unit;
    }

    public int getHeightByUnit(float unit) {
        // The cast truncates toward zero, so 1.33 units of 150 px give 199 px rather than 199.5.
        return (int) (contentHeightUnit * unit);
    }
}
