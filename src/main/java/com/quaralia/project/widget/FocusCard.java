/*
 * Shows a rotating headline card and a "more" link. initData first fetches a token, then starts
 * the token variant of the focus task on success or the plain variant on failure; both report to
 * refresh under GetFocusTaskID. refresh rebuilds mFocusCards from the reply's infoList and calls
 * refreshView, which builds the SwitchView once and afterwards only updates its item count. The
 * builder stores each drawn index as the SwitchView tag, and the click handler uses that tag to
 * choose which item's detail page to open.
 */
package com.quaralia.project.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.project.bean.FocusBean;
import com.quaralia.project.task.BaseTask1;
import com.quaralia.project.task.LS_GetFocusTask;
import com.quaralia.project.task.LS_GetFocusTask_Token;
import com.quaralia.project.task.LS_GetTokenTask;
import com.quaralia.project.utils.ResultListener;
import com.quaralia.project.view.LSAreaActivity;
import com.quaralia.webloader.BaseWebLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FocusCard extends LinearLayout implements BaseTask1.BaseTaskCallBack1 {

    SwitchView switchView;
    Context context;
    TextView tvMore;
    /**
     * Id passed to both focus tasks; refresh parses a reply only when it carries this id.
     */
    public static final int GetFocusTaskID = 0x30000;
    List<FocusBean> mFocusCards = new ArrayList<>();
    /**
     * Set to this card in every constructor and passed to the focus tasks. Because it is public,
     * it can be replaced so replies go elsewhere.
     */
    public BaseTask1.BaseTaskCallBack1 mCallBack;

    public FocusCard(Context context) {
        super(context);
        this.context = context;
        mCallBack = this;
        init(context);
    }

    public FocusCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mCallBack = this;
        init(context);
    }

    public FocusCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mCallBack = this;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.ls_main_focus_layout, this);
        this.switchView = view.findViewById(com.quaralia.push.R.id.sv);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shown item's index (kept by the builder below; the switcher's own child index
                // is 0 or 1) can run past the list when the list is empty or has shrunk.
                int shown = switchView.getTag() instanceof Integer ? (Integer) switchView.getTag() : 0;
                if (shown >= mFocusCards.size()) {
                    return;
                }
                String infoID = mFocusCards.get(shown).infoID;
                // An item with an empty or null id opens nothing.
                if (!TextUtils.isEmpty(infoID)) {
                    //跳转到详情
                    Intent intent = new Intent(context, BaseWebLoader.class);
                    intent.putExtra("PAGE_TITLE", "今日关注");
                    intent.putExtra("PAGE_URL", "https://smfw.lasa.gov.cn/" + "project.dcloud.zwfw.standard/html/home/ZWFW_news_detail.html?infoGuid=" + infoID);
                    context.startActivity(intent);
                }
            }
        });
        tvMore = view.findViewById(R.id.tv_more);
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, BaseWebLoader.class);
                intent.putExtra("PAGE_TITLE", "今日关注");
                // The site id is derived from the stored WSSB_Area config value through
                // LSAreaActivity.getSiteId.
                intent.putExtra("PAGE_URL", "https://smfw.lasa.gov.cn/" + "project.dcloud.zwfw.standard/html/home/ZWFW_special_newslist.html?siteId=" + LSAreaActivity.getSiteId(FrmDBService.getConfigValue("WSSB_Area")));
                context.startActivity(intent);

            }
        });
    }

    public void initData() {
        // getToken passes null as the token whenever success is false, so the plain task always
        // starts with a null token.
        getToken((success, token) -> {
            BaseTask1 task;
            if (success) {
                task = new LS_GetFocusTask_Token(GetFocusTaskID, token, mCallBack);
            } else {
                task = new LS_GetFocusTask(GetFocusTaskID, token, mCallBack);
            }
            task.start();

        });
    }

    /**
     * 获取免登陆token
     */
    public void getToken(ResultListener resultListener) {
        // The id is 111 + 1000 = 1111. This anonymous callback handles the reply itself, so the
        // card's own refresh never receives it.
        new LS_GetTokenTask(111 + 1000, new BaseTask1.BaseTaskCallBack1() {
            @Override
            public void refresh(int taskID, Object result) {
                // Each failure path reports (false, null): a null result, no "custom", a code
                // other than 1, no wzdstoken, or any exception such as a failed cast.
                try {
                    if (result == null) {
                        resultListener.onResult(false, null);
                    } else {
                        JsonObject jsonObject = (JsonObject) result;
                        if (!jsonObject.has("custom") || jsonObject.get("custom") == null) {
                            resultListener.onResult(false, null);
                            //非验证不通过，后续不处理
                            return;
                        }
                        jsonObject = jsonObject.get("custom").getAsJsonObject();
                        if (!jsonObject.has("code") || jsonObject.get("code").getAsInt() != 1) {
                            resultListener.onResult(false, null);
                            //非验证不通过，后续不处理
                            return;
                        }
                        if (jsonObject.has("wzdstoken")) {
                            Log.i("哈哈", taskID + "  返回数据：" + this.toString());
                            String resultToken = jsonObject.get("wzdstoken").getAsString();
                            resultListener.onResult(true, resultToken);
                        } else {
                            resultListener.onResult(false, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultListener.onResult(false, null);
                }

            }
        }).start();
    }

    @Override
    public void refresh(int taskID, Object result) {
        // The list is cleared on every call, before the id and null checks, so a null reply or one
        // without infoList leaves it empty. refreshView then does nothing, and the click handler's
        // size guard ignores taps on the old views.
        mFocusCards.clear();
        if (taskID == GetFocusTaskID && result != null) {
            try {
                JsonObject jsonObject = (JsonObject) result;
                if (jsonObject.has("custom")) {
                    // A "custom" value that is not a JSON object throws on this cast, and the
                    // catch below skips refreshView.
                    jsonObject = (JsonObject) jsonObject.get("custom");
                    if (jsonObject != null && jsonObject.has("infoList")) {
                        JsonArray jsonArray = jsonObject.getAsJsonArray("infoList");
                        for (JsonElement json : jsonArray) {
                            // Fields missing from an item keep the FocusBean defaults, but the
                            // item is still added.
                            FocusBean bean = new FocusBean();
                            if (json != null && json.getAsJsonObject().has("infoID")) {
                                bean.infoID = json.getAsJsonObject().get("infoID").getAsString();
                            }
                            if (json != null && json.getAsJsonObject().has("title")) {
                                bean.title = json.getAsJsonObject().get("title").getAsString();
                            }
                            mFocusCards.add(bean);
                        }
                    }
                }
                refreshView();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void refreshView() {

        if (mFocusCards.size() > 0) {
            if (switchView != null) {
                // The first non-empty list builds the switcher from the layout and builder. Later
                // lists only update its count, and because the builder reads mFocusCards on each
                // call, new titles appear without a rebuild.
                if (switchView.getSize() > 0) {
                    switchView.initSize(mFocusCards.size());
                } else {
                    switchView.initView(R.layout.switchview, mFocusCards.size(), new SwitchView.ViewBuilder() {
                        @Override
                        public void switchView(View view, int index) {
                            // The tag records the index being drawn, so a tap opens the item last
                            // passed here. An index at or past the list size shows empty text.
                            switchView.setTag(index);
                            if (index < mFocusCards.size()) {
                                ((TextView) view.findViewById(R.id.tv_info)).setText(mFocusCards.get(index).title);
                            } else {
                                ((TextView) view.findViewById(R.id.tv_info)).setText("");
                            }
                        }
                    });
                }
            }
        }
    }
}
