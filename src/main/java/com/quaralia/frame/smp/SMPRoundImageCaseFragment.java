/*
 * Loads a rounded-image layout and fills its rivPhoto view asynchronously through ImageLoader from
 * a bundled asset, using options built around a default head drawable.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.actys.SMPBaseFragment;

/**
 * 圆角图片控件（RoundedImageView），图片由ImageLoader异步加载
 */
public class SMPRoundImageCaseFragment extends SMPBaseFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before findViewById, since rivPhoto is looked up in this layout.
		setLayout(R.layout.smp_roundimage);
		// The head picture of the app's assets; the default head shows if it cannot be read.
		ImageLoader.getInstance().displayImage("assets://reply-heads.jpg", (ImageView) findViewById(R.id.rivPhoto),
				FrmAction.getImageLoaderOptions(R.drawable.img_man_head_bg));
	}
}
