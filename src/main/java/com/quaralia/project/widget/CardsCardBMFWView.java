/*
 * Shows up to eight service modules in a two-column grid and opens each one according to the kind
 * of link it carries. refreshData starts the list task (ID 200). Its result, handled in refresh,
 * rebuilds the shared modules list, notifies the adapter and then calls GetTibetanText. That
 * starts task 100, whose reply fills each module's modelnamesw and the second "more" label. Item
 * taps pass through onItemClick, sometimes via a disclaimer dialog, into goNext, which either
 * launches an activity directly or starts task 300 or 400. All four tasks report to the single
 * refresh method, which tells them apart by the ID passed to each task's constructor.
 */
package com.quaralia.project.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.project.adapter.Module_BMCardAdapter;
import com.quaralia.project.bean.ModuleBean;
import com.quaralia.project.task.BaseTask1;
import com.quaralia.project.task.LS_GetCCBNewPayUrlTask;
import com.quaralia.project.task.LS_GetNewCodeListTask;
import com.quaralia.project.task.LS_GetTibetanTextTask;
import com.quaralia.project.task.LS_GetWXURLTask;
import com.quaralia.project.utils.RvItemClick;
import com.quaralia.webloader.BaseWebLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CardsCardBMFWView extends LinearLayout implements RvItemClick.OnRvItemClickListener, BaseTask1.BaseTaskCallBack1, View.OnClickListener {
	/**
	 * Built over the same modules list instance, so the grid only changes when that list is edited
	 * and notifyDataSetChanged is called.
	 */
	private Module_BMCardAdapter adapter;
	RecyclerView rv_bmlist;
	TextView tv_more;
	TextView tv_moresw;
	/**
	 * Only ever cleared and refilled in place, never reassigned, because the adapter keeps this
	 * reference.
	 */
	private List<ModuleBean> modules = new ArrayList<>();

	private Context context;

	public CardsCardBMFWView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public CardsCardBMFWView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public CardsCardBMFWView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init(context);
	}

	/**
	 * Inflates the layout with this view as the attached root, then finds the three child views
	 * that initView needs before it can wire the grid and listeners.
	 */
	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.sdb_cards_layout, this);
		rv_bmlist = (RecyclerView) view.findViewById(R.id.rv_bmlist);
		tv_moresw = (TextView) view.findViewById(R.id.tv_moresw);
		tv_more = (TextView) view.findViewById(R.id.tv_more);
		initView();
	}

	public void refreshData() {
		GetNewCodeListTask();
	}

	public void GetNewCodeListTask() {
		// ID 200 routes the reply to the module-list branch of refresh.
		LS_GetNewCodeListTask getTask = new LS_GetNewCodeListTask(200, this);
		getTask.start();
	}

	public void GetTibetanText() {
		// Joins names with a trailing ";" plus a final entry for the more label, e.g. modules
		// "A","B" give "A;B;更多;", so reply parts line up with module positions.
		String s = "";
		for (int i = 0; i < modules.size(); i++) {
			s += (modules.get(i).modelname + ";");
		}
		s += "更多;";
		LS_GetTibetanTextTask getTask = new LS_GetTibetanTextTask(100, this);
		getTask.text = s;
		getTask.start();

	}


	public void initView() {
		adapter = new Module_BMCardAdapter(getContext(), modules);
		rv_bmlist.setItemAnimator(new DefaultItemAnimator());
		// Two columns, auto-measured so the grid can size to its content; nested scrolling is
		// disabled so it does not take part in nested scrolling inside a scrolling parent.
		GridLayoutManager manager = new GridLayoutManager(context, 2);
		manager.setSmoothScrollbarEnabled(true);
		manager.setAutoMeasureEnabled(true);
		rv_bmlist.setNestedScrollingEnabled(false);
		rv_bmlist.setLayoutManager(manager);
		rv_bmlist.setAdapter(adapter);

		// This view handles both item taps and taps on the two "more" labels.
		adapter.setItemclickListener(this);
		tv_more.setOnClickListener(this);
		tv_moresw.setOnClickListener(this);
	}

	@Override
	public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
		// isother equal to "1" puts the disclaimer first; its positive button continues to goNext
		// and its negative button only dismisses it.
		if (TextUtils.equals("1", modules.get(position).isother)) {
			DialogUtil.showDialog(context, "免责声明", "该服务由第三方提供，相关服务和责任由该第三方承担。如果由疑问请咨询该第三方公司客服。", false, "知道了", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					goNext(position);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
		} else {
			goNext(position);
		}
	}

	/**
	 * Branch order decides the outcome. The three login-gated names are checked first, then portal
	 * markers, then "weixin:", then mini programs, then "sjgh", then absolute http links. Anything
	 * left over is sent to task 400 as a code.
	 */
	public void goNext(int position) {
		int index = position;
		String url = modules.get(index).modelurl;
		String modelname = modules.get(index).modelname;
		String miniprogramtype = modules.get(index).miniprogramtype;
		if (("不动产信息查询".equals(modelname) || "不动产权属查询".equals(modelname) || "住房补贴申领".equals(modelname)) && !MOACommonAction.isLogin()) {
			ToastUtil.toastShort(context, "请先登录");
			return;
		}
		if (url.contains("EnjoyService") || url.contains("distv6") || url.contains("yqwzcg")) {
			if (url.startsWith("http")) {
				Intent i = new Intent(context, BaseWebLoader.class);
				i.putExtra("PAGE_URL", url);
				i.putExtra("PAGE_TITLE", modelname);
				context.startActivity(i);
			} else {
				Intent i = new Intent(context, BaseWebLoader.class);
				i.putExtra("PAGE_TITLE", modelname);
				// Relative paths are appended to the portal base, e.g. "a/b.html" becomes the base
				// followed by "a/b.html".
				i.putExtra("PAGE_URL", "https://citizen-portal.example/project.dcloud.zwfw.standard/" + url);
				context.startActivity(i);
			}
		} else if (url.contains("weixin:")) {
			try {
				if (url.startsWith("weixin://")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} else {
					Intent i = new Intent(context, BaseWebLoader.class);
					i.putExtra("PAGE_TITLE", modelname);
					i.putExtra("PAGE_URL", url);
					i.putExtra("hrefEnable", true);
					i.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
					context.startActivity(i);
				}
			} catch (Exception e) {
				ToastUtil.toastShort(context, "未检测到微信，请先安装微信");
			}
		} else if (modelname.contains("大昭寺") || !TextUtils.equals("", miniprogramtype)) {
			getWXURL(url, miniprogramtype);
		} else {
			if (TextUtils.equals("sjgh", url)) {
				if (MOACommonAction.isLogin()) {
					// The phone-number page needs both a login and a non-empty stored
					// WSSB_UserCard value; each missing condition has its own toast.
					String value = FrmDBService.getConfigValue("WSSB_UserCard");
					if (!TextUtils.equals("", value)) {
						Intent i = new Intent(context, BaseWebLoader.class);
						i.putExtra("PAGE_TITLE", modelname);
						i.putExtra("PAGE_URL", "https://citizen-portal.example/project.dcloud.zwfw.standard/phonenumber/phonenumber.html");
						context.startActivity(i);
					} else {
						ToastUtil.toastShort(context, "请前往拉萨政务服务网个人中心完成实名认证");
					}
				} else {
					ToastUtil.toastShort(context, "请先登录");
				}
			} else if (url.startsWith("http")) {
				Intent i = new Intent(context, BaseWebLoader.class);
				i.putExtra("PAGE_TITLE", modelname);
				i.putExtra("PAGE_URL", url);
				context.startActivity(i);
			} else {
				getCCBNewPayUrl(url);
			}
		}
	}

	public void getWXURL(String keyword, String type) {
		// ID 300 routes the reply to the branch that opens the returned gfyyurl.
		LS_GetWXURLTask wxTask = new LS_GetWXURLTask(300, this);
		wxTask.keyword = keyword;
		wxTask.type = type;
		wxTask.start();
	}

	public void getCCBNewPayUrl(String code) {
		// ID 400 routes the reply to the payment-URL branch; the module url is sent as the code.
		LS_GetCCBNewPayUrlTask ccbPayNewTask = new LS_GetCCBNewPayUrlTask(400, this);
		ccbPayNewTask.code = code;
		ccbPayNewTask.start();
	}

	@Override
	public void refresh(int taskID, Object object) {
		switch (taskID) {
			case 100:
				try {
					JsonObject jsonObject = (JsonObject) object;
					String tibetan = jsonObject.get("custom").getAsJsonObject().get("tibetan").getAsString();
					// A positive limit keeps trailing empty strings, so a reply ending in ";" has
					// an empty last part and the fixed fallback label is used.
					String[] split1 = tibetan.split(";", 999);
					// Parts are read by module index. If the reply has fewer parts than there are
					// modules, indexing throws and the catch skips the notify.
					for (int i = 0; i < modules.size(); i++) {
						modules.get(i).modelnamesw = (split1[i]);
					}
					adapter.notifyDataSetChanged();
					if (!split1[split1.length - 1].isEmpty()) {
						tv_moresw.setText(split1[split1.length - 1]);
					} else {
						tv_moresw.setText("\u0f51\u0f7a\u0f0b\u0f56\u0f66\u0f0b\u0f58\u0f44\u0f0b\u0f56\u0f0b");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 200:
				try {
					JsonObject jsonObject = (JsonObject) object;
					JsonObject asJsonObject = jsonObject.get("custom").getAsJsonObject();
					JsonArray asJsonArray = asJsonObject.getAsJsonArray("modellist");
					String jsonString = asJsonArray.toString();
					List<ModuleBean> modules1 = new Gson().fromJson(jsonString, new TypeToken<List<ModuleBean>>() {
					}.getType());
					if (modules1 == null) return;
					modules.clear();
					// Keeps at most eight entries and skips null entries and those with wxtype
					// "IOS"; e.g. ten entries with only the second being IOS keep entries 1 and 3
					// through 9.
					for (int i = 0; i < modules1.size() && modules.size() < 8; i++) {
						if (modules1.get(i) != null && !"IOS".equals(modules1.get(i).wxtype)) {
							modules.add(modules1.get(i));
						}
					}
					adapter.notifyDataSetChanged();
					// The translation request runs only after the list is rebuilt, so the reply's
					// parts match the current positions.
					GetTibetanText();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 300:
				try {
					JsonObject jsonObject = (JsonObject) object;
					if (jsonObject.has("custom")) {
						JsonObject custom = (JsonObject) jsonObject.get("custom");
						if (custom.has("gfyyurl")) {
							String urlTitle = custom.get("gfyyurl").getAsString();
							if (urlTitle.startsWith("weixin://")) {
								Uri uri = Uri.parse(urlTitle);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								context.startActivity(intent);
							} else {
								Intent i = new Intent(context, BaseWebLoader.class);
								i.putExtra("PAGE_URL", urlTitle);
								i.putExtra("hrefEnable", true);
								i.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
								context.startActivity(i);
							}
						}
					}
				} catch (Exception e) {
					ToastUtil.toastShort(context, "未检测到微信，请先安装微信");
				}
				break;
			case 400:
				try {
					JsonObject jsonObject = (JsonObject) object;
					if (jsonObject.has("custom")) {
						JsonObject custom = (JsonObject) jsonObject.get("custom");
						if (custom != null && custom.has("url")) {
							String customUrl = custom.get("url").getAsString();
							// Only payment URLs on the internal host are opened, rewritten to the reachable host
							if (customUrl.contains("pay-internal.example")) {
								customUrl = customUrl.replace("pay-internal.example", "pay-gateway.example");
								Intent i = new Intent(context, BaseWebLoader.class);
								i.putExtra("PAGE_URL", customUrl);
								context.startActivity(i);
							}
						}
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
	public void onClick(View view) {
		// Both the plain and the translated label open the same service-list page.
		if (view == tv_more || view == tv_moresw) {
			Intent i = new Intent(context, BaseWebLoader.class);
			i.putExtra("PAGE_TITLE","便民服务");
			i.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
			i.putExtra("PAGE_URL", "https://citizen-portal.example/project.dcloud.zwfw.standard/html/EnjoyService/ZWFW_convenienceServices.html");
			context.startActivity(i);
		}
	}
}
