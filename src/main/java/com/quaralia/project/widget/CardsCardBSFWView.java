/*
 * Shows a two-tab grid of service entries, each tab backed by its own list and adapter, with
 * musertype selecting the active tab. refreshData requests the active type's entries, and the
 * reply lands in refresh, which keeps up to eight of them, shows them, then sends their names plus
 * three fixed labels for translation. That second reply, also handled in refresh, fills each
 * entry's translated name and the three header labels by position. Tapping a tab switches
 * musertype, swaps the visible grid and the highlight colors, and loads that type only while its
 * list is still empty; tapping an entry or a "more" label opens a web page.
 */
package com.quaralia.project.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.project.adapter.Module_BSCardAdapter;
import com.quaralia.project.bean.DictBean;
import com.quaralia.project.bean.ModuleBean;
import com.quaralia.project.task.BaseTask1;
import com.quaralia.project.task.LS_GetTaskKindsByThemesTask;
import com.quaralia.project.task.LS_GetTibetanTextTask;
import com.quaralia.project.utils.RvItemClick;
import com.quaralia.webloader.BaseWebLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速进办事首页自定义view
 */
public class CardsCardBSFWView extends LinearLayout implements
        RvItemClick.OnRvItemClickListener, View.OnClickListener, BaseTask1.BaseTaskCallBack1 {
    /**
     * Both lists are final and passed by reference to the adapters in initView, so refresh clears
     * and refills them in place and then notifies the adapter; replacing them would detach the
     * grids from the data.
     */
    private final List<ModuleBean> grmodules = new ArrayList<>();
    private final List<ModuleBean> frmodules = new ArrayList<>();
    private Module_BSCardAdapter fradapter;
    private Module_BSCardAdapter gradapter;
    private Context context;
    /**
     * Starts at "20", matching the first tab highlighted in init. onClick sets it to "10" or "20",
     * and it decides the request id, which list a translation reply fills and which list an item
     * tap reads.
     */
    public String musertype = "20";
    RecyclerView rv_grbs;
    RecyclerView rv_frbs;
    TextView tv_moresw;
    TextView tv_more;
    TextView tv_grbs;
    TextView tv_frbs;
    TextView tv_grbstv;
    TextView tv_frbstv;
    LinearLayout ll_grbs;
    LinearLayout ll_frbs;

    public CardsCardBSFWView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public CardsCardBSFWView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init(context);
    }

    public CardsCardBSFWView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout directly into this LinearLayout,
        // so the lookups below search the card's own children. They must run before initView,
        // which uses these fields.
        View view = layoutInflater.inflate(R.layout.sdb_bsfw_cards_layout, this);
        rv_grbs = view.findViewById(R.id.rv_grbs);
        rv_frbs = view.findViewById(R.id.rv_frbs);
        tv_moresw = view.findViewById(R.id.tv_moresw);
        tv_more = view.findViewById(R.id.tv_more);
        tv_grbs = view.findViewById(R.id.tv_grbs);
        tv_frbs = view.findViewById(R.id.tv_frbs);
        tv_grbstv = view.findViewById(R.id.tv_grbstv);
        tv_frbstv = view.findViewById(R.id.tv_frbstv);
        ll_grbs = view.findViewById(R.id.ll_grbs);
        ll_frbs = view.findViewById(R.id.ll_frbs);

        ll_grbs.setBackgroundColor(Color.parseColor("#E5F3FE"));
        ll_frbs.setBackgroundColor(Color.parseColor("#F3F3F3"));

        initView();
    }

    /**
     * Nothing is requested during construction; the owner calls this to load, and onClick calls it
     * the first time a tab is opened while its list is empty.
     */
    public void refreshData() {
        GetNewCodeListTask();
    }

    /**
     * The reply comes back in refresh under id 200 for type "20" and 201 otherwise, and is stored
     * into the list matching the type the request was sent with.
     */
    public void GetNewCodeListTask() {
        // musertype is read here and copied into the task, so callers must set it before calling.
        LS_GetTaskKindsByThemesTask task = new LS_GetTaskKindsByThemesTask(TextUtils.equals("20", musertype) ? 200 : 201, this);
        task.usertype = musertype;
        task.start();
    }

    /**
     * The reply arrives in refresh under id 100. For entries named A and B the text is
     * "A;B;更多;个人办事;法人办事", so the translated reply should split into the entry names first and the
     * three fixed labels as its last three pieces.
     */
    public void GetTibetanText(List<ModuleBean> modules) {

        String modulesname = "";
        for (int i = 0; i < modules.size(); i++) {
            modulesname += modules.get(i).modelname + ";";
        }
        modulesname += "更多;个人办事;法人办事";
        LS_GetTibetanTextTask task1 = new LS_GetTibetanTextTask(100, this);
        task1.text = modulesname;
        task1.start();
    }

    public void initView() {

        // Each adapter holds its list from the start, so both grids stay empty until refresh fills
        // the lists.
        gradapter = new Module_BSCardAdapter(getContext(), grmodules);
        rv_grbs.setItemAnimator(new DefaultItemAnimator());
        rv_grbs.setNestedScrollingEnabled(false);
        //防止RecyclerView中的item嵌套时显示不全
        GridLayoutManager mgr = new GridLayoutManager(context, 4);
        mgr.setSmoothScrollbarEnabled(true);
        mgr.setAutoMeasureEnabled(true);
        rv_grbs.setLayoutManager(mgr);
        rv_grbs.setAdapter(gradapter);
        gradapter.setItemclickListener(this);

        fradapter = new Module_BSCardAdapter(getContext(), frmodules);
        rv_frbs.setItemAnimator(new DefaultItemAnimator());
        rv_frbs.setNestedScrollingEnabled(false);
        //防止RecyclerView中的item嵌套时显示不全
        GridLayoutManager mgr1 = new GridLayoutManager(context, 4);
        mgr1.setSmoothScrollbarEnabled(true);
        mgr1.setAutoMeasureEnabled(true);
        rv_frbs.setLayoutManager(mgr1);
        rv_frbs.setAdapter(fradapter);
        fradapter.setItemclickListener(this);

        // Both "more" labels and both tab headers go to onClick, which tells them apart by object
        // identity.
        tv_more.setOnClickListener(this);
        tv_moresw.setOnClickListener(this);
        ll_grbs.setOnClickListener(this);
        ll_frbs.setOnClickListener(this);

    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        List<ModuleBean> modulesbean;
        // Only the active type's grid is visible, so position indexes that type's list. The list
        // is chosen from musertype, not from the adapter argument.
        if (TextUtils.equals("20", musertype)) {
            modulesbean = grmodules;
        } else {
            modulesbean = frmodules;
        }
        String url = modulesbean.get(position).modelurl;
        String modulename = modulesbean.get(position).modelname;
        String modulesw = modulesbean.get(position).modelnamesw;
        Intent intent = new Intent(context, BaseWebLoader.class);
        intent.putExtra("PAGE_TITLE", modulename);
        // The translated name (modelnamesw), the dictid stored in modelurl and the active type are
        // passed as query parameters.
        intent.putExtra("PAGE_URL", "https://smfw.lasa.gov.cn/" + "project.dcloud.zwfw.standard/html/EnjoyService/ZWFW_preferential1.html?dictname" +
                "=" + modulesw + "&dictid=" + url + "&usertype=" + musertype);
        context.startActivity(intent);
    }

    @Override
    public void refresh(int index, Object result) {
        switch (index) {
            case 100:
                try {
                    JsonObject json = (JsonObject) result;
                    json = json.get("custom").getAsJsonObject();
                    String dates = json.get("tibetan").getAsString();
                    // A positive limit keeps trailing empty strings, so an empty translation still
                    // takes its slot and the last three indexes stay on the three fixed labels.
                    // With limit 0, trailing empties would be dropped and those indexes would
                    // shift.
                    String dater[] = dates.split(";", 999);
                    // Pieces are applied to whichever list is active when the reply arrives, piece
                    // i to entry i. If the reply has fewer pieces, the out-of-range index throws,
                    // the catch prints it, and the labels below keep their old text.
                    if (TextUtils.equals("20", musertype)) {
                        for (int i = 0; i < grmodules.size(); i++) {
                            grmodules.get(i).modelnamesw = dater[i];
                        }
                        gradapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < frmodules.size(); i++) {
                            frmodules.get(i).modelnamesw = dater[i];
                        }
                        fradapter.notifyDataSetChanged();
                    }
                    // With two entries there are five pieces: index 2 goes to the "more" label, 3
                    // to the first tab header and 4 to the second. An empty piece falls back to a
                    // built-in text.
                    if (!dater[dater.length - 3].isEmpty()) {
                        tv_moresw.setText(dater[dater.length - 3]);
                    } else {
                        tv_moresw.setText("\u0f51\u0f7a\u0f0b\u0f56\u0f66\u0f0b\u0f58\u0f44\u0f0b\u0f56\u0f0b");
                    }
                    if (!dater[dater.length - 2].isEmpty()) {
                        tv_grbs.setText(dater[dater.length - 2]);
                    } else {
                        tv_grbs.setText("\u0f66\u0f92\u0f7a\u0f62\u0f0b\u0f42\u0fb1\u0f72\u0f66\u0f0b\u0f56\u0fb1\u0f0b\u0f56\u0f0b\u0f66\u0f92\u0fb2\u0f74\u0f56\u0f0b\u0f54\u0f0b");
                    }
                    if (!dater[dater.length - 1].isEmpty()) {
                        tv_frbs.setText(dater[dater.length - 1]);
                    } else {
                        tv_frbs.setText("\u0f41\u0fb2\u0f72\u0f58\u0f66\u0f0b\u0f5a\u0f53\u0f0b\u0f42\u0fb1\u0f72\u0f0b\u0f56\u0fb1\u0f0b\u0f56\u0f0b");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 200:
            case 201:
                try {
                    // A missing key, a wrong JSON type or a failed cast throws before the list is
                    // cleared, so the catch leaves the old entries in place.
                    JsonObject modulesobj = (JsonObject) result;
                    JsonObject module = modulesobj.get("custom").getAsJsonObject();
                    JsonArray modulesarrs = module.getAsJsonArray("dictlist");
                    List<DictBean> modules = new Gson().fromJson(modulesarrs.toString(), new TypeToken<List<DictBean>>() {
                    }.getType());
                    if (index == 200) {
                        grmodules.clear();
                        for (int i = 0; i < modules.size(); i++) {
                            // The loop walks the whole reply but keeps only the first eight items.
                            // dictname, dictrul and dictid become the entry's name, picture and
                            // the id later sent as dictid.
                            if (i < 8) {
                                ModuleBean bean = new ModuleBean();
                                bean.modelname = modules.get(i).dictname;
                                bean.modelpicurl = modules.get(i).dictrul;
                                bean.modelurl = modules.get(i).dictid;
                                grmodules.add(bean);
                            }
                        }
                        gradapter.notifyDataSetChanged();
                        // Translation is requested only after the list is filled, because the
                        // reply is matched to entries by position.
                        GetTibetanText(grmodules);
                    } else {
                        frmodules.clear();
                        for (int i = 0; i < modules.size(); i++) {
                            if (i < 8) {
                                ModuleBean bean = new ModuleBean();
                                bean.modelname = modules.get(i).dictname;
                                bean.modelpicurl = modules.get(i).dictrul;
                                bean.modelurl = modules.get(i).dictid;
                                frmodules.add(bean);
                            }
                        }
                        fradapter.notifyDataSetChanged();
                        GetTibetanText(frmodules);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both "more" labels open the same page, whatever the active type.
        if (v == tv_more || v == tv_moresw) {
            Intent intent = new Intent(context, BaseWebLoader.class);
            intent.putExtra("PAGE_TITLE", "办事服务");
            intent.putExtra("PAGE_URL", "https://smfw.lasa.gov.cn/" + "project.dcloud.zwfw.standard/html/home/ZWFW_enjoyservice_main.html");
            context.startActivity(intent);
        }
        // Acts only when the tapped tab is not already active, so repeated taps do nothing.
        // INVISIBLE keeps the hidden grid's space in the layout. musertype is set first because
        // refreshData reads it.
        if (v == ll_frbs && !TextUtils.equals("10", musertype)) {
            musertype = "10";
            rv_grbs.setVisibility(INVISIBLE);
            rv_frbs.setVisibility(VISIBLE);
            ll_grbs.setBackgroundColor(Color.parseColor("#F3F3F3"));
            ll_frbs.setBackgroundColor(Color.parseColor("#E5F3FE"));
            tv_frbstv.setTextColor(Color.parseColor("#6394EA"));
            tv_grbstv.setTextColor(Color.parseColor("#787878"));
            // Each type is fetched once; after its list has entries, switching back only shows the
            // grid already filled.
            if (frmodules.size() < 1) {
                refreshData();
            }
        }
        // Same steps as the branch above, for type "20", restoring the colors set in init.
        if (v == ll_grbs && !TextUtils.equals("20", musertype)) {
            musertype = "20";
            rv_frbs.setVisibility(INVISIBLE);
            rv_grbs.setVisibility(VISIBLE);
            ll_grbs.setBackgroundColor(Color.parseColor("#E5F3FE"));
            ll_frbs.setBackgroundColor(Color.parseColor("#F3F3F3"));
            tv_frbstv.setTextColor(Color.parseColor("#787878"));
            tv_grbstv.setTextColor(Color.parseColor("#6394EA"));
            if (grmodules.size() < 1) {
                refreshData();
            }
        }
    }
}
