/*
 * Demonstrates a paged list screen built on FrmListActivity. initAdapter registers
 * MOACommonAppModel and binds dataList to an icon-and-title adapter, and getData starts a
 * FrmTestTask for the current page and keyword, with this activity as its refresh handler. Tapping
 * a row toasts the model's name. Swiping a row reveals the two buttons built in createMenu, and
 * menuClik reports their clicks by button index. The casts in itemClick and menuClik depend on
 * dataList holding MOACommonAppModel entries.
 */
package com.quaralia.frame.smp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.actys.common.FrmListActivity;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.frame.task.FrmTestTask;
import com.quaralia.mobileoa.model.MOACommonAppModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuItem;

import java.util.List;

/**
 * 智慧标准版列表（ListView）</br> 
 * 智慧标准版包含功能有: 1、列表列元素定制；2、列表AdapterView定制;
 *   3、列表项单击添加功能;4、列表项滑动触发多个按钮；5、分页，下拉刷新；
 *
 */
public class SMPCommonListViewActivity extends FrmListActivity {
	@Override
	public void initAdapter() {
		// 注册model映射关系
		setModel(MOACommonAppModel.class);
		// The adapter keeps a reference to dataList, not a copy, so getCount and getView see
		// whatever that list holds when they run.
		adapter = new AppListAdapter(getActivity(), dataList);
	}

	@Override
	public void getData() {//必须实现
		// Each call requests one page of 20 rows for currentPageIndex and keyWord, and results
		// come back through this activity as refreshHandler.
		FrmTestTask task = new FrmTestTask();
		task.currentPageIndex = currentPageIndex;
		task.pageSize = 20;
		task.keyWord = keyWord;
		task.refreshHandler = this;
		task.start();
	}

	/**
	 * Stored in each row's tag so that a recycled row skips its findViewById lookups.
	 */
	public class ViewHolder {// 这个ViewHolder 保存了列表项的元素信息
		public ImageView ivIcon;// 列表项中的icon
		public TextView tvAppTitle;// 列表项中的TextView

	}

	class AppListAdapter extends BaseAdapter {
		private ImageLoader imageLoader;
		private List<MOACommonAppModel> list;
		private Context con;

		public AppListAdapter(Context con, List<MOACommonAppModel> list) {
			this.con = con;
			this.list = list;
			imageLoader = ImageLoader.getInstance();

		}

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
			ViewHolder holder = null;
			// A null convertView means there is no row to recycle, so the row layout is inflated
			// and a holder built for it. Otherwise the holder kept in the tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.moa_appcommon_adapter, null);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.ivIcon);
				holder.tvAppTitle = (TextView) convertView
						.findViewById(R.id.tvAppTitle);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Binding runs for new and recycled rows alike, so a reused row always shows the data
			// for the current position.
			MOACommonAppModel temp = list.get(position);
			// The icon is loaded asynchronously from the model's icon value through the shared
			// ImageLoader instance.
			imageLoader.displayImage(temp.icon, holder.ivIcon,
					FrmAction.getImageLoaderOptions(0, 0, true, true));
			holder.tvAppTitle.setText(temp.name);
			return convertView;
		}
	}

	// 可选实现
	@Override
	public void createMenu(SwipeMenu menu) {//创建菜单，一个项多个按钮
		super.createMenu(menu);
		// Items added by the base menu are cleared, so the swipe menu holds only the two buttons
		// below: Open at index 0 and delete at index 1.
		menu.removeAllItem();
		SwipeMenuItem openItem = new SwipeMenuItem(getActivity()
				.getApplicationContext());
		// set item background
		openItem.setBackground(new ColorDrawable(Color
				.rgb(0xC9, 0xC9, 0xCE)));
		// set item width
		openItem.setWidth(DensityUtil.dip2px(getActivity(), 90));
		// set item title
		openItem.setTitle("Open");
		// set item title fontsize
		openItem.setTitleSize(18);
		// set item title font color
		openItem.setTitleColor(Color.WHITE);
		// add to menu
		menu.addMenuItem(openItem);

		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
				.getApplicationContext());
		// set item background
		deleteItem.setBackground(new ColorDrawable(Color.rgb(
				0xF9, 0x3F, 0x25)));
		// set item width
		deleteItem.setWidth(DensityUtil.dip2px(getActivity(), 90));
		// set a icon
		deleteItem.setIcon(R.drawable.ic_delete);
		// add to menu
		menu.addMenuItem(deleteItem);
	}

	@Override
	public void itemClick(AdapterView<?> parent, View view, int position) {
		// The base handling runs first, then the tapped row's name is toasted.
		super.itemClick(parent, view, position);
		EpointToast.showShort(getActivity(), ((MOACommonAppModel) dataList.get(position)).name);
	}
	
	// 可选实现
	@Override
	public void menuClik(int position, SwipeMenu menu, int index) {
		super.menuClik(position, menu, index);
		// index is the button's position in the swipe menu: 0 is Open and 1 is the delete icon.
		// Any other index is ignored. Example: clicking Open on a row named A toasts 点击0A.
		switch (index) {
		case 0:
			EpointToast.showShort(getActivity(),"点击"+index+((MOACommonAppModel) dataList.get(position)).name);

			break;
		case 1:
			EpointToast.showShort(getActivity(), "点击"+index+((MOACommonAppModel) dataList.get(position)).name);
			break;
		}
	}

}
