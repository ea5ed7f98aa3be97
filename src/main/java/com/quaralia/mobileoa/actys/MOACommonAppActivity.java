/*
 * Shows a list of recommended apps and downloads a tapped app's package into private storage.
 * onCreate starts a requestor whose callback shows the network status on a null result, or
 * otherwise stores the returned list and attaches the adapter and click listener. The adapter
 * renders that same list, and a click maps the row position into it, builds an apk path from the
 * app's name and downloads only when that path stays within the apps folder.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.net.EpointDownloader;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.model.MOACommonAppModel;
import com.quaralia.mobileoa.task.MOAGetCommonAppListRequestor;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 应用推荐
 *
 */
public class MOACommonAppActivity extends MOABaseActivity implements
		AdapterView.OnItemClickListener {
	ImageLoader imageLoader;

	ListView appList;

	List<MOACommonAppModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		setLayout(R.layout.moa_appextend);
		showProgress();
		MOAGetCommonAppListRequestor requestor = new MOAGetCommonAppListRequestor();
		requestor.refreshHandler = new BaseRequestor.RefreshHandler() {
			@Override
			public void refresh(Object obj) {
				hideProgress();
				if (obj == null) {
					showNetStatus();
				} else {
					list = (List<MOACommonAppModel>) obj;
					appList.setAdapter(new AppListAdapter());
					// The click listener is attached only after list is set, so onItemClick never
					// runs while list is still null.
					appList.setOnItemClickListener(MOACommonAppActivity.this);
				}
			}
		};
		requestor.start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		MOACommonAppModel info = list.get(position);
		String appsDir = AppUtil.getStoragePrivatePath() + "/apps/";
		// For an app named "mail", the package is written to the private storage path followed by
		// /apps/mail.apk.
		String apkPath = appsDir + info.name + ".apk";
		// A name containing segments such as "../" can resolve outside appsDir, and then nothing
		// is downloaded.
		if (!isInsideFolder(new File(appsDir), new File(apkPath))) {
			return;
		}
		EpointDownloader downloader = new EpointDownloader(getActivity(), info.url, apkPath);
		downloader.start();
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			// The trailing separator keeps a sibling folder such as "apps2" from matching "apps"
			// as a plain prefix.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public class ViewHolder {
		public ImageView ivIcon;
		public TextView tvAppTitle;
	}

	class AppListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Recycled rows reuse the holder stored in the view's tag instead of looking their
			// views up again.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.moa_appcommon_adapter, null);
				holder.ivIcon = (ImageView) view.findViewById(com.quaralia.push.R.id.ivIcon);
				holder.tvAppTitle = (TextView) view
						.findViewById(R.id.tvAppTitle);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			MOACommonAppModel model = list.get(position);
			// 加载图片
			imageLoader.displayImage(model.icon, holder.ivIcon,
					FrmAction.getImageLoaderOptions(0, 0, true, true));
			// 应用标题
			holder.tvAppTitle.setText(model.name);
			return view;
		}

	}

}
