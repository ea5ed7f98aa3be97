/*
 * Lists system alerts and lets the user dismiss them. getAlertList starts a task for page 1 of
 * size 20. refresh receives both task replies by id, refills alerts, redraws, toggles the empty
 * text and sets the count on tab 0 of the main tab bar. Tapping a row, or the 清空 button, sends
 * MessageItemGuid values to the no-remind task, and its reply triggers a fresh load. alerts is the
 * one list read by both the adapter and the click handlers.
 */
package com.quaralia.mobileoa.frgs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.task.MOAOnlineMessage_GetSysAlertMessageListTask;
import com.quaralia.mobileoa.task.MOAOnlineMessage_NoRemindTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * “提醒”标签：系统提醒列表（UserArea.InfoList[].Info：MessageItemGuid、Title、GenerateDate）。
 * 点击一条提醒即不再提醒该条，“清空”不再提醒列表中的全部
 */
public class FrmMessage2AlertsFragment extends MOABaseFragment implements BaseTask.BaseTaskCallBack,
		AdapterView.OnItemClickListener {

	/**
	 * These ids come back in refresh to tell the two replies apart, so they must differ.
	 */
	private final int GetListTask_ID = 1;
	private final int NoRemindTask_ID = 2;

	private ListView lvAlerts;
	private TextView tvEmpty;
	/**
	 * Positions from the ListView index straight into this list. It is cleared and refilled on
	 * every list reply.
	 */
	private List<JsonObject> alerts = new ArrayList<JsonObject>();
	private AlertAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.frm_message_alerts);
		lvAlerts = (ListView) findViewById(R.id.lvAlerts);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		adapter = new AlertAdapter();
		lvAlerts.setAdapter(adapter);
		lvAlerts.setOnItemClickListener(this);
		getAlertList();
	}

	@Override
	public void onResume() {
		super.onResume();
		getNbBar().setNBTitle("提醒");
		getNbBar().nbBack.setVisibility(View.GONE);
		getNbBar().nbRightText.setText("清空");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fetches the list afresh each time the fragment becomes visible again.
		if (!hidden) {
			getAlertList();
		}
	}

	private void getAlertList() {
		// This showLoading is matched by hideLoading at the top of refresh, which runs for both
		// tasks before the reply is checked.
		showLoading();
		MOAOnlineMessage_GetSysAlertMessageListTask task = new MOAOnlineMessage_GetSysAlertMessageListTask(
				GetListTask_ID, this);
		// Only page 1 of size 20 is requested, so the list, the badge and 清空 cover only what that
		// page returns.
		task.CurrentPageIndex = "1";
		task.PageSize = "20";
		task.start();
	}

	private void noRemind(String[] guids) {
		showLoading();
		MOAOnlineMessage_NoRemindTask task = new MOAOnlineMessage_NoRemindTask(NoRemindTask_ID, this);
		task.msgGuids = guids;
		task.start();
	}

	@Override
	public void onNBRight() {
		// Nothing is sent when no alerts are loaded. Otherwise every loaded guid goes into one
		// request, and a missing guid becomes "".
		if (alerts.isEmpty()) {
			return;
		}
		String[] guids = new String[alerts.size()];
		for (int i = 0; i < alerts.size(); i++) {
			guids[i] = getString(alerts.get(i), "MessageItemGuid");
		}
		noRemind(guids);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		noRemind(new String[] { getString(alerts.get(position), "MessageItemGuid") });
	}

	@Override
	public void refresh(int taskId, Object obj) {
		hideLoading();
		// On a failed reply, refresh stops here after hiding the loading view, leaving the old
		// list and badge in place.
		if (!MOACommonAction.checkReturn(obj, true, getActivity())) {
			return;
		}
		if (taskId == GetListTask_ID) {
			alerts.clear();
			// If InfoList is missing or not an array, the loop is skipped and the list stays
			// empty. That shows tvEmpty and passes "" to changeTips.
			JsonElement list = ((JsonObject) obj).getAsJsonObject("UserArea").get("InfoList");
			if (list instanceof JsonArray) {
				for (JsonElement e : (JsonArray) list) {
					alerts.add(e.getAsJsonObject().getAsJsonObject("Info"));
				}
			}
			adapter.notifyDataSetChanged();
			tvEmpty.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
			if (FrmMainTabbarFragment.mainTabbarFragment != null) {
				// The badge gets the count as text: 3 alerts give "3", and none gives "".
				FrmMainTabbarFragment.mainTabbarFragment.changeTips(0, alerts.isEmpty() ? "" : alerts.size() + "");
			}
		} else if (taskId == NoRemindTask_ID) {
			// The list is reloaded from the server rather than edited locally after a no-remind
			// reply.
			getAlertList();
		}
	}

	/**
	 * Returns "" for a missing or JSON-null member, so text views and the guid array get no null.
	 */
	private static String getString(JsonObject json, String name) {
		JsonElement e = json.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	class AlertAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alerts.size();
		}

		@Override
		public Object getItem(int position) {
			return alerts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.frm_message_alerts_item, null);
			}
			JsonObject item = alerts.get(position);
			((TextView) convertView.findViewById(R.id.tvTitle)).setText(getString(item, "Title"));
			((TextView) convertView.findViewById(R.id.tvDate)).setText(getString(item, "GenerateDate"));
			return convertView;
		}
	}
}
