/*
 * Shows a paged grid of service modules inside a titled card and routes taps on them to web pages,
 * WeChat links or further server lookups. ModuleCardModel loads the data and reports back through
 * onResponse. A null argument means the list changed, and initAdapter rebuilds the pages. A JSON
 * object carries the result of a WeChat URL or queue-center lookup and becomes an activity launch.
 * initAdapter slices the list into pages of rowCount × spanCount items, and addPageFooter draws
 * one indicator bar per page. Nothing is loaded until updateServerData is called, and onDestroy
 * drops the model and the views.
 */
package com.quaralia.project.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.project.bean.ModuleBean;
import com.quaralia.project.utils.MessageEvent;
import com.quaralia.project.utils.OnResponseListener;
import com.quaralia.project.utils.RvItemClick;
import com.quaralia.project.view.LSAreaActivity;
import com.quaralia.project.widget.cardview.CardView;
import com.quaralia.project.widget.modulecard.ModuleCardPagerView;
import com.quaralia.webloader.BaseWebLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 热门服务模块card
 */
public class ModuleCard extends CardView implements OnResponseListener, RvItemClick.OnRvItemClickListener {

    public ViewPagerAdapter vpAdapter;
    /**
     * Holds the module list and the grid size; created in the constructor and set to null by
     * onDestroy.
     */
    public ModuleCardModel model;
    public View rootView;
    public ViewPager vp;
    /**
     * Row of page indicator bars where child i stands for page i, which is the mapping
     * onPageSelected relies on when recolouring.
     */
    public LinearLayout llPoint;
    public Context context;

    public ModuleCard(Context context) {
        super(context);
        this.context = context;
        model = new ModuleCardModel(context);
        // Registering the card as listener is what routes every model result back into onResponse
        // and from there into initAdapter.
        model.setOnResponseListener(this);
        initModuleView();
    }

    public void initModuleView() {
        // Inflated with a null parent, so the XML root's layout params are ignored and the height
        // comes from addContent below.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.wpl_module_card, null);
        llPoint = rootView.findViewById(R.id.ll_point);
        vp = rootView.findViewById(R.id.vp_module);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights only the bar whose index matches the selected page; with a single
                // page the footer is empty and the loop does nothing.
                for (int i1 = 0; i1 < llPoint.getChildCount(); i1++) {
                    if (i1 == position) {
                        llPoint.getChildAt(i1).setBackgroundResource(com.quaralia.push.R.color.text_blue);
                    } else {
                        llPoint.getChildAt(i1).setBackgroundResource(com.quaralia.push.R.color.line);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setTitle("热门服务", R.mipmap.ls_rmfw);
        addContent(rootView, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null result means the model replaced its list or filled in translated names. Any other
     * value is the 'custom' object of a WeChat URL lookup or a center lookup.
     */
    @Override
    public void onResponse(Object o) {
        if (o != null) {
            JsonObject result = (JsonObject) o;
            if (result.has("gfyyurl")) {
                String url = result.get("gfyyurl").getAsString();
                try {
                    if(url.startsWith("weixin://")){
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, BaseWebLoader.class);
                        intent.putExtra("PAGE_URL", url);
                        intent.putExtra("hrefEnable", true);
                        intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Starting an ACTION_VIEW intent throws when no installed app handles the URI,
                    // which is the case this toast reports.
                    ToastUtil.toastShort(context,"未检测到微信，请先安装微信");
                }
            } else if (result.has("centerlist")) {
                //排队页面
                JsonArray jsonArr = result.getAsJsonArray("centerlist");
                // Any count other than one center opens the hall list; exactly one opens the
                // queuing page for that center.
                if (jsonArr.size() != 1) {
                    Intent intent = new Intent(context, BaseWebLoader.class);
                    intent.putExtra("PAGE_URL", "https://portal.example/project.dcloud.zwfw.standard/html/home/ZWFW_hall_list.html");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, BaseWebLoader.class);
                    // Only the first array element is read, as a string, and appended as the
                    // centerguid query parameter.
                    intent.putExtra("PAGE_URL", "https://portal.example/project.dcloud.zwfw.standard/html/home/ZWFW_hall_queuing_information.html?centerguid="+jsonArr.get(0).getAsString());
                    context.startActivity(intent);
                }
            } else {
                // A response with neither key also falls back to the hall list page.
                Intent intent = new Intent(context, BaseWebLoader.class);
                intent.putExtra("PAGE_URL", "https://portal.example/project.dcloud.zwfw.standard/html/home/ZWFW_hall_list.html");
                context.startActivity(intent);
            }
        } else {
            initAdapter();
        }
    }

    /**
     * 设置列数
     */
    public void setSpanCount(int spanCount) {
        model.setSpanCount(spanCount);
    }

    /**
     * 刷新服务器端数据
     */
    public void updateServerData() {
        model.requestBussinessInfo();
    }

    /**
     * 初始化adapter
     */
    public void initAdapter() {
        // The current page is read before the adapter is replaced, so a refresh keeps the user on
        // the same page.
        int position = 0;
        if (vp != null) {
            position = vp.getCurrentItem();
        }
        int pageCount = getPageCount();
        List<ViewPagerAdapter.IPagerView> iPagerViews = new ArrayList<>();
        if (pageCount > 0) {
            int itemCount;
            List<ModuleBean> mList;
            for (int i = 0; i < pageCount; i++) {
                mList = getDataByIndex(i);
                itemCount = model.getSpanCount();
                // With a single page the column count shrinks to the item count. For example, 2
                // items with spanCount 4 give a 2-column grid, and that page is centred instead of
                // top-aligned.
                if (pageCount == 1) {
                    itemCount = getRealSpanCount(mList.size());
                }
                ModuleCardPagerView cardPagerView = new ModuleCardPagerView(getContext(), itemCount);
                cardPagerView.setRootViewGravity(pageCount == 1 ? Gravity.CENTER : Gravity.TOP);
                cardPagerView.initAdapter(mList, this);
                iPagerViews.add(cardPagerView);
            }
        }
        vpAdapter = new ViewPagerAdapter(iPagerViews);
        vp.setAdapter(vpAdapter);
        // Keeps every page alive off screen; for example, 3 pages give a limit of 2.
        vp.setOffscreenPageLimit(pageCount - 1);
        vp.setCurrentItem(position);
        addPageFooter(pageCount, position);
        EventBus.getDefault().post(new MessageEvent(0));
    }

    /**
     * 添加页脚
     */
    public void addPageFooter(int pageCount, int currentIndex) {
        // Old bars are removed first so repeated rebuilds do not stack indicators. With one page
        // or none, no bars are drawn.
        llPoint.removeAllViews();
        if (pageCount > 1) {
            LinearLayout linearLayout;
            // Each bar is 5 × 2 sp converted to pixels, with a 3 sp gap after every bar except the
            // last.
            int width = DensityUtil.sp2px(context, 5);
            int height = DensityUtil.sp2px(context, 2);
            int padding = DensityUtil.sp2px(context, 3);
            LinearLayout.LayoutParams layoutParams;
            for (int i = 0; i < pageCount; i++) {
                linearLayout = new LinearLayout(getContext());
                layoutParams = new LinearLayout.LayoutParams(width, height);
                if (i == currentIndex) {
                    linearLayout.setBackgroundResource(com.quaralia.push.R.color.text_blue);
                } else {
                    linearLayout.setBackgroundResource(com.quaralia.push.R.color.line);
                }
                if (i != pageCount - 1) {
                    layoutParams.setMargins(0, 0, padding, 0);
                }
                linearLayout.setLayoutParams(layoutParams);
                llPoint.addView(linearLayout);

            }
        }
    }

    /**
     * 获取当前页的数据
     */
    public List<ModuleBean> getDataByIndex(int index) {
        // Page i covers the indices from i*rows*cols up to (i+1)*rows*cols, clipped to the list
        // size. With 3 rows, 4 columns and 14 items, page 1 holds indices 12 and 13.
        int page_count = model.getRowCount() * model.getSpanCount();
        int startIndex = page_count * index;
        int endIndex = startIndex + page_count;
        if (endIndex > model.getDataList().size()) {
            endIndex = model.getDataList().size();
        }
        List<ModuleBean> mList = new ArrayList<>();
        // Copies the slice into a new list, so the page does not keep a view backed by the model's
        // list.
        mList.addAll(model.getDataList().subList(startIndex, endIndex));
        return mList;
    }

    /**
     * Returns size when it lies between 1 and spanCount - 1, and spanCount otherwise. With 4
     * columns, size 3 gives 3, while size 0 or 6 gives 4.
     */
    public int getRealSpanCount(int size) {
        int spanCount = model.getSpanCount();
        if (size >= spanCount || size <= 0) {
            return spanCount;
        }
        return size;
    }

    /**
     * 获取总页数
     */
    public int getPageCount() {
        // Ceiling division of the list size by items per page. 14 items at 12 per page gives 1
        // full page plus a remainder, so 2; an empty list gives 0.
        int page_count = model.getRowCount() * model.getSpanCount();
        List<ModuleBean> dList = model.getDataList();
        int pageCount = dList.size() / page_count;
        if (page_count * pageCount < dList.size()) {
            pageCount = pageCount + 1;
        }
        return pageCount;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (model.getDataList() == null) {
            return;
        }
        if (vp != null) {
            int p_c = model.getRowCount() * model.getSpanCount();
            // position is relative to the tapped page, so the page offset is added. Position 2 on
            // page 1 with 12 items per page maps to index 14.
            int index = p_c * vp.getCurrentItem() + position;

            // Modules whose isother is "1" first show a disclaimer. Only the confirm button
            // continues to goNext; cancel just dismisses the dialog.
            if (TextUtils.equals("1", model.getDataList().get(index).isother)) {
                DialogUtil.showDialog(context, "免责声明", "该服务由第三方提供，相关服务和责任由该第三方承担。如果由疑问请咨询该第三方公司客服。", false, "知道了", "取消", (dialog, which) -> {
                                    goNext(index);
                                },
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
            }else {
                goNext(index);
            }
        }
    }

    /**
     * 找到点击后跳转的地址，进行相应的跳转
     */
    public void goNext(int index){
        // Branch order matters. Any URL containing weixin: is handled first. Next come modules
        // with an empty miniprogramtype, except one excluded name, matched by name keyword and
        // then by URL form. Everything else goes to the mini-program lookup, whose answer returns
        // through onResponse.
        String modelname=model.getDataList().get(index).modelname;
        String url=model.getDataList().get(index).modelurl;
        String miniprogramtype=model.getDataList().get(index).miniprogramtype;
        if(url.contains("weixin:")){
            try {
                if(url.startsWith("weixin://")){
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, BaseWebLoader.class);
                    intent.putExtra("PAGE_URL", url);
                    intent.putExtra("PAGE_TITLE", modelname);
                    intent.putExtra("hrefEnable", true);
                    intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
                    context.startActivity(intent);
                }
            }catch (Exception e){
                ToastUtil.toastShort(context,"未检测到微信，请先安装微信");
            }
        }else if(!modelname.contains("大昭寺") && TextUtils.equals("",miniprogramtype)){
            // The assisted-service module requires login and opens its URL exactly as stored.
            if(modelname.contains("帮办代办")){
                if(MOACommonAction.isLogin()) {
                    Intent intent = new Intent(context, BaseWebLoader.class);
                    intent.putExtra("PAGE_TITLE", modelname);
                    intent.putExtra("PAGE_URL", url);
                    context.startActivity(intent);
                }else{
                    ToastUtil.toastShort(context, "请先登录");
                }
            }else if(modelname.contains("我要问") || modelname.contains("我要吐槽")){
                if(MOACommonAction.isLogin()) {
                    Intent intent = new Intent(context, BaseWebLoader.class);
                    intent.putExtra("PAGE_TITLE", modelname);
                    intent.putExtra("PAGE_URL", "https://portal.example/project.dcloud.zwfw.standard/" + url);
                    context.startActivity(intent);
                }else{
                    ToastUtil.toastShort(context, "请先登录");
                }
            }else if(modelname.contains("我要看")){
                // This module's page also receives a siteId derived from the stored WSSB_Area
                // config value.
                Intent intent = new Intent(context, BaseWebLoader.class);
                intent.putExtra("PAGE_TITLE", modelname);
                intent.putExtra("PAGE_URL", "https://portal.example/project.dcloud.zwfw.standard/" + url +"?siteId="+ LSAreaActivity.getSiteId_Two(FrmDBService.getConfigValue("WSSB_Area")));
                context.startActivity(intent);
            }else if(modelname.contains("排队信息")){
                // No navigation happens here. The center lookup's answer reaches onResponse, which
                // opens either the hall list or one center's queue page.
                model.getCenter();
            }else if(url.startsWith("http")){
                Intent intent = new Intent(context, BaseWebLoader.class);
                intent.putExtra("PAGE_TITLE", modelname);
                intent.putExtra("PAGE_URL", url);
                intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
                context.startActivity(intent);
            }else{
                Intent intent = new Intent(context, BaseWebLoader.class);
                intent.putExtra("PAGE_TITLE", modelname);
                intent.putExtra("PAGE_URL", "https://portal.example/project.dcloud.zwfw.standard/" + url);
                context.startActivity(intent);
            }
        }else{
            //跳转到微信小程序页面
            model.getWXURL(url,miniprogramtype);
        }
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Clearing the listener first means a task that finishes later finds no listener in
        // refresh and never calls back into this card.
        if (model != null) {
            if (model.listener != null) {
                model.listener=null;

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
