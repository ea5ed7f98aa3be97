/*
 * Animates a circular progress bar from 0 to 100 when the test button is clicked.
 * onActivityCreated inflates the layout, wires the button to this fragment and styles the bar.
 * onClick calls start, which posts a first message carrying 0 after 100 ms. The handler sets the
 * bar to each message's value and, below 100, posts the next value 10 ms later, so a full run
 * takes 101 steps.
 */
package com.quaralia.frame.smp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.circleprogressbar.CircleProgressbar;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;

/**
 *圆形进度条
 *
 */
public class SMPCircleProgressbarFragment extends SMPBaseFragment implements OnClickListener{

	private CircleProgressbar circleProgressbar;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.smp_circleprogressbar);
		Button testBtn = (Button) findViewById(R.id.testBtn);
		testBtn.setOnClickListener(this);
		
		circleProgressbar = (CircleProgressbar) findViewById(R.id.circleProgressbar);
		circleProgressbar.setNormalBorderColor(Color.LTGRAY);
		circleProgressbar.setFinishedBorderColor(Color.WHITE);
		//指定是否显示进度文字
		circleProgressbar.setTextVisibility(true);

	}
	
	/**
	 * Each message's obj holds the Integer percent to show, and the chain stops once a message
	 * carrying 100 has been handled.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int progress=(Integer) msg.obj;
			circleProgressbar.setPercent(progress);
			// Example: handling 99 posts a message carrying 100, and handling 100 posts nothing.
			if(progress<100)
			{
				Message message=new Message();
				message.obj=progress+1;
				handler.sendMessageDelayed(message, 10);
			}
		}
		
	};
	
	public void start(View view)
	{
		Message msg=new Message();
		msg.obj=0;
		// Each click starts its own chain, so a click during a running animation sends a second
		// chain of messages alongside the first.
		handler.sendMessageDelayed(msg, 100);
	}

	@Override
	public void onClick(View v) {
		start(v);
	}

}
