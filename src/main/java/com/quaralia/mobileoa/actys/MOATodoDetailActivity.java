/*
 * Shows the detail of one to-do or done work item. onCreate reads the intent extras and asks
 * MOATodoAction for the detail. refresh receives the task result, lets FrmTaskDealFlow run it, and
 * then parses it into MOATodoAction's static Detail_ fields, which SetDetailView reads to choose
 * between a web form and a downloaded signable PDF. Download callbacks post to mhandler, which
 * opens the PDF in djContentView or launches a viewer for the document. The operation picked from
 * the nav bar's ActionSheet starts MOATodoNextStepActivity with the current signature data, and a
 * broadcast after an external save uploads the edited document.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.caltemex.showpdf.DJContentView;
import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.EpointSideMenu;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadManager;
import com.quaralia.frame.core.log.LogUtil;
import com.quaralia.frame.core.net.EpointDownloadThread;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACalteMexAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.action.MOAZWBJAction;
import com.quaralia.mobileoa.frgs.MOATodoOperateMenu;
import com.quaralia.mobileoa.model.MOAMaterialInfoModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.task.MOAAttachUploadTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

// 待办，已办详情
public class MOATodoDetailActivity extends MOABaseActivity implements EpointDownloadThread.EpointDownloadNofify,
        BaseTask.BaseTaskCallBack, ActionSheet.MenuItemClickListener, FrmDownLoadListener,
        MOACalteMexAction.caltemexOperateAct {

    // "messageitemguid";
    public String MessageItemGuid = "";
    /**
     * Fetches the detail and parses it into static Detail_ fields that the rest of this screen
     * reads, so those fields are only meaningful after refresh has run.
     */
    MOATodoAction moaTodoAction;
    ImageButton btnOperate, btnZWBJ;

    /**
     * pdfForm receives djContentView once the signed file is opened; linShouxie receives the
     * handwriting toolbar view built by caltemexAction.
     */
    LinearLayout pdfForm, linShouxie;
    WebView webViewForm;
    private DJContentView djContentView;
    /**
     * Created in onCreate on the main thread, so messages posted from download callbacks are
     * handled on the main thread, where views may be touched.
     */
    Handler mhandler;

    long zwbjdownloadid;
    MOAZWBJAction zwbjAction;
    /**
     * Filled by SetDetailView; position 0 is always steps and position 1 is attachments, the order
     * showOpeartePop's switch relies on.
     */
    private String[] operateTitles = null;

    /**
     * "pdf" when the sign write type is 0 and "nodes" otherwise, but only set when signing is
     * allowed; it is passed to the next step as "pdfornodes" so it knows how to read "pdfcontent".
     */
    private String PdfOrNodes = "";// pdf 还是 nodes
    /**
     * Built lazily on first open, so it keeps the titles operateTitles had at that moment.
     */
    MOATodoOperateMenu moaTodoOperateMenu;

    EpointSideMenu moaTodoNextMenu;
    private final int ChoosetTargetRequestCode = 1;
    // 是否是待办
    String istodo = "1";
    /**
     * Only when this is "1" and operations exist does SetDetailView show the next-step entry.
     */
    private String CanHanle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setLayout inflates the screen.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);

        moaTodoAction = new MOATodoAction(this);
        // Makes this activity the download manager's listener, so onFinish receives completed
        // downloads.
        FrmDownLoadManager.getInstance(this).setDwonLoadListener(this);

        // 标题
        if (getIntent().hasExtra("istodo")) {
            // "1" selects the to-do title and any other value the done title; without the extra
            // istodo stays "1". The value is also passed to getTodoDetailTask below.
            istodo = getIntent().getStringExtra("istodo");
            if (istodo.equals("1"))
                getNbBar().setNBTitle("\u5f85\u529e\u8be6\u60c5");
            else
                getNbBar().setNBTitle("\u5df2\u529e\u8be6\u60c5");
        } else
            getNbBar().setNBTitle("\u5f85\u529e\u8be6\u60c5");

        if (getIntent().hasExtra("CanHanle")) {
            CanHanle = getIntent().getStringExtra("CanHanle");
        }

        setLayout(R.layout.moa_tododetaillayout);

        // Hidden until SetDetailView finds operations the user may handle.
        getNbBar().nbRightText.setText("\u4e0b\u4e00\u6b65");
        getNbBar().nbRightText.setVisibility(View.GONE);
        // webViewForm must already be bound, which is why this follows setLayout.
        setWebViewSetting();
        MessageItemGuid = getIntent().getStringExtra("messageitemguid");
        // The progress indicator stays until refresh, which hides it for every result flag.
        showProgress();
        moaTodoAction.getTodoDetailTask(MessageItemGuid, istodo);

        // Handler_OpenSignFile opens the bundled filepath in djContentView, Handler_OpenDocFile
        // opens MOATodoAction.zwbjfilepath, and Handler_DownlaodFaile shows a failure toast.
        mhandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == MOATodoAction.Handler_OpenSignFile) {
                    // pdf
                    Bundle bd = msg.getData();
                    String filepath = bd.getString("filepath");
                    InitDJView(filepath);
                } else if (msg.what == MOATodoAction.Handler_OpenDocFile) {
                    // word
                    try {

                        // Any exception from building or starting the open intent ends in a toast
                        // instead of a crash.
                        startActivity(zwbjAction.getOpenIntent(MOATodoAction.zwbjfilepath));
                    } catch (Exception ex) {

                        EpointToast.showShort(getActivity(), "\u8bf7\u5b89\u88c5WPS");
                    }
                } else if (msg.what == MOATodoAction.Handler_DownlaodFaile) {
                    // 下载失败
                    EpointToast.showShort(getActivity(), "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25");
                }
            }
        };

        // Registered for the activity's whole life and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(ZWBJSaveBroadcasrAction);// WPS保存后的广播action
        registerReceiver(mSaveReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        unregisterReceiver(mSaveReceiver);
    }

    public void setWebViewSetting() {

        WebSettings webSetting = webViewForm.getSettings();

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // 120, 160 and 240 are Android's standard low, medium and high density values; other
        // densities keep the WebView's default zoom.
        int mDensity = outMetrics.densityDpi;
        if (mDensity == 120) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 160) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 240) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        // 默认可以缩放的情况下是可以一直缩小的
        webSetting.setUseWideViewPort(true);
        // Together with the wide viewport this starts the page zoomed out, so its full width fits
        // the screen.
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(true); // 设置是否支持缩放
        webSetting.setJavaScriptEnabled(true);

        // Both overrides only call super, but setting any WebViewClient keeps link navigation
        // inside this WebView instead of handing it to a browser.
        webViewForm.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {

                super.onPageStarted(arg0, arg1, arg2);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Opens the menu if hidden and hides it if shown.
     */
    public void OperateOnclick() {

        showOpeartePop();
    }

    public void ZwbjOnclick() {

        // Detail_DocDownloadUrl comes from the parsed detail. The file is saved as MessageItemGuid
        // plus ".doc", so a guid "abc" gives "abc.doc", and that ending routes it to
        // Handler_OpenDocFile when the download finishes.
        String zwbjUrl = MOATodoAction.Detail_DocDownloadUrl;

        MOADownLoadAction downAction = new MOADownLoadAction(getActivity());
        zwbjdownloadid = downAction.downloadInBackground(zwbjUrl, MessageItemGuid + ".doc", "\u5f85\u529e", true);
    }

    // 刷新ui
    public void refresh(final int flag, final Object obj) {

        // Runs for every flag, so the indicator is removed even for results this method ignores.
        hideProgress();

        // Detail results go through FrmTaskDealFlow.dealFlow, and the screen is filled only when
        // it calls deal().
        if (flag == MOATodoAction.GetTodoDetailTaskId) {

            (new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    btnOperate.setVisibility(View.VISIBLE);
                    // Parsing must come first because SetDetailView reads the Detail_ fields this
                    // call fills.
                    moaTodoAction.getTodoDetailByJson((JsonObject) obj);
                    SetDetailView();
                };
            }, null, null, null)).dealFlow();

        } else if (flag == MOATodoAction.UploadDocTaskId) {

            // Result of the MOAAttachUploadTask started by mSaveReceiver; obj is a Boolean here.
            boolean b = (Boolean) obj;
            if (b)
                EpointToast.showShort(getActivity(), "\u6b63\u6587\u7f16\u8f91\u4fee\u6539\u5b8c\u6210");
            else
                EpointToast.showShort(getActivity(), "\u53d1\u6587\u539f\u7a3f\u4e0a\u4f20\u5931\u8d25");

        } else if (flag == MOATodoAction.GetDoneDetailTaskId) {
            (new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    btnOperate.setVisibility(View.GONE);
                    // Done items are parsed with the done-detail parser but share SetDetailView
                    // with to-do items.
                    moaTodoAction.getDoneDetailByJson((JsonObject) obj);
                    SetDetailView();
                };
            }, null, null, null)).dealFlow();

        }

    }

    public void SetDetailView() {

        // When Detail_Isfirst is "1", every view is left as it was.
        if (MOATodoAction.Detail_Isfirst.equals("1"))
            return;

        // A non-empty PDF url selects PDF mode: the containers switch now, and the file is opened
        // later through the download callback and mhandler.
        if (!MOATodoAction.Detail_PDFDownloadUrl.equals("")) {

            pdfForm.setVisibility(View.VISIBLE);
            webViewForm.setVisibility(View.GONE);
            linShouxie.setVisibility(View.VISIBLE);

            // 下载含有签章的pdf
            String baseurl = MOABaseInfo.getOAInterfaceURL() + File.separator + "OAWebService/";
            // File.separator is "/" on Android, so a base "X" and a relative url "r" give
            // "X/OAWebService/r".
            String pdfurl = baseurl + MOATodoAction.Detail_PDFDownloadUrl;
            Log.i("Eric", pdfurl);
            MOADownLoadAction downLoadAction = new MOADownLoadAction(this);
            // Sign write type 1 saves GW.aip, which InitDJView opens with openTempFile; any other
            // type saves GW.pdf, which it opens with openFile.
            if (MOABaseInfo.getSignWriteType() == 1)
                downLoadAction.downloadInBackground(pdfurl, "GW.aip", "\u5f85\u529e", true);
            else
                downLoadAction.downloadInBackground(pdfurl, "GW.pdf", "\u5f85\u529e", true);

            // Signing needs both the activity's CanPDFSign to be "1" and the user to need a
            // written sign; otherwise the write types are cleared and PdfOrNodes keeps its
            // previous value.
            if (MOATodoAction.Detail_activityInfo.CanPDFSign.equals("1") && MOABaseInfo.isUserNeedWriteSign()) {
                if (MOABaseInfo.getSignWriteType() == 0)
                    PdfOrNodes = "pdf";
                else
                    PdfOrNodes = "nodes";

                MOACalteMexAction.WriteTypes = MOABaseInfo.getWriteType();
            } else
                MOACalteMexAction.WriteTypes = "";

        } else {
            // Web mode loads Detail_FormUrl directly and downloads nothing.
            webViewForm.loadUrl(MOATodoAction.Detail_FormUrl);
            pdfForm.setVisibility(View.GONE);
            webViewForm.setVisibility(View.VISIBLE);
        }

        // For example, with three materials the menu offers steps and attachments; with none it
        // offers only steps, so position 1 cannot be chosen.
        if (MOATodoAction.Detail_materialList.size() > 0) {
            operateTitles = new String[] { "\u6b65\u9aa4", "\u9644\u4ef6" };
        } else {
            operateTitles = new String[] { "\u6b65\u9aa4" };
        }

        btnOperate.setVisibility(View.VISIBLE);

        // zwbjAction is created only here, and mhandler uses it to build the intent that opens the
        // document.
        if (MOATodoAction.Detail_CanZWBJ.equals("1")) {

            btnZWBJ.setVisibility(View.VISIBLE);
            zwbjAction = new MOAZWBJAction(this);
        } else {

            btnZWBJ.setVisibility(View.GONE);
        }

        // The next-step entry needs at least one operation and CanHanle equal to "1".
        if (MOATodoAction.Detail_operationList.size() > 0 && CanHanle.equals("1"))
            getNbBar().nbRightText.setVisibility(View.VISIBLE);
        else
            getNbBar().nbRightText.setVisibility(View.GONE);
    }

    private void showOpeartePop() {

        // Created only once; later calls reuse it and only toggle its visibility.
        if (moaTodoOperateMenu == null) {

            moaTodoOperateMenu = new MOATodoOperateMenu(this, btnOperate, operateTitles, new IconClickListener() {

                @Override
                public void iconClick(int position) {

                    switch (position) {
                    case 0:
                        // 步骤
                        Intent intent = new Intent(getActivity(), MOATodoStepActivity.class);
                        startActivity(intent);
                        break;

                    case 1:
                        // 附件
                        // 转换list
                        List<HashMap<String, Object>> maplist = new ArrayList<HashMap<String, Object>>();
                        // Each material becomes a map under the keys MOAAttachListActivity reads.
                        // ArrayList and HashMap are both Serializable, which the cast for putExtra
                        // needs.
                        for (MOAMaterialInfoModel caModel : MOATodoAction.Detail_materialList) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("AttachFileName", caModel.MaterialInstanceName);
                            map.put("AttachDownLoadUrl", caModel.DownLoadUrl);
                            map.put("IsBigFile", caModel.isBigFile);
                            map.put("AttachFileSize", caModel.AttachLength);
                            map.put("attachguid", caModel.MaterialInstanceGuid);
                            maplist.add(map);
                        }

                        Intent photoIntent = new Intent(getActivity(), MOAAttachListActivity.class);
                        photoIntent.putExtra("attachList", (Serializable) maplist);
                        photoIntent.putExtra("type", "\u5f85\u529e");
                        photoIntent.putExtra("attachtype", MOATodoAction.AttachCompetence);
                        photoIntent.putExtra("messageitemguid", MessageItemGuid);
                        startActivity(photoIntent);
                        break;

                    case 2:
                        break;

                    default:
                        break;
                    }

                }
            });
        }

        moaTodoOperateMenu.showOrDismiss();

    }

    @Override
    public void onNBRight() {

        super.onNBRight();

        // 弹出ActionSheet 选择操作对象
        String actionString[] = new String[MOATodoAction.Detail_operationList.size()];
        for (int i = 0; i < MOATodoAction.Detail_operationList.size(); i++) {

            actionString[i] = MOATodoAction.Detail_operationList.get(i).OperationName;
        }

        ActionSheet actionSheet = new ActionSheet(getActivity());
        actionSheet.setCancelButtonTitle("\u53d6\u6d88");
        actionSheet.addItems(actionString);

        // The choice comes back to this activity's onItemClick; cancelling or touching outside
        // only closes the sheet.
        actionSheet.setItemClickListener(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

    @Override
    public void onNBBack() {

        super.onNBBack();

        // Releases djContentView's resources and saves with an empty path, then drops the
        // reference so later checks see null.
        if (djContentView != null) {
            djContentView.disposeResource();
            djContentView.saveFile("");
            djContentView = null;
        }

        // RESULT_CANCELED tells the caller the item was not handled.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key performs the same cleanup and cancel result as the nav bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (djContentView != null) {
                djContentView.disposeResource();

                djContentView.saveFile("");
                djContentView = null;
            }

            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(int itemPosition) {

        // The split type of the current activity decides whether targets must be picked first.
        String splittype = MOATodoAction.Detail_activityInfo.SplitType;

        // Kept in a field because the dialog's confirm button reads it later.
        currentOpeartion = MOATodoAction.Detail_operationList.get(itemPosition);

        if (splittype.equals("20")) {

            // 多路裂变 这个要弹窗选择 把选中的操作id串起来重新设置
            chooesTargetDialog();

        } else {

            Intent intent = new Intent(getActivity(), MOATodoNextStepActivity.class);
            intent.putExtra("operationmodel", currentOpeartion);
            intent.putExtra("messageitemguid", MessageItemGuid);
            intent.putExtra("pdfornodes", PdfOrNodes); // 区分是传nodes 还是
                                                       // pdf二进制文件
            intent.putExtra("pdfcontent", getNodes());
            intent.putExtra("viewtitle", "\u4e8b\u9879\u5904\u7406");
            // When this request returns RESULT_OK, onActivityResult closes this screen with
            // RESULT_OK.
            startActivityForResult(intent, MOATodoAction.DealReqCode);

        }

    }

    // 获取nodes，pdf模式下直接保存文件
    private String getNodes() {

        // Returns "" when no PDF is open, in pdf mode (where the file is saved to getPDFFilePath
        // instead), or when the node text starts with "error"; otherwise it returns the node XML.
        String pdfcontent = "";
        if (djContentView != null) {
            if (MOABaseInfo.getSignWriteType() == 0) {
                djContentView.saveFile(MOATodoAction.getPDFFilePath());// 保存签章
            } else {
                String xmlStr = djContentView.getNodes();
                if (!xmlStr.startsWith("error"))
                    pdfcontent = xmlStr;
            }
        }

        return pdfcontent;
    }

    /**
     * Semicolon-terminated guids of the ticked targets, for example "A;B;".
     */
    String chooseActivityGuids = "";

    public void chooesTargetDialog() {

        List<MOATargetActivityInfoModel> targetlist = currentOpeartion.TargetActivityList;
        String[] items = new String[targetlist.size()];
        boolean[] itemstate = new boolean[targetlist.size()];

        // Every target starts ticked and listed, matching itemstate being all true.
        chooseActivityGuids = "";
        for (int i = 0; i < targetlist.size(); i++) {
            items[i] = targetlist.get(i).ActivityName;
            itemstate[i] = true;

            // Targets A, B and C give "A;B;C;". Unticking B removes "B;" to give "A;C;", and
            // ticking it again appends it, giving "A;C;B;", so the order follows the clicks.
            chooseActivityGuids += currentOpeartion.TargetActivityList.get(i).ActivityGuid + ";";
        }

        // Not cancelable, so only the confirm or cancel button closes it; cancel does nothing
        // else.
        AlertDialog.Builder build = new AlertDialog.Builder(this).setCancelable(false).setTitle("\u591a\u8def\u9009\u62e9")// 设置对话框标题
                .setMultiChoiceItems(items, itemstate, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                        if (isChecked) {

                            chooseActivityGuids += currentOpeartion.TargetActivityList.get(which).ActivityGuid + ";";
                        } else {
                            chooseActivityGuids = chooseActivityGuids.replace(
                                    currentOpeartion.TargetActivityList.get(which).ActivityGuid + ";", "");
                        }
                    }
                }).setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        Intent intent = new Intent(getActivity(), MOATodoNextStepActivity.class);
                        intent.putExtra("operationmodel", currentOpeartion);
                        // If every target was unticked, the string sent is "".
                        intent.putExtra("choosetargetguids", chooseActivityGuids);
                        intent.putExtra("messageitemguid", MessageItemGuid);
                        intent.putExtra("pdfornodes", PdfOrNodes); // 区分是传nodes
                                                                   // 还是pdf
                                                                   // 二进制文件
                        intent.putExtra("pdfcontent", getNodes());

                        startActivityForResult(intent, MOATodoAction.DealReqCode);
                    }
                }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        build.show();

    }

    /**
     * Set in onItemClick before either launch path reads it.
     */
    MOAOperationModel currentOpeartion;

    // pdf绘制
    MOACalteMexAction caltemexAction;

    private void InitDJView(String djfilepath) {

        djContentView = new DJContentView(getActivity());
        // Points the view at fonts under the app's private storage; the return value is only
        // logged.
        int ret = djContentView.setValue("SET_FONTFILES_PATH",
                (AppUtil.getStoragePrivatePath() + File.separator + "dj/fonts/"));
        Log.d("tracy", AppUtil.getStoragePrivatePath() + File.separator + "dj/fonts/");
        Log.d("tracy", "ret=" + ret);
        // ".aip" files go to openTempFile and all others to openFile, matching the names
        // SetDetailView downloads.
        if (djfilepath.endsWith("aip")) {
            djContentView.openTempFile(djfilepath);
        } else {
            djContentView.openFile(djfilepath);
        }

        djContentView.setValue("DEL_FORCETYPE_VALUE", "8192");// 禁止橡皮
        // 判断注册状态
        try {
            // License and login run only when a user id is configured. An exception from them or
            // from adding the view shows a toast and returns before the toolbar is built, so
            // caltemexAction stays unset.
            if (!MOABaseInfo.getDJUserId().equals("")) {
                DJgetLicOnline();
            }

            pdfForm.addView(djContentView);
        } catch (Exception e) {

            EpointToast.showShort(getActivity(), "PDF\u6587\u4ef6\u9519\u8bef");
            return;
        }

        caltemexAction = new MOACalteMexAction(getActivity(), djContentView);
        String width = FrmDBService.getConfigValue("DJ_Write_Width");
        String color = FrmDBService.getConfigValue("DJ_Write_Color");
        // A missing or empty width falls back to 2.
        if ((width == null) || ("".equals(width))) width = "2";

        // Color.rgb(0, 0, 0) is 0xFF000000, so the default text is "-16777216", which
        // Integer.parseInt turns back into opaque black.
        if ((color == null) || ("".equals(color))) color = String.valueOf(Color.rgb(0, 0, 0));

        caltemexAction.setPen(Integer.parseInt(width), Integer.parseInt(color));

        // The toolbar goes into linShouxie, which SetDetailView already made visible.
        linShouxie.addView(caltemexAction.getView());

    }

    private void DJgetLicOnline() {

        String liccheck = "";

        // Uses the same gate as SetDetailView's signing check, so users who cannot sign skip
        // licensing.
        if (MOATodoAction.Detail_activityInfo.CanPDFSign.equals("1") && MOABaseInfo.isUserNeedWriteSign()) {

            try {
                // Runs synchronously on the thread that called InitDJView, which is the main
                // thread when it comes through mhandler.
                liccheck = djContentView.getLicOnline("http://www.caltemex.cn:9239", MOABaseInfo.getDJUserId());
                Log.i("tracy", "djContentView liccheck=" + liccheck);
            } catch (ClientProtocolException e) {

                e.printStackTrace();
                ToastUtil.toastShort(getActivity(), "\u70b9\u805a\u6388\u6743\u5931\u8d25!");
            } catch (IOException e) {

                e.printStackTrace();
                ToastUtil.toastShort(getActivity(), "\u70b9\u805a\u6388\u6743\u5931\u8d25!");
            } finally {

                // On an exception liccheck is still "", so success is logged only for an "ok"
                // answer.
                if (liccheck.equalsIgnoreCase("ok")) LogUtil.Log2Storage("\u5728\u7ebf\u6ce8\u518c\u6210\u529f!");

            }

            // 登陆授权
            int ret = djContentView.login(FrmDBService.getConfigValue("MOA_KEY_LoginId"), 2, "");
            Log.i("tracy", "djContentView login=" + ret);
            LogUtil.Log2Storage("\u70b9\u805a\u767b\u9646" + ret);
        }
    }

    @Override
    public void doAfterDownloaded(String result) {

        // An empty result means the download failed. Otherwise the file ending picks the message,
        // and posting to mhandler moves the work to the main thread.
        if (!result.equals("")) {
            Message msg = new Message();

            if (result.endsWith("doc")) {

                msg.what = MOATodoAction.Handler_OpenDocFile;
            } else if (result.endsWith("aip"))
                msg.what = MOATodoAction.Handler_OpenSignFile;
            else if (result.endsWith("pdf"))
                msg.what = MOATodoAction.Handler_OpenSignFile;

            Bundle bd = new Bundle();
            bd.putString("filepath", result);

            msg.setData(bd);

            mhandler.sendMessage(msg);
        } else {
            mhandler.sendEmptyMessage(MOATodoAction.Handler_DownlaodFaile);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Pen settings from MOADJSettingActivity; missing extras fall back to width 3 and color 0.
        if (requestCode == MOATodoAction.SetPenWidthAndColorReqCode) {
            if (resultCode == RESULT_OK) {

                int width = intent.getIntExtra("width", 3);
                int color = intent.getIntExtra("color", 0);

                caltemexAction.setPen(width, color);

            }
        } else if (requestCode == MOATodoAction.DealReqCode) {

            // The next step finished, so this screen passes RESULT_OK on to its own caller and
            // closes.
            if (resultCode == RESULT_OK) {

                setResult(RESULT_OK);
                finish();

            }
        }

    }

    @Override
    public void OperatedjContentView(int type, HashMap<String, Object> data) {

        // Maps toolbar action types from MOACalteMexAction onto djContentView; most edits end with
        // freshPDF so the page redraws.
        if (type == 2) {
            // 打勾
            djContentView.insertNote(djContentView.currNodeName, 7, 0, 0, 0, 0, 0);

            djContentView.freshPDF();
        } else if (type == MOACalteMexAction.OperateType_Enter) {
            // 打叉
            djContentView.insertNote(djContentView.currNodeName, 8, 0, 0, 0, 0, 0);

            djContentView.freshPDF();
        } else if (type == MOACalteMexAction.OperateType_Delete) {
            // 清除
            djContentView.delNodeText(djContentView.currNodeName);
        } else if (type == MOACalteMexAction.OperateType_Clean) {
            // 完全清除
            djContentView.setValue(djContentView.currNodeName, "");
            djContentView.freshPDF();
        } else if (type == MOACalteMexAction.OperateType_WriteStats) {
            // 批注
            String nodename = data.get("write_nodename").toString();
            djContentView.activeNode(nodename);
            djContentView.setCurrAction(11);
            // Makes the named node the active target for handwriting with preset character format
            // values.
            djContentView.setValue(nodename, ":PROP:HWCHARFORMAT:" + 2000 + "," + 600 + "," + 600);

        } else if (type == MOACalteMexAction.OperateType_SetStats) {
            // The chosen settings return through onActivityResult under
            // SetPenWidthAndColorReqCode.
            startActivityForResult(new Intent(getActivity(), MOADJSettingActivity.class), MOATodoAction.SetPenWidthAndColorReqCode);

        } else if (type == MOACalteMexAction.OperateType_CatStats) {
            djContentView.setCurrAction(0);
        } else if (type == MOACalteMexAction.QianPiType_FullScrrenNode) {
            String pastenode = data.get("node").toString();
            this.djContentView.pasteNodesToArea(djContentView.currNodeName, pastenode);
            djContentView.freshPDF();
        } else if (type == MOACalteMexAction.OperateType_KeyCode) {

            // The input box corners are converted to page coordinates. For example, (100,200) and
            // (400,260) give a width of 300 and a height of 60, and the note is inserted at
            // (2100,2200) with a size of 10300 by 5060.
            if (data.containsKey("write_nodename")) {
                String nodename = data.get("write_nodename").toString();

                int[] lefttopPoint = djContentView
                        .getPageXY(djContentView.getLuruText().left, djContentView.getLuruText().top);

                int[] rightbtnPoint = djContentView
                        .getPageXY(djContentView.getLuruText().right, djContentView.getLuruText().bottom);

                int width = rightbtnPoint[0] - lefttopPoint[0];
                int height = rightbtnPoint[1] - lefttopPoint[1];

                djContentView.insertNote(nodename, 14,
                        djContentView.getCurrPage(), lefttopPoint[0] + 2000,
                        lefttopPoint[1] + 2000, width + 10000, height + 5000);

                djContentView.setValue(nodename, ":PROP:FACENAME:\u5b8b\u4f53");
                djContentView.setValue(nodename, ":PROP:FONTSIZE:" + String.valueOf(14));

                List<String> m_EditNodeNames = new ArrayList<String>();
                m_EditNodeNames.add(nodename);
                djContentView.setEditNodes(m_EditNodeNames);
                // Binds the toolbar's edit field to the new node so typed text goes into it.
                djContentView.setEditTextNote(caltemexAction.etKeyCode);

                djContentView.setCurrAction(11);
                djContentView.activeTextNode(nodename);
            }
            // Toggles the soft keyboard even when no node name was passed.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 得到InputMethodManager的实例
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            djContentView.freshPDF();
        } else if (type == MOACalteMexAction.OperateType_WordIntoContent) {
            // A null data map makes this action do nothing.
            if (data != null) {
                String nodevalue = data.get("write_nodevalue").toString(); // 传过来的节点内容
                djContentView.setValue(djContentView.currNodeName, nodevalue);
                djContentView.freshPDF();
            }
        } else if (type == MOACalteMexAction.OperateType_Gaizhang) {
            // 签章
            ToastUtil.toastShort(getActivity(), "\u8bf7\u70b9\u51fb\u8868\u5355\u4e2d\u7684\u5177\u4f53\u4f4d\u7f6e\u6765\u653e\u7f6e\u7b7e\u7ae0");
        } else if (type == MOACalteMexAction.OperateType_NextPage) {
            // 下一页
            if (djContentView.getCurrPage() == djContentView.getPageCount() - 1) {
                ToastUtil.toastShort(this, "\u5df2\u662f\u6700\u540e\u4e00\u9875");
            } else
                djContentView.changePage(1);
        } else if (type == MOACalteMexAction.OperateType_ProPage) {
            // 上一页
            if (djContentView.getCurrPage() == 0) {
                ToastUtil.toastShort(this, "\u5df2\u662f\u7b2c\u4e00\u9875");
            } else
                djContentView.changePage(-1);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Only an open PDF view is told about the screen change.
        if (djContentView != null) {
            djContentView.setScreeanChange(true);
        }
    }

    /**
     * Action of the broadcast an external editor sends after saving; the filter in onCreate
     * matches it.
     */
    private final static String ZWBJSaveBroadcasrAction = "cn.wps.moffice.broadcast.AfterSaved";

    private BroadcastReceiver mSaveReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bd = intent.getExtras();
            // ThirdPartyPackage names the app that opened the file, so only saves of files opened
            // by this app start an upload.
            String sender = bd.getString("ThirdPartyPackage");

            // 当前应用发出的广播
            if (getPackageName().equals(sender)) {
                EpointToast.showLong(MOATodoDetailActivity.this, "\u4fdd\u5b58...");

                List<HashMap<String, Object>> zwbjlist = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> hashmap = new HashMap<String, Object>();
                // One entry with an empty attachGuid and the saved file's path and name. It is
                // uploaded under Detail_PVIGuid as "ZWWord", and the result returns to refresh as
                // UploadDocTaskId.
                hashmap.put("attachGuid", "");
                hashmap.put("path", MOATodoAction.zwbjfilepath);
                hashmap.put("name", (new File(MOATodoAction.zwbjfilepath)).getName());
                zwbjlist.add(hashmap);

                MOAAttachUploadTask uploadtask = new MOAAttachUploadTask(MOATodoAction.UploadDocTaskId, MOATodoDetailActivity.this);
                uploadtask.attches = zwbjlist;
                uploadtask.messageItemGuid = MessageItemGuid;
                uploadtask.clientGuid = MOATodoAction.Detail_PVIGuid;// PVI 用于保存正文文件
                uploadtask.type = "ZWWord";
                uploadtask.start();
            }

        }
    };

    /**
     * Only onFinish acts; start, progress, error and pause events are ignored.
     */
    @Override
    public void onStart(long fileid, int totalSize) {

    }

    @Override
    public void onPercent(long fileid, int downloadSize, int Percent) {

    }

    @Override
    public void onError(long fileid, String error) {

    }

    @Override
    public void onPanse(long fileid) {

    }

    @Override
    public void onFinish(long fileid, String filepath) {

        Message msg = new Message();
        // The document path is stored in zwbjfilepath before posting because mhandler's document
        // branch reads it there, not from the bundle.
        if (filepath.endsWith("doc")) {
            MOATodoAction.zwbjfilepath = filepath;
            msg.what = MOATodoAction.Handler_OpenDocFile;
        } else if (filepath.endsWith("aip"))
            msg.what = MOATodoAction.Handler_OpenSignFile;
        else if (filepath.endsWith("pdf"))
            msg.what = MOATodoAction.Handler_OpenSignFile;

        Bundle bd = new Bundle();
        bd.putString("filepath", filepath);
        msg.setData(bd);
        mhandler.sendMessage(msg);

    }

}
