/*
 * Home-screen card that shows service modules as a grid split across swipeable pages, with a row
 * of page indicator bars, and opens a module or a returned link in the web page screen. The
 * constructor creates the model and registers the card as its listener. updateServerData asks the
 * model for the module list, and every onResponse(null) rebuilds all pages from the model's
 * current list. A non-null response carries a link or a center list and starts an activity at
 * once. Page size is rowCount times spanCount, and the paging, click-index and height code all
 * share it.
 */
package com.quaralia.project.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.project.bean.ModuleBean;
import com.quaralia.project.utils.MessageEvent;
import com.quaralia.project.utils.OnResponseListener;
import com.quaralia.project.utils.RvItemClick;
import com.quaralia.project.widget.cardview.CardView;
import com.quaralia.project.widget.modulecard.ModuleCardPagerView;
import com.quaralia.webloader.BaseWebLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页模块card
 */

public class LS_QJModuleCard extends CardView implements OnResponseListener, RvItemClick.OnRvItemClickListener {

    public ViewPager vp;
    public LinearLayout llPoint;
    public ViewPagerAdapter vpAdapter;
    public LS_QJModuleCardModel model;
    public View rootView;
    public Context context;
    /**
     * Wrapper around the pager whose height adjustParentHeight sets; that method skips it when the
     * lookup found nothing.
     */
    private LinearLayout vpParent;

    /**
     * The card is registered as the model's listener before any request can start, so every model
     * result comes back through onResponse; all views exist once the constructor returns.
     */
    public LS_QJModuleCard(Context context) {
        super(context);
        this.context = context;
        model = new LS_QJModuleCardModel(context);
        model.setOnResponseListener(this);
        initModuleView();
    }

    public void initModuleView() {
        // Inflated without a parent and then attached through addContent, which gives it
        // wrap-content height.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.wpl_module_card, null);
        llPoint = (LinearLayout) rootView.findViewById(R.id.ll_point);
        vp = (ViewPager) rootView.findViewById(R.id.vp_module);
        vpParent = (LinearLayout) rootView.findViewById(R.id.vp_parent);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < llPoint.getChildCount(); i++) {
                    if (i == position) {
                        llPoint.getChildAt(i).setBackgroundResource(com.quaralia.push.R.color.text_blue);
                    } else {
                        llPoint.getChildAt(i).setBackgroundResource(com.quaralia.push.R.color.line);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 设置标题
        setTitle("请假服务", R.mipmap.ls_rmfw);
        // 设置内容布局
        addContent(rootView, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The parsed list reaches onResponse(null) once, and again after the second-language names
     * arrive.
     */
    public void updateServerData() {
        model.requestBussinessInfo();
    }

    @Override
    public void onResponse(Object reason) {
        if (reason != null) {
            JsonObject reasonJson = (JsonObject) reason;
            if (reasonJson.has("gfyyurl")) {
                String gfyyurl = reasonJson.get("gfyyurl").getAsString();
                try {
                    // A weixin: link is handed to the system as a view intent; startActivity
                    // throws when no app handles it, and the catch turns that into a toast asking
                    // the user to install the app.
                    if (gfyyurl.startsWith("weixin://")) {
                        Intent insomeiPad = new Intent(Intent.ACTION_VIEW, Uri.parse(gfyyurl));
                        context.startActivity(insomeiPad);
                    } else {
                        Intent intent = new Intent(context, BaseWebLoader.class);
                        intent.putExtra("PAGE_URL", gfyyurl);
                        intent.putExtra("hrefEnable", true);
                        intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
                        context.startActivity(intent);

                    }
                } catch (Exception e) {
                    ToastUtil.toastShort(context, "未检测到微信，请先安装微信");
                }
            } else if (reasonJson.has("centerlist")) {
                JsonArray centerList = reasonJson.getAsJsonArray("centerlist");
                // Any count other than one, including an empty array, opens the list page; exactly
                // one entry opens the detail page with that entry's value as centerguid.
                if (centerList.size() != 1) {
                    // 跳转到行政中心列表
                    Intent intent2 = new Intent(context, BaseWebLoader.class);
                    String roviderCenterListHTMLPath = "https://smfw.lasa.gov.cn/project.dcloud.zwfw.standard/html/home/ZWFW_hall_list.html";
                    intent2.putExtra("PAGE_URL", roviderCenterListHTMLPath);
                    context.startActivity(intent2);
                } else {
                    // 跳转到行政中心详情
                    Intent intent2 = new Intent(context, BaseWebLoader.class);
                    String roviderCenterDetailHTMLPath = "https://smfw.lasa.gov.cn/project.dcloud.zwfw.standard/html/home/ZWFW_hall_queuing_information.html?centerguid="
                            + centerList.get(0).getAsString();
                    intent2.putExtra("PAGE_URL", roviderCenterDetailHTMLPath);
                    context.startActivity(intent2);
                }
            } else {
                // 跳转到行政中心列表
                Intent intent2 = new Intent(context, BaseWebLoader.class);
                String roviderCenterListHTMLPath = "https://smfw.lasa.gov.cn/project.dcloud.zwfw.standard/html/home/ZWFW_hall_list.html";
                intent2.putExtra("PAGE_URL", roviderCenterListHTMLPath);
                context.startActivity(intent2);
            }
        } else {
            initAdapter();
        }
    }

    public void setSpanCount(int spanCount) {
        model.setSpanCount(spanCount);
    }

    /**
     * Rebuilds every page from scratch. Each page gets up to rowCount*spanCount modules; with a
     * single page the column count shrinks to the item count, so 3 items with spanCount 4 give a
     * 3-column page. Afterwards a MessageEvent(0) is posted on the default EventBus.
     */
    public void initAdapter() {
        // Captured before the adapter is replaced, so after a refresh the pager and the footer
        // return to the page the user was on.
        int currentItem = vp != null ? vp.getCurrentItem() : 0;
        int pageCount = getPageCount();
        List<ViewPagerAdapter.IPagerView> pagers = new ArrayList<>();
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                List<ModuleBean> moduleList = getDataByIndex(i);
                int startSpanCount = model.getSpanCount();
                if (pageCount == 1) {
                    // 只有一页的时候
                    startSpanCount = getRealSpanCount(moduleList.size());
                }
                ModuleCardPagerView cardPagerView = new ModuleCardPagerView(getContext(), startSpanCount);
                // A single page aligns its grid to the start edge; pages in a multi-page set align
                // to the top.
                cardPagerView.setRootViewGravity(pageCount == 1 ? Gravity.START : Gravity.TOP);
                cardPagerView.initAdapter(moduleList, this);
                pagers.add(cardPagerView);
            }
        }
        vpAdapter = new ViewPagerAdapter(pagers);
        vp.setAdapter(vpAdapter);
        // pageCount - 1 asks the pager to keep every page other than the visible one attached,
        // since each page is a prebuilt view.
        vp.setOffscreenPageLimit(pageCount - 1);
        vp.setCurrentItem(currentItem);
        addPageFooter(pageCount, currentItem);
        // 调整viewpager的最大高度
        adjustParentHeight(pageCount, pagers);

        MessageEvent event = new MessageEvent(0);
        EventBus.getDefault().post(event);
    }

    /**
     * Sets the pager container height from the row count: 100dp per row, 10dp between rows, plus
     * the 7dp bar and its 10dp bottom margin. On a single page the row count is the ceiling of
     * items over spanCount, capped at rowCount. For example, 6 items with spanCount 4 and rowCount
     * 2 give 2 rows, so 100*2+10+7+10 = 227dp. With several pages rowCount is used as is.
     */
    private void adjustParentHeight(int pageCount, List<ViewPagerAdapter.IPagerView> pagers) {
        if (vpParent != null && !pagers.isEmpty()) {
            int dataListSize = model.getDataList().size();
            int spanCount = model.getSpanCount();
            int maxRow = model.getRowCount();
            if (pageCount == 1) {
                maxRow = Math.min((int) Math.ceil((double) dataListSize / spanCount), maxRow);
            }
            int totalHeight = DensityUtil.dip2px(context, 100) * maxRow + (maxRow - 1) * DensityUtil.dip2px(context, 10) // itemHeight+itemVerticalSpace
                    + DensityUtil.dip2px(context, 7) + DensityUtil.dip2px(context, 10); // pointHeight+pointMarginBottom
            int minHeight = DensityUtil.dip2px(context, 150);
            int maxHeight = DensityUtil.dip2px(context, 300);
            // Clamps the height to 150..300dp; one row gives 117dp, which is raised to 150dp.
            totalHeight = Math.min(Math.max(totalHeight, minHeight), maxHeight);

            ViewGroup.LayoutParams layoutParams = vpParent.getLayoutParams();
            layoutParams.height = totalHeight;
            vpParent.setLayoutParams(layoutParams);
            vpParent.requestLayout();
        }
    }

    /**
     * Draws one small bar per page, 5 by 2 sp-scaled units and 3 apart, using text_blue for
     * currentPage and the line color for the rest. Old bars are removed first so repeated rebuilds
     * do not pile up, and nothing is drawn for zero or one page.
     */
    public void addPageFooter(int pageCount, int currentPage) {
        llPoint.removeAllViews();
        if (pageCount > 1) {
            int tvWidth = DensityUtil.sp2px(context, 5);
            int tvHeight = DensityUtil.sp2px(context, 2);
            int tvMarginRight = DensityUtil.sp2px(context, 3);
            for (int j = 0; j < pageCount; j++) {
                LinearLayout tv = new LinearLayout(getContext());
                LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(tvWidth, tvHeight);
                if (j == currentPage) {
                    tv.setBackgroundResource(com.quaralia.push.R.color.text_blue);
                } else {
                    tv.setBackgroundResource(com.quaralia.push.R.color.line);
                }
                // 两点间距
                if (j != pageCount - 1) {
                    lllp.setMargins(0, 0, tvMarginRight, 0);
                }
                tv.setLayoutParams(lllp);
                llPoint.addView(tv);
            }
        }
    }

    /**
     * The local pageCount here is items per page. With 10 items at 4 per page, index 2 gives the
     * slice 8..10, which holds two items. The slice is copied into a new ArrayList, so the page
     * holds its own list rather than a view into the model's list.
     */
    public List<ModuleBean> getDataByIndex(int index) {
        List<ModuleBean> beans;
        int pageCount = model.getRowCount() * model.getSpanCount();
        int startIndex = index * pageCount;
        int endIndex = startIndex + pageCount;
        if (endIndex > model.getDataList().size()) {
            endIndex = model.getDataList().size();
        }
        beans = new ArrayList<>(model.getDataList().subList(startIndex, endIndex));
        return beans;
    }

    /**
     * Narrows to size only when 0 < size < spanCount; an empty or fuller list keeps spanCount.
     */
    public int getRealSpanCount(int size) {
        int spanCount = model.getSpanCount();
        if (size < spanCount && size > 0) {
            spanCount = size;
        }
        return spanCount;
    }

    /**
     * 计算总页数
     */
    public int getPageCount() {

        int pageCount = 0;
        int num = model.getRowCount() * model.getSpanCount();
        List<ModuleBean> moduleBeans = model.getDataList();
        // Ceiling division: 9 items at 4 per page give 2 full pages, and the remainder adds a
        // third; an empty list gives 0.
        pageCount = moduleBeans.size() / num;
        if (num * pageCount < moduleBeans.size()) {
            pageCount++;
        }
        return pageCount;

    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (model.getDataList() == null) {
            return;
        }

        if (vp != null) {
            int cur = vp.getCurrentItem();
            int col = model.getRowCount() * model.getSpanCount();
            final int index = cur * col + position;
            // isother "1" marks a third-party module: a disclaimer is shown first and the module
            // opens only on confirm, while cancel just dismisses the dialog.
            if (TextUtils.equals("1", model.getDataList().get(index).isother)) {
                // 免责声明
                DialogUtil.showDialog(context,
                        "免责声明", "该服务由第三方提供，相关服务和责任由该第三方承担。如果由疑问请咨询该第三方公司客服。",
                        false, "知道了", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goNext(index);

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                goNext(index);
            }
        }
    }

    /**
     * Opens the module's URL in the web page screen, titled with its name. Modules whose isother
     * is not "1" get a soaToken query parameter read from config key qj_token; third-party URLs
     * open unchanged.
     */
    public void goNext(int index) {
        String modelname = model.getDataList().get(index).modelname;
        String modelurl = model.getDataList().get(index).modelurl;
        if (!TextUtils.equals("1", model.getDataList().get(index).isother)) {
            modelurl += "?soaToken=" + FrmDBService.getConfigValue("qj_token");
        }
        Intent intent = new Intent(context, BaseWebLoader.class);
        intent.putExtra("PAGE_TITLE", modelname);
        intent.putExtra("PAGE_URL", modelurl);
        context.startActivity(intent);
    }

    /**
     * Clears the model's listener so later task results stop reaching this card. Afterwards model
     * is null, so updateServerData, initAdapter, setSpanCount and onItemClick must not be called.
     */
    public void onDestroy() {
        if (model != null) {
            if (model.listener != null) {
                model.listener = null;
            }
            model = null;
        }
        if (llPoint != null) {
            llPoint.removeAllViews();
            llPoint = null;
        }

        if (rootView != null) {
            rootView = null;
        }

    }
}
