/*
 * Toggles a side menu of six entries, the same three actions listed twice, anchored at the
 * navigation bar's right button. The menu is built on the first press of that button and kept in
 * popupWindow, so later presses only call showOrDismiss on the same instance. Each tap toasts the
 * title at the tapped position.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.EpointSideMenu;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.NbImageView;

/**
 * 智慧标准版侧拉菜单
 *
 */
public class SMPPullMenuFragment extends SMPBaseFragment {
	
	EpointSideMenu popupWindow;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNBRight()
	{
		if(popupWindow==null)
		{
			 // titles and icons must keep the same length and order. Example: position 3 maps back
			 // to 写邮件 with the mail icon.
			 final String[] titles = new String[] { "写邮件", "发公告", "创建日程","写邮件", "发公告", "创建日程" }; 
		     int[] icons = new int[] { R.drawable.moa_email_add_btn, 
		                             R.drawable.moa_announce_btn, 
		                             R.drawable.moa_add_schedule_btn,
		                             R.drawable.moa_email_add_btn, 
		                             R.drawable.moa_announce_btn, 
		                             R.drawable.moa_add_schedule_btn};  
		     
		     NbImageView view=getNbBar().nbRight;
		     // The listener captures titles, so the toast always reads from this six-entry array.
		     popupWindow=new EpointSideMenu(getActivity(), view, titles, icons, new IconClickListener() {
				
				@Override
				public void iconClick(int position) {
					Toast.makeText(getContext(), titles[position], Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		// This runs on every press, including the first press that built the menu.
		popupWindow.showOrDismiss();;
	}
}
