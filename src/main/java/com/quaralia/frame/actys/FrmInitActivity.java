/*
 * Shows a splash screen with the navigation bar hidden, then after 1000 ms opens FrmLoginActivity
 * and finishes itself.
 */
package com.quaralia.frame.actys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.EpointBaseActivity;

/**
 * desription: 欢迎界面
 **/
public class FrmInitActivity extends EpointBaseActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getEpointNavigationbar().getNavigationBar().setVisibility(View.GONE);
      setLayout(R.layout.frm_initlayout);

      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {

         @Override
         public void run() {
            Intent intent = new Intent(FrmInitActivity.this, FrmLoginActivity.class);
            startActivity(intent);
            // Finishing takes the splash out of the back stack, so Back on the login screen does
            // not return here.
            finish();
         }

      }, 1000);
   }

}
