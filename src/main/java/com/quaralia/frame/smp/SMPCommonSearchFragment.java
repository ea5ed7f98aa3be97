/*
 * Opens the shared search screen from the navigation bar's right button and shows the entered
 * keyword in a text view. onActivityCreated must run first so that tvResult exists before
 * searchResult writes to it. Cancelling leaves the previous text unchanged.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity.EpointCommonSearchListener;

/**
 * 智慧标准版通用搜索</br> 
 *
 */
public class SMPCommonSearchFragment extends SMPBaseFragment {
	TextView tvResult;
      @Override
      public void onActivityCreated(Bundle savedInstanceState) {
    	  super.onActivityCreated(savedInstanceState);
    	  setLayout(R.layout.smp_commonsearch);
    	  tvResult=(TextView) findViewById(R.id.tvResult);
    	  getNbBar().nbRight.setImageResource(R.drawable.img_nav_search2);
		  getNbBar().nbRight.setVisibility(View.VISIBLE);
      }
      
      @Override
  	public void onNBRight() {
  		EpointCommonSearchActivity.commonSearch(getActivity(), "姓名/拼音首字母", new EpointCommonSearchListener() {
			
			@Override
			public void searchResult(String keyWord) {
				// Each result replaces the whole text with the label followed by the keyword.
				tvResult.setText("关键字:"+keyWord );
			}
			
			@Override
			public void searchCancel() {
			}
		});
  	}
}
