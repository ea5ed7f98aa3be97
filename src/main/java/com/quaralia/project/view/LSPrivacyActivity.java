/*
 * Shows either the service agreement or the privacy clause, picked by the "type" extra: "0" means
 * the service agreement and any other value, including none, means the privacy clause. The
 * matching asset file is read, passed through JSONObject and shown in a TextView as HTML.
 */
package com.quaralia.project.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LSPrivacyActivity extends MOABaseActivity {
    TextView tv_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.sydd_privacy_activity);
        // A missing extra gives null, which TextUtils.equals treats as not equal to "0".
        String type = getIntent().getStringExtra("type");
        if(TextUtils.equals("0",type)){
            getNbBar().setNBTitle(getString(R.string.service_title));
        }else{
            getNbBar().setNBTitle(getString(R.string.privacy_title));
        }

        tv_content = findViewById(com.quaralia.push.R.id.tv_content);
        Spanned spanned =Html.fromHtml(getAIUIParams(getActivity(),type));
        tv_content.setText(spanned);

    }

    /**
     * Reads the whole asset into a buffer sized by available(), builds a String with the platform
     * default charset, and returns the JSONObject's toString of it.
     */
    private static String getAIUIParams(Context context,String type) {
        String params = "" ;
        try{
            AssetManager assetManager = context.getResources().getAssets() ;
            InputStream ins;
            if(TextUtils.equals("0",type)){
                ins = assetManager.open("service_agreement_text.html") ;
            }else{
                ins = assetManager.open("privacy_clause_text.html") ;
            }

            byte[] buffer = new byte[ins.available()] ;
            ins.read(buffer) ;
            ins.close() ;

            // params is set before parsing, so if the text is not valid JSON the raw file text is
            // still returned.
            params = new String(buffer) ;
            JSONObject fileData = new JSONObject(params) ;

            params = fileData.toString() ;
        } catch (IOException e) {
            // If the asset cannot be opened, params is still "" and an empty text is shown.
            e.printStackTrace() ;
        }catch (JSONException e) {
            e.printStackTrace() ;
        }
        return  params ;
    }

}
