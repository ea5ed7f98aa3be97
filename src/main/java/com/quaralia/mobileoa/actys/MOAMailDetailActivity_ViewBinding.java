/*
 * Connects MOAMailDetailActivity to its layout. The constructor finds each annotated view by id,
 * failing if it is missing or has the wrong type, and assigns it to the activity field. It
 * attaches debounced click listeners that call the activity's handlers. unbind reverses all of
 * this once and keeps the click views so it can detach their listeners.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOAMailDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private MOAMailDetailActivity target;

  /**
   * The click views are kept only so unbind can remove their listeners.
   */
  private View viewBtnHiddenInfo;
  private View viewIvCollect;
  private View viewRlBlock;
  private View viewIvRight;

  public MOAMailDetailActivity_ViewBinding(MOAMailDetailActivity target) {
    // The activity form searches the whole window decor view, so the layout must already be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  public MOAMailDetailActivity_ViewBinding(final MOAMailDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.mail_detail_MailTitle, "field 'tvTitle'", TextView.class);
    target.tvSenderName = Utils.findRequiredViewAsType(source, R.id.mail_detail_sendPersons, "field 'tvSenderName'", TextView.class);
    target.tvReveiverName = Utils.findRequiredViewAsType(source, R.id.mail_detail_receivePersons, "field 'tvReveiverName'", TextView.class);
    target.tvCcName = Utils.findRequiredViewAsType(source, R.id.mail_detail_chaosongPersons, "field 'tvCcName'", TextView.class);
    target.tvScName = Utils.findRequiredViewAsType(source, R.id.mail_detail_misongPersons, "field 'tvScName'", TextView.class);
    target.llSC = Utils.findRequiredViewAsType(source, R.id.mail_detaul_ll_misong, "field 'llSC'", LinearLayout.class);
    target.llCC = Utils.findRequiredViewAsType(source, R.id.mail_detail_llCC, "field 'llCC'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.mail_detail_mailtime, "field 'tvTime'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.mail_detail_btnHiddenInfo, "field 'btnHiddenInfo' and method 'onClickHiddenInfoBtn'");
    target.btnHiddenInfo = Utils.castView(view, R.id.mail_detail_btnHiddenInfo, "field 'btnHiddenInfo'", TextView.class);
    viewBtnHiddenInfo = view;
    // The debouncing listener drops rapid repeat taps, so the handler runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHiddenInfoBtn();
      }
    });
    target.wvDetail = Utils.findRequiredViewAsType(source, R.id.mail_detail_webview, "field 'wvDetail'", WebView.class);
    target.tvAttachTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvAttachTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivMiddle, "field 'ivCollect' and method 'onClickIvCollect'");
    target.ivCollect = Utils.castView(view, R.id.ivMiddle, "field 'ivCollect'", ImageView.class);
    viewIvCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIvCollect();
      }
    });
    target.ivAttach = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivAttach'", ImageView.class);
    target.llTopHidden = Utils.findRequiredViewAsType(source, R.id.mail_detail_top_hidden, "field 'llTopHidden'", LinearLayout.class);
    // rlBlock and ivRight are bound for clicks only and assign no field.
    view = Utils.findRequiredView(source, R.id.rlBlock, "method 'onClickAttachBtn'");
    viewRlBlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAttachBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRight, "method 'onClickMoreBtn'");
    viewIvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMoreBtn();
      }
    });
  }

  @Override
  public void unbind() {
    MOAMailDetailActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSenderName = null;
    target.tvReveiverName = null;
    target.tvCcName = null;
    target.tvScName = null;
    target.llSC = null;
    target.llCC = null;
    target.tvTime = null;
    target.btnHiddenInfo = null;
    target.wvDetail = null;
    target.tvAttachTips = null;
    target.ivCollect = null;
    target.ivAttach = null;
    target.llTopHidden = null;

    // The listeners are removed so the views stop referencing the activity through these anonymous
    // classes.
    viewBtnHiddenInfo.setOnClickListener(null);
    viewBtnHiddenInfo = null;
    viewIvCollect.setOnClickListener(null);
    viewIvCollect = null;
    viewRlBlock.setOnClickListener(null);
    viewRlBlock = null;
    viewIvRight.setOnClickListener(null);
    viewIvRight = null;
  }
}
