/*
 * Shows the about screen: onCreate titles the bar, sets the layout, then fills the app-name view
 * with the app name and installed version, and a tap on the intro entry opens the intro pages.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.action.MOAIntroAction;

/**
 * 关于我们
 */
public class MOAAboutActivity extends MOABaseActivity
{
    @BindView(R.id.tv_appname)
    TextView tvAppname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("关于我们");
        setLayout(R.layout.moa_about_layout);
        // This runs after setLayout so the tv_appname view exists; the text is the app name, a
        // space, "V", then the version name.
        tvAppname.setText(getString(com.quaralia.push.R.string.app_name) + " V" + PhoneUtil.getVersionName(this));
    }

    public void onClickInitpage(View v)
    {
        MOAIntroAction.openIntroPage(getActivity());
    }

}
