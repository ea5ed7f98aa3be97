/*
 * Shows a bottom action sheet from the navigation bar's right button and reports the picked item
 * as a toast. onActivityCreated applies the sheet theme to the host activity and reveals the right
 * button. Each press of that button builds a fresh sheet with two items and this fragment as its
 * click listener, and onItemClick toasts the position it receives.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.EpointToast;

/**
 * 底部箭头菜单
 *
 */
public class SMPActionSheetFragment extends SMPBaseFragment implements ActionSheet.MenuItemClickListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The theme is set here, before any press of the right button can build a sheet from this
        // activity.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
    }

    @Override
	public void onNBRight() {
        // A new sheet is built on every press, so no sheet state carries over from one press to
        // the next.
        ActionSheet actionSheet = new ActionSheet(getActivity());
        actionSheet.setCancelButtonTitle("取消");
        // 设置要在Sheet菜单中显示的项
        actionSheet.addItems("回复", "转发");
        actionSheet.setItemClickListener(this);
        // 设置是否可取消
        actionSheet.setCancelableOnTouchMenuOutside(true);
        // 显示Sheet菜单
        actionSheet.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        // The toast shows the raw position the sheet reports, not the item's title.
        EpointToast.showShort(getContext(), "you select " + itemPosition);
    }
}
