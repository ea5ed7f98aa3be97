/*
 * Shows an HTML notice in a centred, non-cancelable dialog whose confirm button unlocks after a
 * three-second countdown. onCreate binds the views, configures the WebView, loads the content and
 * starts the timer, in that order, because the later steps use the views bound first. Pressing the
 * enabled button dismisses the dialog, calls the close listener and stores the title and infoGuid
 * under the config key "dialog_info". Back presses and outside touches do nothing, so the user can
 * close the dialog only with the button.
 */
package com.quaralia.project.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;

/**
 * 弹出框webview
 */

public class WebViewDialog extends Dialog {
    private WebView webView;
    private Button btnConfirm;
    private TextView tvTitle;
    private CountDownTimer countDownTimer;
    private Context context;
    /**
     * Holds HTML markup rather than an address: loadUrl passes it through optimizeHtmlForMobile
     * and loads the result as data.
     */
    private String url;
    private String title;
    private String infoGuid;
    private OnDialogCloseListener closeListener;

    public interface OnDialogCloseListener {
        void onClose();
    }

    public WebViewDialog(Context context, String url, String title, String infoGuid) {
        super(context, R.style.CenterDialogTheme);
        this.context = context;
        this.url = url;
        this.title = title;
        this.infoGuid = infoGuid;
        // Together with the empty onBackPressed, these keep the dialog open until the confirm
        // button is pressed.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview);
        initViews();
        setupWebView();
        loadUrl();
        startCountDown();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
    }

    private void initViews() {
        webView = findViewById(com.quaralia.push.R.id.webview);
        btnConfirm = findViewById(R.id.btn_confirm);
        tvTitle = findViewById(com.quaralia.push.R.id.tv_title);
        btnConfirm.setBackgroundColor(context.getResources().getColor(R.color.list_text_blue));
        tvTitle.setText(title);
        btnConfirm.setText("我已知晓");
        btnConfirm.setTextColor(context.getResources().getColor(com.quaralia.push.R.color.white));
        // Stays disabled until the countdown's onFinish enables it.
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(v -> {
            dismiss();
            if (closeListener != null) {
                closeListener.onClose();
            }
            // Stored after dismiss and the listener call as "title,infoGuid"; a title of A and a
            // guid of 7 store "A,7".
            FrmDBService.setConfigValue("dialog_info", title + ',' + infoGuid);
        });
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private void loadUrl() {
        String processedHtml = optimizeHtmlForMobile(url);
        // With a null base URL, relative links and images in the markup have no page address to
        // resolve against.
        webView.loadDataWithBaseURL(null, processedHtml, "text/html", "UTF-8", null);
    }

    private String optimizeHtmlForMobile(String htmlContent) {
        String optimizedHtml;
        String viewportMeta = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\">";
        String mobileCss = "<style>" +
                "body { margin: 15px; font-family: Arial, sans-serif; line-height: 1.6; }" +
                "img { max-width: 100% !important; height: auto !important; display: block; margin: 10px auto; }" +
                ".weixintext, .MsoNormal { max-width: 100%; word-wrap: break-word; }" +
                "table { width: 100% !important; max-width: 100% !important; overflow-x: auto; display: block; }" +
                "</style>";

        // The check ignores case but matches only a bare head or html tag; a tag that carries
        // attributes falls through to the next case. For "<p>Hi</p>" neither tag is present, so
        // the fragment is wrapped in a full document with the viewport and CSS in its head.
        if (htmlContent.toLowerCase().contains("<head>")) {
            // replaceFirst inserts the viewport and CSS right after the first head tag only.
            optimizedHtml = htmlContent.replaceFirst(
                    "(?i)<head>",
                    "<head>" + viewportMeta + mobileCss
            );
        } else if (htmlContent.toLowerCase().contains("<html>")) {
            // There is no head, so one is created directly after the html tag.
            optimizedHtml = htmlContent.replaceFirst(
                    "(?i)<html>",
                    "<html><head>" + viewportMeta + mobileCss + "</head>"
            );
        } else {
            optimizedHtml = "<!DOCTYPE html><html><head>" +
                    viewportMeta +
                    mobileCss +
                    "</head><body>" +
                    htmlContent +
                    "</body></html>";
        }

        return optimizedHtml;
    }

    private void startCountDown() {
        // Runs three seconds with a tick each second; the integer division truncates, so a tick
        // with 2,400 ms left shows 2.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                btnConfirm.setText("我已知晓(" + seconds + ")");
            }

            @Override
            public void onFinish() {
                btnConfirm.setText("我已知晓");
                btnConfirm.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling stops onFinish from relabelling and enabling the button after the dialog has
        // closed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
    }
}
