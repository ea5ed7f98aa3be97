/*
 * Shows one album folder's images in a grid and lets the user tick them. The selection lives in
 * the shared SelectPhotosAction.tempSelectBitmap, so picks add to those made on other picker
 * screens, and the 完成 count reads from it. The activity adds itself to
 * SelectPhotosAction.activityList so that finishActys, run from 完成, closes it with the other
 * picker screens.
 */
package com.quaralia.mobileoa.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中一个文件夹的全部图片（extra：folderName、imageList），点击选中或取消，
 * 选中的图片在 SelectPhotosAction.tempSelectBitmap 中，最多 SelectPhotosAction.num 张；“完成”关闭选图页面
 */
public class FrmShowAllPhotoActivity extends MOABaseActivity implements AdapterView.OnItemClickListener {

	private List<ImageItem> imageList;
	private PhotoAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_selectphotos_showall);
		SelectPhotosAction.activityList.add(this);
		getNbBar().setNBTitle(getIntent().getStringExtra("folderName"));
		imageList = (List<ImageItem>) getIntent().getSerializableExtra("imageList");
		// A missing imageList extra gives an empty grid instead of a null list.
		if (imageList == null) {
			imageList = new ArrayList<ImageItem>();
		}
		GridView gridView = (GridView) findViewById(R.id.gvPhotos);
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		updateOkText();
	}

	private void updateOkText() {
		// Shows the selected and allowed counts; three picked out of nine gives "完成(3/9)".
		getNbBar().nbRightText.setText("完成(" + SelectPhotosAction.tempSelectBitmap.size() + "/"
				+ SelectPhotosAction.num + ")");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
	}

	private int indexOfSelected(ImageItem item) {
		// Matches by imagePath using TextUtils.equals, so another ImageItem with the same path
		// counts as selected. Returns -1 when the path is absent.
		for (int i = 0; i < SelectPhotosAction.tempSelectBitmap.size(); i++) {
			if (TextUtils.equals(SelectPhotosAction.tempSelectBitmap.get(i).imagePath, item.imagePath)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageItem item = imageList.get(position);
		int index = indexOfSelected(item);
		// A selected image is always removed, and an unselected one is added only while below the
		// cap. With num 9 and nine picked, a tenth tap shows the toast and changes nothing.
		if (index >= 0) {
			SelectPhotosAction.tempSelectBitmap.remove(index);
		} else if (SelectPhotosAction.tempSelectBitmap.size() < SelectPhotosAction.num) {
			SelectPhotosAction.tempSelectBitmap.add(item);
		} else {
			EpointToast.showShort(getContext(), "最多选择" + SelectPhotosAction.num + "张图片");
		}
		// Redraws every cell so the check marks follow the shared list, then updates the count.
		adapter.notifyDataSetChanged();
		updateOkText();
	}

	@Override
	public void onNBRight() {
		SelectPhotosAction.finishActys();
	}

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.frm_selectphotos_showall_item, null);
			}
			ImageItem item = imageList.get(position);
			String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
			ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.ivPhoto),
					FrmAction.getImageLoaderOptions(R.drawable.img_camera_no_pictures));
			((ImageView) convertView.findViewById(R.id.ivCheck)).setImageResource(
					indexOfSelected(item) >= 0 ? R.drawable.moa_checked_btn : R.drawable.moa_unchecked_btn);
			return convertView;
		}
	}
}
