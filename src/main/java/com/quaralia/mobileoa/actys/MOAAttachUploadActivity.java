/*
 * Shows an editable list of attachments received in the "selectedAttach" extra, lets the user add
 * files from the camera, the image picker, an attachment library screen or a local file chooser,
 * and hands the list back as the activity result on back. Every source ends in addAttachFile,
 * which checks that the file exists and is at most 8 MB, then appends a name/path/size map to
 * mData. The adapter reads mData directly. The camera target is held in attachFile and kept in the
 * saved-state bundle, because its result arrives only after the camera app returns.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.FileUtil;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.utils.PermissionUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.core.utils.PhotoSelector;
import com.quaralia.mobileoa.action.MOAAttachUploadAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.filechoose.FileChooseActivity;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MOAAttachUploadActivity extends MOABaseActivity implements ActionSheet.MenuItemClickListener, MOAChooseAttachListActivity.CheckFileCallBack {
	@BindView(R.id.lv)
	SwipeMenuListView lv;

	/**
	 * Each entry maps "name", "path" and "length" (a formatted size string), the keys that
	 * addAttachFile writes and that the adapter and item click read.
	 */
	private List<HashMap<String, Object>> mData;
	private AttachAdapter mAdapter;
	private MOANetDiskAction netDiskAction;

	private PhotoSelector photoSelector;
	/**
	 * Set just before the camera opens so request code 0 knows where the photo went. addAttachFile
	 * reuses it and then replaces it.
	 */
	private File attachFile;

	private final String CHOOSE_FILE_TAG_MAIL = "CHOOSE_FILE_TAG_MAIL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_email_addattach_layout);
		getNbBar().nbRightText.setText("增加");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		netDiskAction=new MOANetDiskAction(this);
		photoSelector = new PhotoSelector();
		photoSelector.setDirPath(AppUtil.getStoragePrivatePath() + "/upload/");
		// Restores the pending camera path if the activity was recreated while the camera was
		// open, so case 0 in onActivityResult still has a file to add.
		String savedAttachPath = savedInstanceState == null ? null : savedInstanceState.getString("attachFile");
		if (savedAttachPath != null) {
			attachFile = new File(savedAttachPath);
		}
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (attachFile != null) {
			outState.putString("attachFile", attachFile.getPath());
		}
	}

	private void initView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// 设置滑动item的宽度
				deleteItem.setWidth(MOANetDiskAction.dp2px(90, getContext()));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lv.setMenuCreator(creator);
		// The creator adds only one menu item, so index 0 is always the delete action.
		lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						// delete
						mData.remove(position);
						mAdapter.notifyDataSetChanged();
						break;
				}
			}
		});

		// Starts from the caller's list when one is passed. Otherwise it starts from an empty
		// list, so later adds and the adapter never see null.
		mData = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("selectedAttach");
		if (mData == null) {
			mData = new ArrayList<>();
		}
		mAdapter = new AttachAdapter();
		lv.setAdapter(mAdapter);
	}

	@OnItemClick(R.id.lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the tapped attachment by its stored file path.
		FileUtil.doOpenFile(getActivity(), mData.get(position).get("path").toString());
	}

	// ====================选择附件===================================
	@Override
	public void onNBRight() {
		super.onNBRight();
		ActionSheet actionSheet = new ActionSheet(getActivity());
		actionSheet.setCancelButtonTitle("取消");
		actionSheet.addItems("拍照", "相册", "附件库", "本地文件");
		actionSheet.setItemClickListener(this);
		actionSheet.setCancelableOnTouchMenuOutside(true);
		actionSheet.showMenu();
	}


	@Override
	public void onItemClick(int itemPosition) {
		switch (itemPosition) {
			case 0:
				// Names the photo with the current time to the second, for example
				// 20240101120000.jpg, inside the private upload folder.
				attachFile = new File(AppUtil.getStoragePrivatePath() + "/upload", DateUtil.convertDate(new Date(), "yyyyMMddHHmmss") + ".jpg");
				MOAAttachUploadAction.openCamera(getActivity(), attachFile);
				break;
			case 1:
				// 请求缺少的图片读取权限，授权后打开相册
				List<String> pss = new ArrayList<>();
				for (int i = 0; i < PermissionUtil.PERMISSION_MEDIA_IMAGES.length; i++) {
					if (ContextCompat.checkSelfPermission(getActivity(), PermissionUtil.PERMISSION_MEDIA_IMAGES[i]) != PackageManager.PERMISSION_GRANTED) {
						pss.add(PermissionUtil.PERMISSION_MEDIA_IMAGES[i]);
					}
				}
				if (!pss.isEmpty()) {
					ActivityCompat.requestPermissions(getActivity(), pss.toArray(new String[pss.size()]), TYPE_REQUEST_IMAGES);
				} else {
					MOAAttachUploadAction.openPic(getActivity());
				}
				break;
			case 2:
				Intent intent = new Intent(this, MOAChooseAttachManagerActivity.class);
				// The chooser reports back through these static fields. The tag lets
				// checkedCallBack ignore results meant for other screens.
				MOAChooseAttachListActivity.checkFileCallBack = this;
				MOAChooseAttachListActivity.tag = CHOOSE_FILE_TAG_MAIL;
				startActivity(intent);
				break;
			case 3:
				FileChooseActivity.goFileChooseActivity(getActivity(), 2, ThemeConfig.getCurrentSelectedTheme().topbarImage, ThemeConfig.getCurrentSelectedTheme().topbarFilterColor);
				break;
		}
	}
	/*************选择图片*****************/
	private static final int TYPE_REQUEST_IMAGES = 2002;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				// 照相
				if (resultCode == Activity.RESULT_OK) {
					addAttachFile(attachFile.getAbsolutePath());
				}
				break;
			case 1:
				// 从相册选择图片
				if (resultCode == Activity.RESULT_OK) {
					{
						Uri uri = data.getData();
						// Copies every column of the first row into a map, then takes the "_data"
						// column as the file path. A missing column or a missing file shows a
						// toast instead.
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);
						if (cursor != null) {
							cursor.moveToFirst();
							HashMap<String, String> photoInfo = new HashMap<String, String>();
							for (int colunt = 0; colunt < cursor.getColumnCount(); colunt++) {
								photoInfo.put(cursor.getColumnName(colunt), cursor.getString(colunt));
							}
							cursor.close();
							String picpath = photoInfo.get("_data");
							if (picpath != null && new File(picpath).exists()) {
								addAttachFile(picpath);
							} else {
								EpointToast.showShort(getContext(), "您选择的图片不存在");
							}
						}
					}
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						// The chosen file comes back as a "path" string extra.
						String path = data.getStringExtra("path");
						addAttachFile(path);
					}
				}
				break;
		}
	}

	private void addAttachFile(String path) {
		attachFile = new File(path);
		if (attachFile.exists()) {
			long fileSize = MOAAttachUploadAction.getFileSize(attachFile);

			// The cap is 8 × 1024 × 1024 = 8,388,608 bytes, so a 9,000,000-byte file is rejected
			// with a toast and nothing is added.
			if (fileSize <= 8 * 1024 * 1024) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("name", attachFile.getName());
				map.put("path", path);
				map.put("length", MOANetDiskAction.FormetFileSize(fileSize));
				mData.add(map);
				mAdapter.notifyDataSetChanged();
			} else {
				EpointToast.showShort(getContext(), "请选择小于8M的文件!");
			}
		} else {
			EpointToast.showShort(getContext(), "您选择的文件不存在!");
		}
		attachFile = new File("");
	}

	@Override
	public void onNBBack() {
		Intent intent = new Intent(getActivity(), MOAMailEditActivity.class);
		// Uses the same "selectedAttach" key that initView reads, so the caller can pass this list
		// back in on the next visit.
		intent.putExtra("selectedAttach", (Serializable) mData);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through the same path, so leaving always returns the list
		// with RESULT_OK.
		onNBBack();
	}

	// ============================附件库选择返回=================================
	@Override
	public void checkedCallBack(String tag, ArrayList<FrmDownLoadModel> checkedInfoList, HashMap<Integer, FrmDownLoadModel> chooseFileMap) {
		if (CHOOSE_FILE_TAG_MAIL.equals(tag)) {
			for (FrmDownLoadModel info : checkedInfoList) {
				// Each checked item goes through addAttachFile one at a time, so the existence and
				// size checks apply per file. Rejected items only show a toast.
				addAttachFile(info.LocalPath);
			}
		}
	}

	//===========================================================================
	class AttachAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity().getApplicationContext(), R.layout.moa_email_addattach_adapter, null);
				// The holder stores itself as the view's tag, which the getTag call below relies
				// on for both new and recycled views.
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			HashMap<String, Object> data = getItem(position);
			// The icon is chosen from the file name, for example by its extension, through the
			// net-disk action.
			holder.iv_icon.setImageBitmap(netDiskAction.getImgByFileName(data.get("name").toString()));
			holder.tv_name.setText(data.get("name").toString());
			holder.tv_length.setText(data.get("length").toString());
			return convertView;
		}

		class ViewHolder {
			ImageView iv_icon;
			TextView tv_name;
			TextView tv_length;

			public ViewHolder(View view) {
				iv_icon = view.findViewById(R.id.ivAttachIcon);
				tv_name = view.findViewById(R.id.tvFileName);
				tv_length = view.findViewById(R.id.tvFileLength);
				view.setTag(this);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == TYPE_REQUEST_IMAGES) {
			// Opens the picker only if every requested permission is now granted. Otherwise a
			// dialog offers the app's settings screen.
			if (PermissionUtil.checkPermissionAllGranted(getContext(), permissions)) {
				MOAAttachUploadAction.openPic(getActivity());
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Names the image permission only when both the target SDK and the device are at
				// level 33 or higher. Otherwise it names storage.
				builder.setMessage(String.format(getString(com.quaralia.push.R.string.permission_remind_content), getString(com.quaralia.push.R.string.app_name), getString((PhoneUtil.getTargetSdkVersion() >= 33 && Build.VERSION.SDK_INT >= 33) ? R.string.permission_image : com.quaralia.push.R.string.permission_storage), getString(com.quaralia.push.R.string.app_name)));
				builder.setTitle(getString(com.quaralia.push.R.string.permission_request));
				builder.setCancelable(false);
				builder.setNegativeButton(getString(com.quaralia.push.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.setPositiveButton(getString(com.quaralia.push.R.string.permission_goset), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PermissionUtil.goAppSetting(getActivity());
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}
}
