/*
 * Feedback form. The navigation bar's right text is turned into a "发送" send button. Tapping it
 * hands the typed text to FrmFeedbackRequestor. When the requestor reports success, a thank-you
 * toast is shown and the screen closes.
 */
package com.quaralia.frame.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.task.FrmFeedbackRequestor;
import com.quaralia.mobileoa.actys.MOABaseActivity;

public class FrmInputActivity extends MOABaseActivity {

   @BindView(R.id.inputItem)
   EditText inputItem;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      getNbBar().nbRightText.setVisibility(View.VISIBLE);
      getNbBar().nbRightText.setText("发送");
      getNbBar().setNBTitle("提提意见");
      
      setLayout(R.layout.frm_input);

      inputItem.setHint("请输入您的宝贵意见");
   }

   @Override
   public void onNBRight() {
      super.onNBRight();
      // TextUtils.isEmpty counts null or zero-length text as empty. Text made only of spaces still
      // passes and is sent.
      if (TextUtils.isEmpty(inputItem.getText())) {
         EpointToast.showShort(getContext(), "意见为空");
      } else {
         FrmFeedbackRequestor feedBackRequestor = new FrmFeedbackRequestor();
         feedBackRequestor.content = inputItem.getText().toString();
         feedBackRequestor.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object refresh) {
               // The requestor hands back a Boolean. A false result leaves the screen open with
               // the text kept and shows no message.
               boolean flag = (Boolean) refresh;
               if (flag) {
                  EpointToast.showShort(getContext(), "感谢您的反馈");
                  FrmInputActivity.this.finish();
               }
            }
         };
         feedBackRequestor.start();
      }
   }

}
