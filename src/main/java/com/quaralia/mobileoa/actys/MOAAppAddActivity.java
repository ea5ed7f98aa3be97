/*
 * Shows the app extension list: onCreate prepares the default extension config, sets the layout,
 * then gives the bound list an adapter over MOAAppExtendAction's list.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOAAppExtendAction;
import com.quaralia.mobileoa.adapter.MOAAppListAdapter;

/**
 * 添加常用应用页面
 * 
 */
public class MOAAppAddActivity extends MOABaseActivity
{
    @BindView(R.id.appList)
    ListView appList;

    private MOAAppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default config is set up before getAppExtendList is read below.
        MOAAppExtendAction.initDefaultConfig();
        setLayout(R.layout.moa_appextend);
        adapter = new MOAAppListAdapter(this, MOAAppExtendAction.getAppExtendList());
        appList.setAdapter(adapter);
    }

}
