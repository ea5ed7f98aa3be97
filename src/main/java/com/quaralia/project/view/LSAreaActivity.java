/*
 * Lets the user pick one of ten areas and saves the choice as four config values under the "WSSB_"
 * keys. Each of the ten views calls change with a fixed position, which writes the area name, area
 * code and two site ids, posts a main-screen refresh event and closes the screen. The static
 * getSiteId and getSiteId_Two give back the same two site ids from an area code alone, so the
 * three tables must be kept in step when an area is added or changed.
 */
package com.quaralia.project.view;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.project.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class LSAreaActivity extends MOABaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_area);
        getNbBar().setNBTitle(getString(R.string.select_area));

        // Views one to ten map in order to positions 0 to 9 in change; a new area needs a view
        // here, a case in change and a matching case in both static lookups.
        findViewById(R.id.one).setOnClickListener(v->change(0));
        findViewById(R.id.two).setOnClickListener(v->change(1));
        findViewById(R.id.three).setOnClickListener(v->change(2));
        findViewById(R.id.four).setOnClickListener(v->change(3));
        findViewById(R.id.five).setOnClickListener(v->change(4));
        findViewById(R.id.six).setOnClickListener(v->change(5));
        findViewById(R.id.seven).setOnClickListener(v->change(6));
        findViewById(R.id.eight).setOnClickListener(v->change(7));
        findViewById(R.id.nine).setOnClickListener(v->change(8));
        findViewById(R.id.ten).setOnClickListener(v->change(9));

    }

    /**
     * Chooses the four values for the tapped position, saves them and leaves. For example,
     * position 1 stores area "540102", siteGuid "021004007003" and siteGuid_two "021004007004",
     * the same pair that getSiteId and getSiteId_Two return for "540102".
     */
    private void change(int position) {
        // A position outside 0 to 9 matches no case, so all four values stay empty and are still
        // written, clearing the saved area.
        String area = "";
        String name = "";
        String siteGuid = "";
        String siteGuid_two = "";
        switch (position) {
            case 0:
                name = "拉萨市";
                area = "540101";
                siteGuid = "021002001";
                siteGuid_two = "021001002";
                break;
            case 1:
                name = "城关区";
                area = "540102";
                siteGuid = "021004007003";
                siteGuid_two = "021004007004";
                break;
            case 2:
                name = "堆龙德庆区";
                area = "540103";
                siteGuid = "021004008004";
                siteGuid_two = "021004008001";
                break;
            case 3:
                name = "达孜区";
                area = "540104";
                siteGuid = "021004004003";
                siteGuid_two = "021004004004";
                break;
            case 4:
                name = "林周县";
                area = "540121";
                siteGuid = "021004004003";
                siteGuid_two = "021004004004";
                break;
            case 5:
                name = "尼木县";
                area = "540123";
                siteGuid = "021004002003";
                siteGuid_two = "021004002004";
                break;
            case 6:
                name = "当雄县";
                area = "540122";
                siteGuid = "021004005003";
                siteGuid_two = "021004005004";
                break;
            case 7:
                name = "曲水县";
                area = "540124";
                siteGuid = "021004003003";
                siteGuid_two = "021004003004";
                break;
            case 8:
                name = "墨竹工卡县";
                area = "540127";
                siteGuid = "021004001003";
                siteGuid_two = "021004001004";
                break;
            case 9:
                name = "高新区";
                area = "540199";
                siteGuid = "021004009004";
                siteGuid_two = "021004009001";
                break;
        }
        // The values are saved before the event is posted, so code that reads these keys in
        // response to the refresh already sees the new area.
        FrmDBService.setConfigValue("WSSB_Area_Name", name);
        FrmDBService.setConfigValue("WSSB_Area", area);
        FrmDBService.setConfigValue("WSSB_SiteGuid", siteGuid);
        FrmDBService.setConfigValue("WSSB_SiteGuid_Two", siteGuid_two);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.TYPE_REFRESH_MAIN));
        finish();
    }

    /**
     * Despite the parameter name, the key is the area code stored under "WSSB_Area", not the area
     * name; an unknown code returns "" and a null argument throws NullPointerException, because
     * switching on a null String does.
     */
    public static String getSiteId(String name) {
        String id = "";
        switch (name) {
            case "540101":
                id = "021002001";
                break;
            case "540102":
                id = "021004007003";
                break;
            case "540103":
                id = "021004008004";
                break;
            case "540104":
                id = "021004004003";
                break;
            case "540121":
                id = "021004004003";
                break;
            case "540122":
                id = "021004005003";
                break;
            case "540123":
                id = "021004002003";
                break;
            case "540124":
                id = "021004003003";
                break;
            case "540127":
                id = "021004001003";
                break;
            case "540199":
                id = "021004009004";
                break;
        }
        return id;
    }

    /**
     * Same lookup as getSiteId but for the second site id, saved by change under
     * "WSSB_SiteGuid_Two".
     */
    public static String getSiteId_Two(String name) {
        String id = "";
        switch (name) {
            case "540101":
                id = "021001002";
                break;
            case "540102":
                id = "021004007004";
                break;
            case "540103":
                id = "021004008001";
                break;
            case "540104":
                id = "021004004004";
                break;
            case "540121":
                id = "021004004004";
                break;
            case "540122":
                id = "021004005004";
                break;
            case "540123":
                id = "021004002004";
                break;
            case "540124":
                id = "021004003004";
                break;
            case "540127":
                id = "021004001004";
                break;
            case "540199":
                id = "021004009001";
                break;
        }
        return id;
    }
}
