/*
 * Collects feedback text and submits it through one of two tasks, chosen by the caller's class
 * name passed in the "fromClassName" extra; the "guid" extra identifies the mail or info item. The
 * notify-switch row is shown only when the "showNotice" extra is true, and the switch's state is
 * sent only by the mail task. The confirm button is disabled while a task runs and re-enabled in
 * refresh. refresh passes the JSON result to FrmTaskDealFlow, whose business step sets RESULT_OK
 * and closes the screen.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.task.MOAEmailAddFeedBackTask;
import com.quaralia.mobileoa.task.MOAWebInfoAddFeedBackTask;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

/**
 * 意见反馈
 *
 */
public class MOAFeedBackActivity extends MOABaseActivity
    implements BaseTask.BaseTaskCallBack {

  private final int AddFeedBackTask_ID = 1;
  EditText etFeedBack;
  RelativeLayout rlBottomBar;
  com.zcw.togglebutton.ToggleButton tbNotice;
  private String guid;
  private String fromClassName;

  /**
   * Replaced from the intent in onCreate, where a missing extra means false.
   */
  private boolean showNotice = true;

  /**
   * Starts true and is changed only by the toggle listener, so with the row hidden the mail task
   * sends "1".
   */
  private boolean isNotice = true;//是否通知相关人员

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayout(R.layout.moa_emailfeedback_layout);
    getNbBar().setNBTitle("反馈");
    getNbBar().nbRightText.setText("确定");
    getNbBar().nbRightText.setVisibility(View.VISIBLE);
    guid = this.getIntent().getStringExtra("guid");
    fromClassName = this.getIntent().getStringExtra("fromClassName");
    showNotice = this.getIntent().getBooleanExtra("showNotice", false);
    if (!showNotice) {
      rlBottomBar.setVisibility(View.GONE);
    }
    else {
      //默认通知
      tbNotice.setToggleOn();
      tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
        @Override
        public void onToggle(boolean on) {
          isNotice = on;
        }
      });
    }
  }

  @Override
  public void onNBRight() {
    String feedback = etFeedBack.getText().toString();
    // Whitespace-only input is rejected, but the text sent is the untrimmed feedback.
    if (TextUtils.isEmpty(feedback.trim())) {
      EpointToast.showShort(getContext(), "反馈信息不能为空");
    }
    else if (MOAMailDetailActivity.class.getName().equals(fromClassName)) {
      MOAEmailAddFeedBackTask task = new MOAEmailAddFeedBackTask(
          AddFeedBackTask_ID, MOAFeedBackActivity.this);
      task.feedBackContent = feedback;
      task.mailGuid = guid;
      // The mail task takes the notify flag as "1" or "0"; the info task below does not receive
      // it.
      task.notcieOtherUser = isNotice ? "1" : "0";
      task.start();
      getNbBar().nbRightText.setEnabled(false);
    }
    else if (MOAWebInfoDetailActivity.class.getName()
        .equals(fromClassName)) {
      MOAWebInfoAddFeedBackTask task = new MOAWebInfoAddFeedBackTask(
          AddFeedBackTask_ID, MOAFeedBackActivity.this);
      task.infoGuid = guid;
      task.feedBackContent = feedback;
      task.start();
      getNbBar().nbRightText.setEnabled(false);
    }
  }

  @Override
  public void refresh(int taskID, Object object) {
    // The button is re-enabled as soon as any task result arrives, before the result flow runs.
    getNbBar().nbRightText.setEnabled(true);
    new FrmTaskDealFlow(MOAFeedBackActivity.this, (JsonObject) object,
            new FrmTaskDealFlow.BusinessOperation() {

              @Override
              public void deal() {
                MOAFeedBackActivity.this.setResult(RESULT_OK);
                MOAFeedBackActivity.this.finish();
              }
            }, null, null,
            null).dealFlow();
  }


}
