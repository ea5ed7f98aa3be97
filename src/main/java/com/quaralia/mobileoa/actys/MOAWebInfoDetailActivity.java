/*
 * Shows one information item by chaining three background requests: a collection check, then the
 * item detail, then its replies. Each result comes back through refresh and is routed by its task
 * id. Detail and replies stay in fields, so the font toggle can rebuild the page without fetching
 * again. Link items load their URL straight into the WebView, attach items put nothing there, and
 * only other items fetch replies and render the HTML templates through
 * MOAWebInfoAction.getLoadHtml. The collect button's image tag holds the collection state:
 * changeCollectState and onActivityResult write it, and the click handler reads it.
 */
package com.quaralia.mobileoa.actys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.mobileoa.action.MOAWebInfoAction;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.model.MOAWebInfoDetailModel;
import com.quaralia.mobileoa.model.MOAWebInfoFeedBackModel;
import com.quaralia.mobileoa.model.MOAWebInfolAttachModel;
import com.quaralia.mobileoa.task.MOACollectChecTask;
import com.quaralia.mobileoa.task.MOACollectDeleteTask;
import com.quaralia.mobileoa.task.MOAWebInfoGetDetailTask;
import com.quaralia.mobileoa.task.MOAWebInfoGetFeedBackTask;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MOAWebInfoDetailActivity extends MOABaseActivity implements
        BaseTask.BaseTaskCallBack {

    @BindView(R.id.mail_detail_webview)
    WebView wvDetail;
    @BindView(R.id.tvTips)
    TextView tvAttachTips;
    @BindView(R.id.ivLeft)
    ImageView ivAttach;
    @BindView(R.id.ivMiddle)
    ImageView ivCollect;
    @BindView(R.id.ivRight)
    ImageView ivFeedBack;

    /**
     * Taken from the "InfoGuid" extra and sent with every request, the favourite model and the
     * feedback screen.
     */
    private String infoGuid;
    /**
     * Null until the detail request succeeds; the font toggle and the collect and attachment
     * handlers check it before use.
     */
    private MOAWebInfoDetailModel detailInfo;
    /**
     * Set only when the reply request succeeds, so it stays null for link and attach items.
     */
    private List<MOAWebInfoFeedBackModel> feedBackList;

    /**
     * These ids must differ from each other, because refresh tells the four results apart by them
     * alone.
     */
    private final int GetHasCollectTask_ID = 1;
    private final int DeleteCollectTask_ID = 2;
    private final int GetWebInfoDetailTask_ID = 3;
    private final int GetWebInfoFeedBackTask_ID = 4;

    /**
     * Matched in onActivityResult to tell a finished favourite screen from a finished feedback
     * screen.
     */
    private final int AddFavRequestCode = 5;
    private final int FeedBackRequestCode = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_webinfodetail_layout);
        initViews();
        // The progress shown here is hidden only in the link or attach branch of the detail
        // result, or when the reply result arrives.
        showProgress();
        initData();

    }

    private void initViews() {
        getNbBar().nbRight.setImageResource(R.drawable.img_font_big);
        ivFeedBack.setImageResource(R.drawable.moa_todo_sp);
        // JavaScript has to be on so the page's nofind() handler can swap a broken avatar for the
        // bundled default.
        wvDetail.getSettings().setJavaScriptEnabled(true);
        // Cached resources are used whenever present, even if stale, and the network is used only
        // when nothing is cached.
        wvDetail.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Because the override returns the default, links open inside this WebView rather than
        // being handed to another app.
        wvDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }

    private void initData() {
        infoGuid = getIntent().getStringExtra("InfoGuid");
        // Only the collection check starts here; refresh starts the detail request once that check
        // finishes, whatever its outcome.
        getHasCollectData();

    }

    // webview 加载的 html框架 (第一个占位符为样式表文件)
    // nofind(): 头像加载失败时替换为默认头像
    private final String contentHtml = "<!DOCTYPE html>"
            + "<html lang=\"zh-CN\">"
            + "<head>"
            + "<meta charset=\"UTF-8\">"
            + "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge\">"
            + "<meta name=\"renderer\" content=\"webkit\">"
            + "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" name=\"viewport\" />"
            + "<title>邮件详情</title>"
            + "<link rel=\"stylesheet\" href=\"file:///android_asset/css/common.css\">"
            + "<link rel=\"stylesheet\" href=\"file:///android_asset/css/%s\">"
            + "<script type=\"text/javascript\" charset=\"utf-8\">"
            + "function nofind(){"
            + "var img=event.srcElement;"
            + "img.src=\"file:///android_asset/reply-heads.jpg\";"
            + "img.onerror=null;"
            + "}"
            + "</script>"
            + "</head>"
            + "<body>"
            + "<div class=\"mail-detail\" >"
            + "<h5 style=\"font-weight:bold; padding-top:10px;padding-bottom:10px\">%s</h5>"
            + "<p class=\"reply-dep\">%s %s</P>"
            + "<hr style=\"margin-left:-10px;margin-right:-10px;\"/> %s"
            + "</div><p>&nbsp</p>"
            + "<div class=\"reply\">%s</div>" + "</body>"
            + "</html>";

    // 每条回复 html容器, 占位符依次是 头像 回复人 部门 内容 时间
    private final String feedBackItemHtml = "<section class=\"reply-block\">"
            + "<img src=\"%s\" onerror=\"nofind();\" alt=\"\" class=\"reply-heads\">"
            + "<h5 class=\"reply-name\">%s</h5>"
            + "<p class=\"reply-dep\">%s</p>"
            + "<p class=\"reply-con\">%s</p>"
            + "<i class=\"reply-time\">%s</i>"
            + "</section>";

    /**
     * Passed to getLoadHtml on every render, so a toggle changes only how the loaded content is
     * rebuilt.
     */
    private String fontState = "0";// 0 小 1大

    /**
     * 字体大小切换
     */
    @Override
    public void onNBRight() {
        // The icon shows the size the next tap switches to: from "0" with the big icon, a tap sets
        // "1" and shows the small icon.
        if ("0".equals(fontState)) {
            fontState = "1";
            getNbBar().nbRight.setImageResource(R.drawable.img_font_small);
        } else {
            fontState = "0";
            getNbBar().nbRight.setImageResource(R.drawable.img_font_big);
        }
        // The page is rebuilt from the replies already held, without a new request; before the
        // detail has loaded, the tap changes only the icon.
        if (detailInfo != null) {
            String webViewFullHtml = MOAWebInfoAction.getLoadHtml(feedBackList,
                    detailInfo, feedBackItemHtml, contentHtml, fontState);
            wvDetail.loadDataWithBaseURL(null, webViewFullHtml, "text/html",
                    "utf-8", null);
        }
    }

    /**
     * 获取是否收藏
     */
    private void getHasCollectData() {
        // Its result is handled in the first branch of refresh, which then starts the detail
        // request.
        MOACollectChecTask task = new MOACollectChecTask(GetHasCollectTask_ID, this);
        task.relationGuid = infoGuid;
        task.start();
    }

    private void getDetailData() {
        MOAWebInfoGetDetailTask task = new MOAWebInfoGetDetailTask(GetWebInfoDetailTask_ID, this);
        task.infoGuid = infoGuid;
        task.start();
    }

    private void getFeedBackData() {
        MOAWebInfoGetFeedBackTask task = new MOAWebInfoGetFeedBackTask(GetWebInfoFeedBackTask_ID, this);
        task.infoGuid = infoGuid;
        task.start();
    }

    /**
     * The favourite screen is opened with flag "2". Only a RESULT_OK return marks the item
     * collected, in onActivityResult.
     */
    public void addFav(MOAFavMoedl fileInfo) {
        Intent intent = new Intent(MOAWebInfoDetailActivity.this,
                MOACollectionActivity.class);
        intent.putExtra("fileinfo", fileInfo);
        intent.putExtra("flag", "2");
        startActivityForResult(intent, AddFavRequestCode);

    }

    @OnClick(R.id.ivMiddle)
    public void onClickIvCollect() {
        // The tag holds the drawable id as an Integer, so both sides are compared as strings. The
        // "unable" tag matches neither branch, so after a failed check a tap does nothing.
        if (ivCollect.getTag().toString().equals("" + R.drawable.moa_email_collected_btn)) {
            DialogUtil.showDialog(getContext(), "取消收藏", "确定取消收藏?", true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only on confirmation; when the delete succeeds, refresh sets
                            // the state to "0".
                            MOACollectDeleteTask task = new MOACollectDeleteTask(DeleteCollectTask_ID,
                                    MOAWebInfoDetailActivity.this);
                            task.relationGuid = infoGuid;
                            task.start();
                        }
                    }, null);
        } else if (detailInfo != null
                && ivCollect.getTag().toString().equals("" + R.drawable.moa_email_collect_btn)) {
            // The model needs detailInfo for its title, which is why this branch also requires the
            // detail to be loaded.
            MOAFavMoedl favModel = new MOAFavMoedl();
            favModel.FavName = detailInfo.title;
            favModel.FavType = "2";
            favModel.RelationGuid = infoGuid;
            addFav(favModel);

        }
    }

    @OnClick(R.id.rlBlock)
    public void onClickAttachBtn() {
        // Does nothing unless the item has at least one attachment.
        if (detailInfo != null && detailInfo.attachList != null && detailInfo.attachList.size() > 0) {
            // Each attachment is flattened into a string map under the four keys below, for the
            // attachment list screen.
            List<Map<String, String>> Files = new ArrayList<>();
            Map<String, String> item;
            for (MOAWebInfolAttachModel aModel : detailInfo.attachList) {
                item = new HashMap<>();
                item.put("AttachFileName", aModel.AttFileName);
                item.put("AttachDownLoadUrl", aModel.DownLoadUrl);
                item.put("IsBigFile", aModel.isBigFile);
                item.put("AttachFileSize", aModel.AttachLength);
                Files.add(item);
            }
            Intent intent = new Intent(getActivity(), MOAAttachListActivity.class);
            // The cast makes putExtra take the list as Serializable; ArrayList and HashMap both
            // implement it.
            intent.putExtra("attachList", (Serializable) Files);
            intent.putExtra("type", "分类信息");
            startActivity(intent);
        }
    }

    @OnClick(R.id.ivRight)
    public void onClickFeedBack() {
        // There is no guard here, because link and attach items disable this button, and a
        // disabled view gets no clicks.
        Intent it = new Intent(getContext(), MOAFeedBackActivity.class);
        it.putExtra("guid", infoGuid);
        it.putExtra("showNotice", false);
        it.putExtra("fromClassName", getActivity().getClass().getName());
        // A RESULT_OK return refetches the replies, which re-renders the whole page.
        startActivityForResult(it, FeedBackRequestCode);
    }

    @Override
    public void refresh(int taskId, Object obj) {
        // All four outcomes call getDetailData, so the detail always loads. Any failure leaves the
        // collect button in its unable state.
        if (taskId == GetHasCollectTask_ID) {
            FrmTaskDealFlow flow = new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    getDetailData();
                    String hasCollect = "";
                    try {
                        // A missing UserArea or HasCollect, or a value of the wrong type, is
                        // caught and leaves "", which also gives the unable state.
                        hasCollect = ((JsonObject) ((JsonObject) obj).get("UserArea")).get("HasCollect").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    changeCollectState(hasCollect);
                }
            }, new FrmTaskDealFlow.BusinessErrorOperation() {
                @Override
                public void deal(String errorCode) {
                    getDetailData();
                    changeCollectState("");
                }
            }, new FrmTaskDealFlow.NetErrorOperation() {
                @Override
                public void deal() {
                    getDetailData();
                    changeCollectState("");
                }
            }, new FrmTaskDealFlow.ServerErrorOperation() {
                @Override
                public void deal() {
                    getDetailData();
                    changeCollectState("");
                }
            });
            flow.dealFlow();
        } else {
            // Only the success handler is given for these tasks; every error handler is passed as
            // null.
            FrmTaskDealFlow flow = new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    switch (taskId) {
                        case DeleteCollectTask_ID:
                            changeCollectState("0");
                            EpointToast.showShort(getContext(), "已取消收藏！");
                            break;
                        case GetWebInfoDetailTask_ID:
                            detailInfo = MOAWebInfoAction.getWebInfoDetailInfo(obj);
                            if (detailInfo != null) {
                                // A null list hides the count and greys the icon, while a non-null
                                // list shows its size, even "0".
                                if (detailInfo.attachList == null) {
                                    tvAttachTips.setVisibility(View.GONE);
                                    ivAttach.setImageResource(R.drawable.img_attach_grey);
                                } else {
                                    tvAttachTips.setVisibility(View.VISIBLE);
                                    tvAttachTips.setText("" + detailInfo.attachList.size());
                                }
                                // The property is matched case-insensitively, so "Link" and "LINK"
                                // both take this branch.
                                if ("link".equals(detailInfo.infoProperty.toLowerCase())) {
                                    // 外链类型
                                    hideProgress();
                                    wvDetail.loadUrl(detailInfo.LinkUrl);
                                    ivFeedBack.setImageResource(R.drawable.moa_todo_sp_grey);
                                    ivFeedBack.setEnabled(false);
                                } else if ("attach".equals(detailInfo.infoProperty.toLowerCase())) {
                                    // 附件类型
                                    hideProgress();
                                    ivFeedBack.setImageResource(R.drawable.moa_todo_sp_grey);
                                    ivFeedBack.setEnabled(false);
                                } else {
                                    // Other items keep the progress showing until the reply result
                                    // arrives.
                                    getFeedBackData();
                                }

                            }
                            break;
                        case GetWebInfoFeedBackTask_ID:
                            hideProgress();
                            // The page is rebuilt from both the detail and the new replies, so
                            // this also refreshes the replies after a successful submission.
                            feedBackList = MOAWebInfoAction.getFeedBackList(obj);
                            String webViewFullHtml = MOAWebInfoAction.getLoadHtml(
                                    feedBackList, detailInfo, feedBackItemHtml, contentHtml, fontState);
                            wvDetail.loadDataWithBaseURL(null, webViewFullHtml,
                                    "text/html", "utf-8", null);
                            // The font button is made visible only here, once the HTML page has
                            // been rendered.
                            getNbBar().nbRight.setVisibility(View.VISIBLE);
                            break;

                        default:
                            break;
                    }
                }
            }, null, null, null);
            flow.dealFlow();
        }
    }

    /**
     * The tag always mirrors the image. "1" means collected, "0" means not collected, and anything
     * else, including "", means unable.
     */
    private void changeCollectState(String state) {
        if ("1".equals(state)) {
            ivCollect.setImageResource(R.drawable.moa_email_collected_btn);
            ivCollect.setTag(R.drawable.moa_email_collected_btn);
        } else if ("0".equals(state)) {
            ivCollect.setImageResource(R.drawable.moa_email_collect_btn);
            ivCollect.setTag(R.drawable.moa_email_collect_btn);
        } else {
            ivCollect.setImageResource(R.drawable.moa_email_collect_btn_unable);
            ivCollect.setTag(R.drawable.moa_email_collect_btn_unable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply list is refetched only when the feedback screen reports success.
        if (requestCode == FeedBackRequestCode && resultCode == RESULT_OK) {
            getFeedBackData();
            EpointToast.showShort(getContext(),"反馈成功！");
        }
        if (requestCode == AddFavRequestCode && resultCode == RESULT_OK) {
            // Sets the collected state from the result alone, with no new check request.
            changeCollectState("1");
            EpointToast.showShort(getContext(),"收藏成功！");
        }
    }
}
