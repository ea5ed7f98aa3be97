/*
 * Lets the user pick people, one or many, from the organisation tree, their own address book, a
 * keyword search or a list passed in by the caller. The chosen users live in checkObject, keyed by
 * UserGuid. Every time data is replaced, initCheckStatus copies that membership into each row's
 * "check" flag before the adapter is given the list. ouGuidCacheList records the drill-down path
 * of OU guids, with "" for the root, and backAction pops it. Address-book lists load
 * asynchronously: showProgress, then a contactAction request, then the result arrives in refresh
 * by task id. Results leave through the static checkCallBack or singleCheckCallBack, which a
 * caller sets before starting this screen.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointGridPopView;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.adapter.MOAContactOuAdapter;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 按组织机构选择人员 单选、多选。
 */
public class MOAChoosePersonActivity extends MOABaseActivity implements
		View.OnClickListener, FrmSearchBar.SearchActionListener,
		AdapterView.OnItemClickListener, BaseTask.BaseTaskCallBack {
	/**
	 * 单选时传入的消息内容key
	 */
	public static final String Choose_Tag_Single = "Choose_Tag_Single";

	/**
	 * 消息类型
	 */
	public static final String MsgType = "MsgType";

	/**
	 * 已选用户列表传入key
	 */
	public static final String CheckObjct = "CheckObjct";

	/**
	 * 过滤人员guid传入key
	 */
	public static final String TransactorFilterUserGuidsTAG = "TransactorFilterUserGuids";

	/**
	 * 过滤人员名称传入key
	 */
	public static final String TransactorFilterUserNamesTAG = "TransactorFilterUserNames";

	/**
	 * 回调标记
	 */
	public static final String CheckTag = "CheckTag";

	/**
	 * Value of the CheckTag extra. It is passed back unchanged as the first argument of both
	 * callbacks, so a caller can tell its requests apart.
	 */
	String Tag;

	MOAContactAction contactAction;

	MOAContactOuAdapter adapter;

	// All Users datas
	ArrayList<HashMap<String, Object>> data;

	// Checked users datas
	HashMap<String, Object> checkObject;

	// checked callback
	public static CheckCallBack checkCallBack;

	// 单选回调
	public static SingleCheckCallBack singleCheckCallBack;

	/**
	 * True when the Choose_Tag_Single extra was supplied; a tap on a user then ends the screen
	 * instead of toggling a check.
	 */
	boolean isSingleChoose;

	/**
	 * True while the address book is shown; it changes how ou rows are opened and how back works.
	 */
	boolean isGroup;

	String groupGuid;

	TextView backTv;

	TextView checkAllTv;

	TextView clearTv;

	ImageView operatorIv;

	ListView listView;

	// 弹出菜单
	EpointGridPopView popupWindow;

	// 弹出菜单所跟的线
	View line;

	// 回退列表缓存
	ArrayList<String> ouGuidCacheList;

	/**
	 * Content shown in the send confirmation: plain text, a file path or a local image path,
	 * depending on singleChooseMsgType.
	 */
	String singleChooseMsg;

	/**
	 * Stays -1 unless a MsgType extra was given; any other value makes a single-choice tap ask for
	 * confirmation first.
	 */
	int singleChooseMsgType = -1;

	/**
	 * Semicolon-separated names, paired by index with TransactorFilterUserGuids.
	 */
	String TransactorFilterUserNames;

	String TransactorFilterUserGuids;

	LinearLayout topBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView reads the view fields, so it must run after the layout is set.
		setLayout(R.layout.moa_chooseperson);

		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// The search bar reports typed keywords back through search(key).
		new FrmSearchBar(getRootView(), this);
		getNbBar().setNBTitle("人员选择");
		backTv.setOnClickListener(this);
		checkAllTv.setOnClickListener(this);
		clearTv.setOnClickListener(this);
		operatorIv.setOnClickListener(this);

		Tag = getIntent().getStringExtra(CheckTag);
		TransactorFilterUserNames = getIntent().getStringExtra(
				TransactorFilterUserNamesTAG);
		TransactorFilterUserGuids = getIntent().getStringExtra(
				TransactorFilterUserGuidsTAG);

		singleChooseMsg = getIntent().getStringExtra(Choose_Tag_Single);
		// Preselected users from the caller, mapping UserGuid to that user's row map.
		checkObject = (HashMap<String, Object>) getIntent()
				.getSerializableExtra(CheckObjct);
		// 保证不为空
		if (checkObject == null) {
			checkObject = new HashMap<String, Object>();
		}
		ouGuidCacheList = new ArrayList<String>();
		// "" stands for the top-level OU, so a fresh path has one entry and onNBBack treats it as
		// the root.
		ouGuidCacheList.add("");
		listView.setOnItemClickListener(this);
		contactAction = new MOAContactAction(
				(MOABaseActivity) MOAChoosePersonActivity.this.getActivity());

		// process data
		if (TransactorFilterUserNames != null
				&& !"".equals(TransactorFilterUserNames.trim()))
			dealTransactiorFilter();
		else
			data = contactAction.getAllUserByOuGuid("");
		// Flags must be set before the adapter is built; for example, if checkObject holds "g1",
		// the row whose UserGuid is "g1" starts with check=true.
		initCheckStatus();
		adapter = new MOAContactOuAdapter(data,
				MOAChoosePersonActivity.this.getActivity());

		if (singleChooseMsg != null) {
			if (getIntent().hasExtra(MsgType)) {
				// getIntExtra alone would give 0 when the key is missing, so hasExtra keeps the -1
				// that means "no confirmation".
				singleChooseMsgType = getIntent().getIntExtra(MsgType, 0);
			}
			isSingleChoose = true;
			adapter.setSingleChoose();
			// Single choice ends on the first tap, so the confirm button is hidden.
			getNbBar().nbRightText.setVisibility(View.GONE);
		} else {
			isSingleChoose = false;
			getNbBar().nbRightText.setVisibility(View.VISIBLE);
			// The button shows the selected count; with three preselected users it reads "确定(3)".
			getNbBar().nbRightText.setText("确定(" + checkObject.size() + ")");
		}
		listView.setAdapter(adapter);
	}

	// 只显示传入的过滤人员

	private void dealTransactiorFilter() {
		{
			// The top bar is hidden in filter mode.
			this.topBar.setVisibility(View.GONE);
		}
		// 创建人员List
		String[] names = TransactorFilterUserNames.split(";");
		// Rows pair names and guids by index: "A;B" with "g1;g2" gives rows A/g1 and B/g2. Each
		// row is typed "user", so none can be opened.
		String[] guids = TransactorFilterUserGuids.split(";");
		// On the first call from initView nothing has been loaded yet, so the list is created
		// here.
		if (data == null) {
			data = new ArrayList<HashMap<String, Object>>();
		}
		data.clear();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> thiz = new HashMap<String, Object>();
			thiz.put("DisplayName", names[i]);
			thiz.put("UserGuid", guids[i]);
			thiz.put("Title", "");
			thiz.put("type", "user");
			data.add(thiz);
		}
	}

	@Override
	public void onClick(View v) {
		if (operatorIv == v) {
			// The popup is built only on the first press and reused afterwards; menu entries are
			// matched by their title text.
			if (popupWindow == null) {
				final String[] titles = { "所有部门", "我的部门", "我的地址簿", "已选" };
				int[] icons = { R.drawable.moa_branch_btn,
						R.drawable.moa_my_branch_btn,
						R.drawable.moa_my_address_btn,
						R.drawable.moa_all_checked_btn };

				popupWindow = new EpointGridPopView(getActivity(), line,
						titles, icons, new IconClickListener() {

							@Override
							public void iconClick(int position) {
								// Both department views load synchronously and leave
								// ouGuidCacheList as it is.
								if (titles[position].equals("所有部门")) {
									isGroup = false;
									data = contactAction.getAllUserByOuGuid("");
									initCheckStatus();
									// itemClickFlag is false when a new list is shown and true
									// when only check flags changed.
									adapter.itemClickFlag = false;
									adapter.setData(data);
								} else if (titles[position].equals("我的部门")) {
									isGroup = false;
									data = contactAction
											.getAllUserByOuGuid(MOABaseInfo
													.getOUGuid());
									initCheckStatus();
									adapter.itemClickFlag = false;
									adapter.setData(data);
								} else if (titles[position].equals("我的地址簿")) {
									// Resets the path to the root and requests the group list; the
									// rows arrive later in refresh.
									ouGuidCacheList.clear();
									ouGuidCacheList.add("");
									groupGuid = "";
									isGroup = true;
									showProgress();
									contactAction.getMyAddressGroup();
								} else if (titles[position].equals("已选")) {
									// Rebuilds the list from checkObject's values. These are the
									// row maps stored when users were checked, so each comes back
									// flagged true.
									Iterator<String> iterator = checkObject
											.keySet().iterator();
									data.clear();
									while (iterator.hasNext()) {
										String key = iterator.next();
										HashMap<String, Object> thiz = (HashMap<String, Object>) checkObject
												.get(key);
										data.add(thiz);
									}
									initCheckStatus();
									adapter.itemClickFlag = false;
									adapter.setData(data);
								}
								operatorIv.setColorFilter(null);
							}
						});
				popupWindow.setNumColumns(4);
			}
			// The icon is tinted while the popup is open; onPopDismiss removes the tint.
			operatorIv.setColorFilter(Color.parseColor("#7bbfea"));
			topBar.setBackgroundColor(Color.WHITE);
			popupWindow.showOrDismiss();
			line.clearAnimation();

			// 设置背景透明度
			popupWindow.backgroundAlpha(1.0f);

			popupWindow.setCallBack(new EpointGridPopView.CallBack() {

				@Override
				public void onPopDismiss() {
					operatorIv.setColorFilter(null);
					line.clearAnimation();
					topBar.setBackgroundColor(Color.TRANSPARENT);
				}
			});
		} else if (backTv == v) {
			backAction();
		} else if (checkAllTv == v) {
			checkAllAction();
		} else if (clearTv == v) {
			clearAction();
		}
	}

	/**
	 * Converts each checked row map to an MOAUserModel through contactAction, then hands over both
	 * the list and the raw map. With no callback set, nothing is reported.
	 */
	void callBackActivty() {
		ArrayList<MOAUserModel> thiz = new ArrayList<MOAUserModel>();
		Iterator<String> iterator = checkObject.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			HashMap<String, Object> map = (HashMap<String, Object>) checkObject
					.get(key);
			MOAUserModel model = contactAction.getUserModelByMap(map);
			thiz.add(model);
		}
		if (MOAChoosePersonActivity.checkCallBack != null)
			MOAChoosePersonActivity.checkCallBack.checkedCallBack(Tag, thiz,
					checkObject);
	}

	/**
	 * 选择完毕
	 */
	@Override
	public void onNBRight() {
		// The callback runs before finish so the caller gets the selection while this screen still
		// exists.
		callBackActivty();
		finish();
	}

	/**
	 * 后退
	 */
	@Override
	public void onNBBack() {
		// At the root (path size 0 or 1) back leaves the screen; deeper, it steps up one level.
		if (ouGuidCacheList.size() <= 1) {
			super.onNBBack();
		} else {
			backAction();
		}
	}

	@Override
	public void search(String key) {
		// An empty keyword returns to the root list instead of searching.
		if (TextUtils.isEmpty(key)) {
			data = contactAction.getAllUserByOuGuid("");
			initCheckStatus();
		} else {
			data = contactAction.getUserByKeyWord(key);
			initCheckStatus();
		}
		adapter.setData(data);

		// backAction can empty the path at the root, so the root entry is put back here.
		if (ouGuidCacheList.size() == 0) {
			ouGuidCacheList.add("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes data directly, so the adapter must show data in the same order.
		HashMap<String, Object> itemData = data.get(position);
		if ("ou".equals(itemData.get("type"))) {
			// Address-book groups load asynchronously and push their guid; OUs load at once and
			// are pushed before the load.
			if (isGroup) {
				showProgress();
				groupGuid = itemData.get("OUGuid").toString();
				contactAction.getMyAddressBook(groupGuid);
				ouGuidCacheList.add(groupGuid);
			} else {
				String ouGuid = itemData.get("OUGuid").toString();
				ouGuidCacheList.add(ouGuid);

				data = contactAction.getAllUserByOuGuid(ouGuid);
				initCheckStatus();
				adapter.itemClickFlag = false;
				adapter.setData(data);
			}
		} else if (-1 != singleChooseMsgType) {
			if (isSingleChoose) {
				final MOAUserModel model = contactAction
						.getUserModelByMap(itemData);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("发送到: " + model.DisplayName);
				alertDialog.setPositiveButton("取消", null);

				alertDialog.setNegativeButton("发送",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (singleCheckCallBack != null)
									singleCheckCallBack.singleCheckCallBack(
											Tag, model);
								finish();
							}
						});

				if (singleChooseMsgType == 0) {
					alertDialog.setMessage(singleChooseMsg);
				} else if (singleChooseMsgType == 2) {
					alertDialog.setMessage("文件: "
							+ singleChooseMsg.substring(
									singleChooseMsg.lastIndexOf("/") + 1,
									singleChooseMsg.length()));
				} else if (singleChooseMsgType == 3) {
					alertDialog.setMessage("[语音]");
				} else if (singleChooseMsgType == 1) {
					ImageView img = new ImageView(this);
					ImageLoader imageLoader;
					imageLoader = ImageLoader.getInstance();
					imageLoader
							.displayImage(
									"file://" + singleChooseMsg,
									img,
									FrmAction.getImageLoaderOptions(0,
											R.drawable.img_loading, false, false));
					alertDialog.setView(img);
				}
				alertDialog.show();
			}
		} else if (isSingleChoose) {
			// Plain single choice reports the tapped user and closes at once.
			MOAUserModel model = contactAction.getUserModelByMap(itemData);
			if (singleCheckCallBack != null)
				singleCheckCallBack.singleCheckCallBack(Tag, model);
			finish();
		} else {
			// Multi choice toggles the flag and adds or removes the row in checkObject under its
			// UserGuid string. The cast relies on initCheckStatus having set "check" on every user
			// row.
			if ((Boolean) itemData.get("check")) {
				itemData.put("check", false);
				checkObject.remove(itemData.get("UserGuid").toString());
			} else {
				itemData.put("check", true);
				checkObject.put(itemData.get("UserGuid").toString(), itemData);
			}
			adapter.itemClickFlag = true;
			adapter.setData(data);
			updateCheckSize();
		}
	}

	/**
	 * 根据已选列表设置每个人员Item的选中状态
	 */
	void initCheckStatus() {
		// Only "user" rows get a flag; ou rows are left as they are.
		for (HashMap<String, Object> childItemData : data) {
			if ("user".equals(childItemData.get("type"))) {
				if (checkObject.containsKey(childItemData.get("UserGuid"))) {
					childItemData.put("check", true);
				} else {
					childItemData.put("check", false);
				}
			}
		}
	}

	void updateCheckSize() {
		getNbBar().nbRightText.setText("确定(" + checkObject.size() + ")");
	}

	void checkAllAction() {
		// Only rows in the current list are checked. A user already selected is overwritten under
		// the same key, so the count does not grow twice.
		for (HashMap<String, Object> childItemData : data) {
			if ("user".equals(childItemData.get("type"))) {
				childItemData.put("check", true);
				checkObject
						.put(childItemData.get("UserGuid").toString(),
								childItemData);
			}
		}
		adapter.itemClickFlag = true;
		adapter.setData(data);

		updateCheckSize();
	}

	/**
	 * Flags are cleared on the visible rows, but checkObject is emptied completely, including
	 * users from other lists.
	 */
	void clearAction() {
		for (HashMap<String, Object> childItemData : data) {
			if ("user".equals(childItemData.get("type"))) {
				childItemData.put("check", false);
			}
		}
		checkObject.clear();
		adapter.itemClickFlag = true;
		adapter.setData(data);

		updateCheckSize();
	}

	void backAction() {
		// In the address book, back always returns to the group list instead of popping one level.
		if (isGroup) {
			ouGuidCacheList.clear();
			ouGuidCacheList.add("");
			showProgress();
			contactAction.getMyAddressGroup();
		} else {
			// At the root the path is emptied, so a following onNBBack (size 0) leaves the screen.
			if (ouGuidCacheList.size() <= 1) {
				ouGuidCacheList.clear();
				data = contactAction.getAllUserByOuGuid("");
				initCheckStatus();
				adapter.setData(data);
			} else {
				// Pops one level: path ["", "A", "B"] loads "A" and becomes ["", "A"]; ["", "A"]
				// loads "" and is then cleared to [].
				String ouGuid = ouGuidCacheList.get(ouGuidCacheList.size() - 2);
				ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
				data = contactAction.getAllUserByOuGuid(ouGuid);
				initCheckStatus();
				adapter.setData(data);
				if ("".equals(ouGuid))
					ouGuidCacheList.clear();
			}
		}
	}

	/************************************Action CallBack*****************************************************/

	@Override
	public void refresh(final int taskId, final Object obj) {
		// Hides the progress shown before each address-book request; deal picks the list parser by
		// taskId.
		hideProgress();
		new FrmTaskDealFlow(this, (JsonObject) obj,
				new FrmTaskDealFlow.BusinessOperation() {

					@Override
					public void deal() {
						// 12291: 地址簿分组列表
						if (taskId == 12291) {
							data = contactAction.getMyAddressBookList(contactAction.getGroupListByJson((JsonObject) obj));
							initCheckStatus();
							adapter.setData(data);
							if(data.size()==0){
								ToastUtil.toastShort(getContext(), "暂无人员信息");
							}
						// 12292: 地址簿人员列表
						} else if (taskId == 12292) {
							data = contactAction.getMyAddressBookList(contactAction.getBookListByJson((JsonObject) obj));
							initCheckStatus();
							adapter.setData(data);
							if(data.size()==0){
								ToastUtil.toastShort(getContext(), "暂无人员信息");
							}
						}
					}
				}, null, null, null).dealFlow();
	}

	/**
	 * Multi-choice result: the Tag, the selected users as models, and the raw map of row maps
	 * keyed by UserGuid.
	 */
	public interface CheckCallBack {
		public void checkedCallBack(String Tag,
				ArrayList<MOAUserModel> thiz,
				HashMap<String, Object> checkObject);
	}

	/**
	 * Single-choice result: the Tag and the one user picked.
	 */
	public interface SingleCheckCallBack {
		public void singleCheckCallBack(String Tag, MOAUserModel thiz);
	}
}
