package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.frame.R;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.model.MOAFlowInfoModel;

public class MOATodoStepActivity extends MOABaseActivity  {
    WebView webStep;
    MOATodoAction moaTodoAction;
    int StepSize = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moaTodoAction = new MOATodoAction(this);
        setLayout(R.layout.moa_todo_step);
        getNbBar().setNBTitle("步骤");
        // The WebView is configured and the page is built before loading, because
        // loadDataWithBaseURL reads htmlpage as setStepView left it.
        setWebView();
        setStepView();
        webStep.loadDataWithBaseURL(null,htmlpage, "text/html", "utf-8", null);
    }

    /**
     * Page template with a single %s inside the <ul>, where setStepView puts the concatenated step
     * items.
     */
    String htmlpage =
            "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\">" +
            "    <head>" +
            "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
            "        <title>时间轴 </title>" +
            "        <script src=\"file:///android_asset/js/modernizr.custom.js\"></script>" +
            "        <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/default.css\" />" +
            "        <!--必要样式-->" +
            "        <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/component.css\" />" +
            "    </head>" +
            "    <body>" +
            "        <div class=\"container\">" +
            "             <div class=\"main\">" +
            "                 <ul id=\"ul\" class=\"cbp_tmtimeline\"> %s"+
            "                </ul>" +
            "             </div>" +
            "         </div>" +
            "     </body>" +
            " </html>"
            ;
    /**
     * Item template with five %s slots, in order: datetime attribute, date, time, heading
     * (opinion), and paragraph (user and activity name).
     */
    String StepItem =   "<li style=\"margin-bottom:5em;\">" +
            "<time class=\"cbp_tmtime\" datetime=\"%s\"><span>%s</span><span>%s</span></time>" +
            "<div class=\"cbp_tmicon cbp_tmicon-screen\"></div>" +
            "<div class=\"cbp_tmlabel\">" +
            "<h2>%s</h2>" +
            "<p style=\"font-size: 2.5em;margin-bottom: -0.2em;margin-top: -0.8em;\">%s</p>" +
            "</div>" +
            "</li>" ;

    /**
     * Encodes HTML special characters so server-supplied text cannot add markup to the page. It
     * returns null for null input, and String.format then prints that as the text "null".
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Walks the list from its last index down to 0, so a list of 3 yields items for indices 2, 1,
     * 0 in that order. htmlpage is formatted only when the list is non-null.
     */
    public void setStepView(){
        String item = "";
        if (moaTodoAction.Detail_flowinfoList!=null){
            int StepSize =moaTodoAction.Detail_flowinfoList.size()-1;
            for (int j = StepSize;j>=0;j--){
                MOAFlowInfoModel infomodel = moaTodoAction.Detail_flowinfoList.get(j);
                String datetime = infomodel.HandleDateTime;
                // An empty HandleDateTime gives empty date and time strings. Otherwise only the
                // part of DateUtil's result before the first space is kept as the date.
                String date =TextUtils.isEmpty(infomodel.HandleDateTime)?"":DateUtil.getDateStr(infomodel.HandleDateTime);
                date =  date.split(" ")[0];
                String time = TextUtils.isEmpty(infomodel.HandleDateTime)?"":DateUtil.getTimeByDateTimeStr(infomodel.HandleDateTime);
                String title =infomodel.Opinion;
                String userandstep =infomodel.HandleUserName+"["+infomodel.ActivityName+"]";
                // Only datetime, title and userandstep are escaped. date and time come from
                // DateUtil and go into the page unchanged.
                item += String.format(StepItem,escapeHtml(datetime),date,time,escapeHtml(title),escapeHtml(userandstep));
            }
            htmlpage = String.format(htmlpage,item);
            // Newlines left in the escaped text, for example a multi-line opinion, are turned into
            // <br> so they show as line breaks in the HTML.
            htmlpage = htmlpage.replace("\n","<br>");


        }
    }

    public void setWebView(){

        WebSettings webSettings = webStep.getSettings();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Only densities 120, 160 and 240 get an explicit default zoom (CLOSE, MEDIUM, FAR). Any
        // other density keeps the WebView default.
        int mDensity = metrics.densityDpi;
        if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        } else if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Links are opened in this same WebView. Returning true tells the WebView the load has
        // already been handled.
        webStep.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true  ;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
            }
        });
    }
}
