/*
 * Settings screen that lists entries from MOASettingAction, forwards taps to each entry's own
 * listener, and lets the user log out. A contact sync started by synDataAndShowWaitUI reports its
 * progress through a broadcast, which the receiver stores in synPercent. A Handler that reposts
 * itself steps the circular progress display toward that value; at the end it hides the display
 * and refreshes the last-sync entry. The receiver is registered in onCreate and unregistered in
 * onDestroy, where pending handler messages are also dropped.
 */
package com.quaralia.mobileoa.actys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.circleprogressbar.CircleProgressbar;
import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.action.MOASettingAction;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * OA设置
 */
public class MOASettingActivity extends MOABaseActivity implements
		OnItemClickListener {

	ListView setListView;

	TextView quitButton;

	CircleProgressbar circleProgressbar;

	LinearLayout circleProgressbarLayout;

	/**
	 * Entries in display order; the adapter and onItemClick index into this list by position, and
	 * the code below relies on position 3 being the last-sync entry and position 4 the cache-size
	 * entry.
	 */
	List<SetItem> itemList;

	MOAContactAction synAction;
	BroadcastReceiver synPercentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries a fraction that is scaled here to a whole percent, so 0.5
			// becomes 50; a missing extra reads as 0, which ends the progress loop without a
			// success toast.
			float percent = intent.getFloatExtra("Percent", 0);
			synPercent = (int) (percent * 100);
		}
	};

	/**
	 * Starts at 1 so the progress loop keeps running before the first broadcast arrives; a value
	 * of 0 or below stops the loop.
	 */
	private int synPercent = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().setNBTitle("设置");
		setLayout(R.layout.moa_setting);
		setListView.setOnItemClickListener(this);
		MOASettingAction action = new MOASettingAction(this);
		itemList = action.initSetItem();
		setListView.setAdapter(new SetListAdapter());

		quitButton.setText("退出当前账号(" + MOABaseInfo.getUserLoginId() + ")");

		circleProgressbar.setNormalBorderColor(Color.LTGRAY);
		circleProgressbar.setFinishedBorderColor(Color.WHITE);

		IntentFilter filter = new IntentFilter("BroadCast_SynPercent_Action");
		// The receiver stays registered for the activity's lifetime, and the unregister call in
		// onDestroy must stay paired with this one.
		registerReceiver(synPercentReceiver, filter);

		synAction = new MOAContactAction(this);

	}

	/**
	 * Shows the progress views, starts the sync, then seeds the handler loop with a displayed
	 * percent of 0.
	 */
	public void synDataAndShowWaitUI() {
		circleProgressbar.setVisibility(View.VISIBLE);
		circleProgressbarLayout.setVisibility(View.VISIBLE);
		synAction.synData();
		Message handlerMsg = new Message();
		handlerMsg.what = 0;
		handlerMsg.obj = 0;
		handler.sendMessage(handlerMsg);
	}

	// 更新缓存大小
	public void updateCache() {
		// The directory size is multiplied by 1024 before it is formatted, and the formatted text
		// goes into the entry at position 4.
		long fileSize = (long) IOHelp.getDirSize(ImageLoader.getInstance()
				.getDiskCache().getDirectory()) * 1024L;
		SetItem item = itemList.get(4);
		item.tips = MOANetDiskAction.FormetFileSize(fileSize);
		((SetListAdapter) setListView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Each message carries the percent currently shown. While that value is below 100 and
	 * synPercent is positive, the loop reposts itself every 30 ms. It advances one step only when
	 * synPercent is ahead, so the display never passes the reported progress. Example: shown 40
	 * with synPercent 42 draws 40 and reposts 41; with synPercent 41 it then reposts 41 unchanged
	 * until a new broadcast raises synPercent.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int currentPercent = (Integer) msg.obj;
			if (currentPercent < 100 && synPercent > 0) {
				Message m = new Message();
				m.what = 0;
				m.obj = currentPercent;
				// 判断同步百分比是否大于当前显示的百分比
				if (synPercent > currentPercent) {
					circleProgressbar.setPercent(currentPercent);
					currentPercent = currentPercent + 1;
					m.obj = currentPercent;
				}
				handler.sendMessageDelayed(m, 30);
			} else {
				// Reached when the shown value reaches 100 or synPercent is 0 or below; only a
				// positive synPercent is treated as success.
				circleProgressbar.setVisibility(View.GONE);
				circleProgressbarLayout.setVisibility(View.GONE);
				if (synPercent > 0) {
					ToastUtil.toastShort(getActivity(), "同步成功");
					// Checks that the list and its adapter still exist, then reads the sync time
					// from the config key Key_Syn_Time into the entry at position 3.
					if (setListView != null
							&& setListView.getAdapter() != null) {
						// 更新最后同步时间
						SetItem item = (SetItem) setListView.getAdapter()
								.getItem(3);
						item.tips = FrmDBService
								.getConfigValue("Key_Syn_Time");
						((SetListAdapter) setListView.getAdapter())
								.notifyDataSetChanged();
					}

				}
			}
		}

	};

	public void quitLogin() {
		MOACommonAction.quitUserPage(getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each SetItem carries its own click action, so the behaviour of each row is decided by
		// the list that MOASettingAction builds.
		itemList.get(position).listener.click();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the queued messages stops the 30 ms progress loop from touching views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(synPercentReceiver);
	}

	class SetListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; otherwise the holder kept
			// in the view's tag avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.moa_setlist_adapter, null);
				holder.titleItem = (TextView) convertView
						.findViewById(R.id.titleItem);
				holder.ivArrow = (ImageView) convertView
						.findViewById(R.id.ivArrow);
				holder.tipsItem = (TextView) convertView
						.findViewById(R.id.tipsItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SetItem item = itemList.get(position);
			holder.titleItem.setText(item.title);
			holder.tipsItem.setText(item.tips);
			return convertView;
		}

	}

	public class ViewHolder {

		public TextView titleItem;

		public ImageView ivArrow;

		public TextView tipsItem;
	}
}
