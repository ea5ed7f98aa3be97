/*
 * Receives an opened push link and forwards the "url" query parameter from its data URI. If the
 * main screen is running, the url opens directly in BaseWebLoader. If not, the url is saved as the
 * "push_detail_url" config value and the app is started through a fixed launcher component. Either
 * way this screen closes at once, and a new intent delivered to an existing instance goes down the
 * same path.
 */
package com.quaralia.project.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.webloader.BaseWebLoader;

/**
 * 推送透传参数的界面
 */

public class LSPushTranslaterActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAndOpen(getIntent());


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getAndOpen(Intent intent) {
        //从intent的data中取出url参数
        Uri uri = intent.getData();
        // url stays null when there is no data URI or it is not hierarchical, and becomes "" when
        // the "url" parameter is absent.
        String url = null;
        String param1 = null;
        if (uri != null && uri.isHierarchical()) {
            param1 = uri.getQueryParameter("url");

            url = (param1 != null ? param1 : "");
        }
        open(url);
    }

    /**
     * Always finishes this activity after starting the next screen, so it never stays in the back
     * stack.
     */
    public void open(String url) {
        //主界面已启动时直接打开网页
        if (LSMainActivity.isActive){
            // The url goes in the "PAGE_URL" extra; a null or empty url is passed on unchanged.
            Intent intent = new Intent(this, BaseWebLoader.class);
            intent.putExtra("PAGE_URL", url);
            startActivity(intent);
        }else{
            // The url is saved before the launch so it is already stored when the started app
            // runs.
            FrmDBService.setConfigValue("push_detail_url",url);
            //        通过启动页打开应用
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");

            String PACKAGE_NAME = "com.quaralia.mobileframe.wssb.lasazw";
            String launcher_act = "com.quaralia.wssb.actys.WSSBInitActivity";


            ComponentName cn = null;
            try {
                cn = new ComponentName(PACKAGE_NAME, launcher_act);
                intent.setComponent(cn);
                startActivity(intent);
            }catch (Exception e){
                Toast.makeText(this, "页面跳转失败，请检查PACKAGE_NAME及launcer_act配置是否正确!", Toast.LENGTH_SHORT).show();

            }

        }
        finish();
    }


    /**
     * Runs the same extract-and-open path for an intent delivered to an existing instance.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getAndOpen(intent);
    }

}
