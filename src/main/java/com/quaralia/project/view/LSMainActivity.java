/*
 * Runs the home screen. It fills a scrollable column with service cards and fades the top bar in
 * as that column scrolls. It also keeps a half-hidden robot shortcut at the left and sends header,
 * search and scan actions to web pages or other screens. onCreate seeds area defaults before
 * initView reads them, then builds the cards; every onResume reruns push setup, the token and role
 * check, and the notice-dialog fetch. Background tasks report back through refresh callbacks keyed
 * by task ID, while ewmString and mInfoGuid carry the scan text and the notice ID from each
 * request to its reply.
 */
package com.quaralia.project.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmUpdateAction;
import com.quaralia.frame.actys.common.FrmScanActivity;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.project.bean.FocusBean;
import com.quaralia.project.push.PushManager;
import com.quaralia.project.task.BaseTask1;
import com.quaralia.project.task.LS_GetDialogDetailTask;
import com.quaralia.project.task.LS_GetDialogDetailTask_Token;
import com.quaralia.project.task.LS_GetDialogTask;
import com.quaralia.project.task.LS_GetDialogTask_Token;
import com.quaralia.project.task.LS_GetTokenAndRoleTask;
import com.quaralia.project.task.LS_GetTokenTask;
import com.quaralia.project.task.LS_checkTokenExpiredTask;
import com.quaralia.project.utils.MessageEvent;
import com.quaralia.project.utils.ResultListener;
import com.quaralia.project.widget.CardsCardBMFWView;
import com.quaralia.project.widget.CardsCardBSFWView;
import com.quaralia.project.widget.FocusCard;
import com.quaralia.project.widget.LS_QJModuleCard;
import com.quaralia.project.widget.ModuleCard;
import com.quaralia.project.widget.WebViewDialog;
import com.quaralia.push.util.DeviceTypeUtil;
import com.quaralia.push.util.PushTokenUtil;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.wssb.task.LS_ScanResultTask;
import com.quaralia.frame.core.utils.PermissionUtil;
import com.facebook.rebound.ui.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, pull-to-refresh and task-callback listener, so refresh(int, Object) below
 * receives the replies of every task started with this as callback.
 */
public class LSMainActivity extends MOABaseActivity implements
    SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener, BaseTask.BaseTaskCallBack, BaseTask1.BaseTaskCallBack1 {

    // 组件
    LinearLayout llHead; // 头部
    RoundedImageView rivHead; // 头像
    ImageView ivPoint;
    TextView tvName; // 用户名
    TextView tvArea; // 城市
    ImageView ivBg; // 背景
    ImageView ivMessage; // 消息
    ImageView ivScan; // 扫一扫
    ImageView ivOld; // 适老化
    ImageView ivSetting; // 设置
    EditText etSearch; // 搜索内容
    NestedScrollView sv; // 滚动视图
    LinearLayout llContainer; // 容器
    SwipeRefreshLayout swipeRefreshLayout; // 刷新视图
    ConstraintLayout clTopBar; // 导航栏
    ImageLoader imageLoader; // 图片加载器

    private ModuleCard moduleCard; // 模块卡片
    /**
     * Created lazily by getToken() only when the role list contains the role string checked there;
     * it stays null otherwise, so every use is null-checked.
     */
    private LS_QJModuleCard qjModuleCard;
    private FocusCard focusCard; // 资讯卡片
    private CardsCardBMFWView cardsCardView; // 便民服务卡片
    private CardsCardBSFWView cardsCardBSFWView; // 办事服务卡片

    /**
     * Stays 0 until the delayed measurement in initView runs 300 ms after setup, so scroll events
     * before then measure distances from the screen top.
     */
    private int topbarHeight = 0; // 顶部导航栏高度
    /**
     * Reused buffer for getLocationOnScreen; index 1 holds the on-screen y of llContainer's first
     * child, which showCard makes the robot icon.
     */
    public int[] positionFactory = new int[2]; // 坐标
    /**
     * Cleared by the first scroll event that finds a child in llContainer, so size is computed
     * only once per activity.
     */
    private boolean isFirst = true; // 是否是第一次
    /**
     * Set as (childY - topbarHeight) / 255 with integer division, e.g. (800 - 290) / 255 = 2, so
     * while scrolling down the bar alpha changes by 1 for every 2 px of distance.
     */
    private int size = 0; // 控制顶部透明度除数

    /**
     * Built at the end of onCreate with FrmScanActivity as capture screen and free orientation;
     * both the scan click and the camera-permission result start scans through it, and results
     * come back in onActivityResult.
     */
    IntentIntegrator integrator;
    /**
     * Kept in a field because the ZZ^ and FY^ branches of refresh(int, Object) read it again when
     * LS_ScanResultTask replies later.
     */
    private String ewmString; // 扫描结果字符串

    /**
     * These IDs separate the notice-list and notice-detail replies in refresh(int, Object); the
     * scan task uses 100 there, and the token tasks use their own callbacks.
     */
    public static final int GetDialogTaskID = 0x100000;
    public static final int GetDialogDetailTaskID = 0x100001;

    /**
     * Info ID of the notice being fetched, set before the detail request so the detail reply can
     * pass it to WebViewDialog.
     */
    public String mInfoGuid = "";

    /**
     * Static, so it is shared by every instance of this activity; in this class only onCreate
     * writes it.
     */
    public static boolean isActive = false; // 标记Activity是否活跃

    // 悬浮机器人相关变量
    private ImageView ivFloatingRobot; // 悬浮机器人图标
    private static final int ANIMATION_DURATION = 1000; // 动画持续时间
    /**
     * Bound to the main looper so the hide runnable touches the view on the UI thread; it is
     * created in initFloatingRobot, which must run before startHideCountdown.
     */
    private Handler hideHandler; // 隐藏倒计时Handler
    private Runnable hideRunnable; // 隐藏动作Runnable
    /**
     * Becomes true only when the slide-out animation ends, and false when the slide-back ends or
     * the page jump resets the icon. During the slide-out it is still false, so a click then
     * restarts the slide-out; during the slide-back it is still true, so a click opens the page.
     */
    private boolean isRobotFullyVisible = false; // 机器人是否完全显示
    /**
     * In milliseconds and counted from the end of the slide-out, so the icon stays fully out about
     * 10 s before the 1 s slide back begins.
     */
    private static final int HIDE_DELAY = 10000; // 10秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true; // Activity创建时设为活跃

        // 设置状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Together with the layout flags above, content draws behind a transparent status bar,
        // which is why the top bar starts fully transparent and fades in on scroll.
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setLayout(R.layout.ls_main_activity);

        // Registered here and unregistered in onDestroy, so onReceiveMsg gets MessageEvent posts
        // for the whole life of the activity.
        EventBus.getDefault().register(this);
        // 图片加载器
        imageLoader = ImageLoader.getInstance();

        FrmUpdateAction.updateActionDeal(getActivity(), null);

        // Seeds the area defaults only when no area name is stored, so an area chosen later
        // survives restarts; this must run before initView, which copies WSSB_Area_Name into
        // tvArea.
        String areaname = FrmDBService.getConfigValue("WSSB_Area_Name");
        if (TextUtils.isEmpty(areaname)) {
            FrmDBService.setConfigValue("WSSB_Area_Name", "拉萨市");
            FrmDBService.setConfigValue("WSSB_Area", "540101");
            FrmDBService.setConfigValue("WSSB_SiteGuid", "021002001");
            FrmDBService.setConfigValue("WSSB_SiteGuid_Two", "021001002");
        }

        // 初始化控件和资源
        initView();
        // 显示卡片
        showCard();

        // 扫描二维码
        integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(FrmScanActivity.class);
        integrator.setOrientationLocked(false);
    }

    /**
     * 检查权限
     */
    public void checkPermission() {
        // A stored push_detail_url is opened once and then cleared to an empty string, so the next
        // onResume does not open the same page again.
        String push_detail_url = FrmDBService.getConfigValue("push_detail_url");
        if (!TextUtils.isEmpty(push_detail_url)) {
            Intent intent = new Intent(LSMainActivity.this, BaseWebLoader.class);
            intent.putExtra("PAGE_URL", push_detail_url);
            startActivity(intent);
            FrmDBService.setConfigValue("push_detail_url", "");
        }
        // Push setup runs only when DeviceTypeUtil's device check passes; on other devices this
        // method does nothing beyond the pending-URL step.
        if (DeviceTypeUtil.isHuawei()) {
            String notification_status = FrmDBService.getConfigValue("NOTIFICATION_STATUS");
            // NOTIFICATION_STATUS is written as "1" before any prompt, so the permission dialog
            // appears at most once; on every later resume the else branch registers push straight
            // away.
            if (!TextUtils.equals(notification_status, "1")) {
                FrmDBService.setConfigValue("NOTIFICATION_STATUS", "1");
                // From API 33 notifications need a runtime permission: when it is missing, the
                // dialog's confirm button requests it with code 12, and onRequestPermissionsResult
                // registers push once it is granted. Below 33 push is registered directly.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (!PermissionUtil.checkPermissionGranted(LSMainActivity.this, Manifest.permission.POST_NOTIFICATIONS)) {
                        String string = getString(R.string.open_privacy_agreement_hint);
                        String content = getString(R.string.open_notification_hint);
                        PushTokenUtil.INSTANCE.setRequestPermissionActivity(LSMainActivity.class.getName());
                        DialogUtil.showDialog(getContext(), string, content,
                            true, (dialog, which) -> PermissionUtil.startRequestPermissions(getContext(),
                            new String[]{Manifest.permission.POST_NOTIFICATIONS}, 12), null);
                    }
                } else {
                    PushManager.INSTANCE.register(getContext());
                }
            } else {
                PushManager.INSTANCE.register(getContext());
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 12 is the notification request from checkPermission and 13 the camera request from
        // the scan button; a denial leads to no action here.
        if (requestCode == 12) {
            //只注册推送
            if (PermissionUtil.checkPermissionGranted(LSMainActivity.this, Manifest.permission.POST_NOTIFICATIONS)) {
                PushManager.INSTANCE.register(getContext());
            }
        } else if (requestCode == 13) {
            if (PermissionUtil.checkPermissionGranted(LSMainActivity.this, Manifest.permission.CAMERA)) {
                integrator.initiateScan();
            }
        }
    }

    /**
     * Wires the listeners and fills the header from stored config; it reads WSSB_Area_Name, so
     * onCreate seeds the defaults first.
     */
    public void initView() {
        llHead.setOnClickListener(this);
        ivOld.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        tvArea.setOnClickListener(this);

        String areaName = FrmDBService.getConfigValue("WSSB_Area_Name");
        tvArea.setText(areaName);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. The typed text is appended to the
                // search page query, the field is cleared, and true consumes the event; other
                // actions return false so they get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent(getActivity(), BaseWebLoader.class);
                    intent.putExtra("PAGE_TITLE", "搜索");
                    intent.putExtra("PAGE_URL", "https://service.portal.example/project.dcloud.zwfw.standard/html/EnjoyService/" +
                        "ZWFW_preferential1.html?searchContent=" + v.getText().toString());
                    startActivity(intent);
                    etSearch.setText("");
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner stops 200 px from the top; it is hidden again when a TYPE_HIDE_LOADING event
        // reaches onReceiveMsg.
        swipeRefreshLayout.setProgressViewEndTarget(false, 200);

        // 隐藏状态栏
        hideStatus();
        // 隐藏导航栏
        getNbBar().hide();

        // 是否登录
        boolean login = MOACommonAction.isLogin();
        // The header shows the login state at creation; onResume repeats this, so a login or
        // logout made in pages opened from here shows on return.
        if (login) showHead();
        else hideHead();

        // 顶部导航栏颜色透明度
        clTopBar.getBackground().mutate().setAlpha(0);

        // 顶部导航栏高度
        clTopBar.postDelayed(() -> topbarHeight = clTopBar.getMeasuredHeight(), 300);

        // Alpha depends on direction. Scrolling down uses top, the gap between the first child's
        // on-screen y and the bar's bottom; scrolling up uses scrollY itself. With size 2: top 300
        // gives 0, top 100 gives 255 - 100/2 = 205, and top 10 gives 255. Scrolling up to scrollY
        // 120 gives 120, below 20 gives 0, and positions of 256 or more leave alpha unchanged.
        sv.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // 第一次
            if (isFirst && llContainer.getChildAt(0) != null) {
                // 获取坐标
                llContainer.getChildAt(0).getLocationOnScreen(positionFactory);
                size = (positionFactory[1] - topbarHeight) / 255;
                isFirst = false;
            }
            // Refreshed on every event so that top follows the child as the content moves.
            if (llContainer.getChildCount() > 0)
                llContainer.getChildAt(0).getLocationOnScreen(positionFactory);
            // 控件顶部距离导航栏底部的距离
            float top = (positionFactory[1] - topbarHeight);
            // 向下滑动时
            if (scrollY > oldScrollY) {
                if (top > 255) {
                    clTopBar.getBackground().mutate().setAlpha(0);
                } else if (top >= 20) {
                    clTopBar.getBackground().mutate().setAlpha((int) (255 - top / size));
                } else {
                    clTopBar.getBackground().mutate().setAlpha(255);
                }
            }
            // 向上滑动时
            if (scrollY < oldScrollY && scrollY < 256) {
                if (scrollY < 20) {
                    clTopBar.getBackground().mutate().setAlpha(0);
                } else {
                    clTopBar.getBackground().mutate().setAlpha(scrollY);
                }
            }

        });
    }

    /**
     * Rebuilds the column from scratch. removeAllViews runs first, then the robot icon is added as
     * child 0, followed by FocusCard, CardsCardBMFWView, ModuleCard and CardsCardBSFWView in
     * display order. Each card's load method is called as it is created, and refreshCards calls
     * the same methods later.
     */
    private void showCard() {
        llContainer.removeAllViews();
        initFloatingRobot(); // 初始化悬浮机器人
        focusCard = new FocusCard(getContext());
        focusCard.initData();
        // Unlike the other cards, FocusCard is added with plain full-width params, without the
        // margins from getLayoutParams.
        llContainer.addView(focusCard, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardsCardView = new CardsCardBMFWView(this);
        cardsCardView.refreshData();
        cardsCardView.setLayoutParams(getLayoutParams());
        llContainer.addView(cardsCardView);
        moduleCard = new ModuleCard(this);
        moduleCard.setLayoutParams(getLayoutParams());
        moduleCard.updateServerData();
        llContainer.addView(moduleCard);
        cardsCardBSFWView = new CardsCardBSFWView(this);
        cardsCardBSFWView.refreshData();
        cardsCardBSFWView.setLayoutParams(getLayoutParams());
        llContainer.addView(cardsCardBSFWView);
    }

    /**
     * 初始化悬浮机器人
     */
    private void initFloatingRobot() {
        // 创建悬浮机器人ImageView
        ivFloatingRobot = new ImageView(this);
        ivFloatingRobot.setImageResource(R.mipmap.img_sdb_robot); // 使用机器人图标
        ivFloatingRobot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 设置图标大小和位置
        int size = DensityUtil.dip2px(this, 50);
        // size here is a local 50 dp square in pixels; it shadows the scroll field of the same
        // name, which keeps its value. With START gravity the icon is an ordinary child at the
        // left of llContainer, so it scrolls with the cards.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.gravity = Gravity.START;
        llContainer.addView(ivFloatingRobot, params);

        // 初始化时设置为半隐藏状态
        setRobotHalfHidden();

        // 设置点击事件
        ivFloatingRobot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRobotClick();
            }
        });

        // 初始化隐藏Handler
        hideHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置机器人为半隐藏状态
     */
    private void setRobotHalfHidden() {
        if (ivFloatingRobot != null) {
            // 设置在屏幕左侧，一半在外面
            float halfWidth = ivFloatingRobot.getLayoutParams().width / 2.0f;
            // Shifting left by half the layout width hides half the icon, e.g. 150 px wide at
            // density 3 gives -75 px. This sets the position instantly, without animation, and
            // marks the icon as not fully out.
            ivFloatingRobot.setTranslationX(-halfWidth);
            isRobotFullyVisible = false;
        }
    }

    /**
     * 处理机器人图标点击事件
     */
    private void handleRobotClick() {
        if (!isRobotFullyVisible) {
            // 第一次点击：完全显示相关图标
            showRobotFully();
        } else {
            // 第二次点击：跳转到对应页面
            jumpToCustomerService();
        }
    }

    /**
     * 完全显示机器人图标
     */
    private void showRobotFully() {
        if (ivFloatingRobot != null) {

            // 取消之前的隐藏倒计时
            cancelHideTask();
            // Any pending hide is cancelled before sliding, and the countdown starts only in the
            // end action, so a repeated click during the 1 s slide restarts the animation from the
            // icon's current offset.
            ivFloatingRobot.animate()
                .translationX(0)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        isRobotFullyVisible = true;
                        // 开始10秒隐藏倒计时
                        startHideCountdown();
                    }
                })
                .start();
        }
    }

    /**
     * 隐藏机器人图标（带平移动画）
     */
    private void hideRobotWithAnimation() {
        // Does nothing unless the icon is fully out, so a hide that fires after a page jump or
        // reset leaves the icon alone.
        if (ivFloatingRobot != null && isRobotFullyVisible) {
            float halfWidth = ivFloatingRobot.getLayoutParams().width / 2.0f;
            ivFloatingRobot.animate()
                .translationX(-halfWidth)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        isRobotFullyVisible = false;
                    }
                })
                .start();
        }
    }

    /**
     * 开始10秒隐藏倒计时
     */
    private void startHideCountdown() {
        // 取消之前的倒计时
        cancelHideTask();
        // 创建新的隐藏任务
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                // Each call removes the old runnable before posting a new one, so at most one hide
                // is pending and repeated calls, such as from onResume, restart the full 10 s.
                hideRobotWithAnimation();
            }
        };
        // 延迟10秒执行隐藏任务
        hideHandler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    /**
     * 取消隐藏任务
     */
    private void cancelHideTask() {
        // Both checks let this run before initFloatingRobot or before any countdown was posted;
        // hideRunnable is kept after removal, so calling again is harmless.
        if (hideHandler != null && hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * 跳转到智能客服页面
     */
    private void jumpToCustomerService() {
        // The countdown is cancelled and the icon snapped back to half-hidden, so after the user
        // returns the next click slides it out again instead of jumping straight away.
        cancelHideTask();
        Intent intent = new Intent(this, BaseWebLoader.class);
        intent.putExtra("PAGE_URL", "https://service.portal.example/distv6/index.html#/robot");
        startActivity(intent);
        setRobotHalfHidden();
    }

    @Override
    protected void onPause() {
        // Stopping the countdown here and restarting it in onResume means time spent on other
        // screens does not count toward the 10 s.
        super.onPause();
        // Activity暂停时取消隐藏任务
        cancelHideTask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        // Delivered on the main thread by the subscription mode, so views can be touched directly.
        // A refresh event re-reads the area name from config before reloading every card.
        if (event.type == MessageEvent.TYPE_HIDE_LOADING) {
            // 结束刷新
            swipeRefreshLayout.setRefreshing(false);

        } else if (event.type == MessageEvent.TYPE_REFRESH_MAIN) {
            // 地区变更
            String areaName = FrmDBService.getConfigValue("WSSB_Area_Name");
            tvArea.setText(areaName);

            refreshCards();
        }
    }

    /**
     * 获取各个子卡片默认参数
     *
     * @return 各个子卡片默认参数
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        // Returns a new params object on each call, so every card gets its own, with 20 dp left
        // and right margins, none on top and 10 dp below, converted to pixels for the current
        // screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(Util.dpToPx(20, getResources()), 0, Util.dpToPx(20, getResources()), Util.dpToPx(10, getResources()));
        return params;
    }

    /**
     * 隐藏头像
     */
    private void hideHead() {
        rivHead.setVisibility(View.GONE);
        ivPoint.setVisibility(View.GONE);
        tvName.setText("未登录");
    }

    /**
     * 显示头像
     */
    private void showHead() {
        rivHead.setVisibility(View.VISIBLE);
        ivPoint.setVisibility(View.VISIBLE);
        // 获取头像
        String headUrl = FrmDBService.getConfigValue("headurl");
        imageLoader.displayImage(headUrl, rivHead, FrmAction.getImageLoaderOptions
            (R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, false, true));
        tvName.setText(FrmDBService.getConfigValue("WSSB_UserName"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return and also from onRefresh: push setup, header and token check, robot
        // countdown restart, then the notice-dialog fetch. Each pass starts new network tasks.
        checkPermission();
        boolean login = MOACommonAction.isLogin();
        if (login) {
            showHead();
            checkTokenExpired();
        } else hideHead();

        // The countdown was cancelled in onPause, so an icon left fully out gets a fresh 10 s
        // here.
        if (isRobotFullyVisible) {
            // 如果机器人正在显示中，重新开始倒计时
            startHideCountdown();
        }

        showDialogUtils();
    }

    public void checkTokenExpired() {
        // A null reply is ignored and login stays as it was. A reply missing either token, or with
        // a JSON null token value whose getAsString throws, logs the user out and resets the
        // header. On success both tokens are stored and getToken() follows to load the role.
        LS_checkTokenExpiredTask tokenTask = new LS_checkTokenExpiredTask(11111, new BaseTask1.BaseTaskCallBack1() {
            @Override
            public void refresh(int taskId, Object object) {
                if (object != null) {
                    try {
                        JsonObject returnObj = (JsonObject)object;
                        if (!returnObj.has("access_token") || returnObj.get("access_token") == null
                            || !returnObj.has("refresh_token") || returnObj.get("refresh_token") == null) {
                            MOACommonAction.quitLogin();
                            hideHead();
                        } else {
                            //更新“access_token”及“refresh_token”值
                            String accessToken = returnObj.get("access_token").getAsString();
                            String refreshToken = returnObj.get("refresh_token").getAsString();
                            FrmDBService.setConfigValue("WSSB_AccessToken", accessToken);
                            FrmDBService.setConfigValue("WSSB_RefreshToken", refreshToken);
                            Log.i("LSMainActivity", "token updated");
                            //检查是否为工作人员
                            getToken();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MOACommonAction.quitLogin();
                        hideHead();
                    }

                }
            }
        });
        tokenTask.start();
    }

    /**
     * Stores custom.access_token as qj_token and scans custom.roles for the exact role string
     * "工作人员". A non-string role element throws and is caught, which leaves the card unchanged; a
     * reply without custom changes nothing.
     */
    public void getToken() {
        LS_GetTokenAndRoleTask personRoleTask = new LS_GetTokenAndRoleTask(11111, new BaseTask1.BaseTaskCallBack1() {
            @Override
            public void refresh(int taskId, Object object) {
                if (object != null) {
                    try {
                        JsonObject returnObj = (JsonObject)object;
                        JsonObject customObj = null;
                        if (returnObj.has("custom") && returnObj.get("custom") != null) {
                            customObj = returnObj.get("custom").getAsJsonObject();
                            if (customObj.has("access_token")) {
                                String qjtoken = customObj.get("access_token").getAsString();
                                FrmDBService.setConfigValue("qj_token", qjtoken);
                            }

                            boolean isVoluerteer = false;
                            if (customObj.has("roles") && customObj.get("roles").isJsonArray()) {
                                JsonArray roleList = customObj.get("roles").getAsJsonArray();
                                for (JsonElement role : roleList) {
                                    if ("工作人员".equals(role.getAsString())) {
                                        isVoluerteer = true;
                                        break;
                                    }
                                }
                            }
                            final boolean isWorker = isVoluerteer;
                            // View changes go through runOnUiThread so they run on the main thread
                            // whatever thread delivers the callback. The card is created and
                            // appended after the other cards only once; later results only show or
                            // hide it and reload its data.
                            runOnUiThread(() -> {
                                if (isWorker) {
                                    if (qjModuleCard == null) {
                                        qjModuleCard = new LS_QJModuleCard(getContext());
                                        qjModuleCard.setLayoutParams(getLayoutParams());
                                        qjModuleCard.updateServerData();
                                        llContainer.addView(qjModuleCard);
                                    } else {
                                        qjModuleCard.setVisibility(View.VISIBLE);
                                        qjModuleCard.updateServerData();
                                    }
                                } else {
                                    if (qjModuleCard != null) qjModuleCard.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        personRoleTask.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (moduleCard != null) {
            moduleCard.onDestroy();
            moduleCard = null;
        }

        // Matches the register call in onCreate, so no events reach this destroyed instance.
        EventBus.getDefault().unregister(this);

        // 取消所有倒计时任务
        cancelHideTask();
        if (hideHandler != null) {
            // Removes every callback and message on the handler, not only hideRunnable, so nothing
            // posted to it runs after destruction.
            hideHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Calls onResume directly to rerun its checks and fetches, then reloads the cards; the
        // spinner is turned off in onReceiveMsg on TYPE_HIDE_LOADING.
        onResume();
        // 刷新卡片数据
        refreshCards();
    }

    /**
     * 刷新卡片数据
     */
    public void refreshCards() {
        // The null checks let this run before showCard or after onDestroy has cleared moduleCard;
        // qjModuleCard is not included and reloads only through getToken().
        if (focusCard != null) focusCard.initData();
        if (moduleCard != null) moduleCard.updateServerData();
        if (cardsCardView != null) cardsCardView.refreshData();
        if (cardsCardBSFWView != null) cardsCardBSFWView.refreshData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // iv_message and ll_head behave the same way: the personal page when logged in,
            // otherwise the login page opened with the custom JS bridge class.
            case R.id.iv_message:
                if (MOACommonAction.isLogin()) {
                    // 门户消息
                    Intent intent = new Intent(this, BaseWebLoader.class);
                    intent.putExtra("PAGE_URL", "https://service.portal.example/project.dcloud.zwfw.standard/html/home/ZWFW_my.html");
                    startActivity(intent);
                } else {
                    // 门户登录
                    Intent intent = new Intent(this, BaseWebLoader.class);
                    intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
                    intent.putExtra("PAGE_URL", "https://service.portal.example/project.dcloud.zwfw.standard/html/login/ZWFW_login.html");
                    startActivity(intent);
                }
                break;
            case R.id.iv_scan:
                // Without camera permission a dialog asks first, and its confirm button requests
                // the permission with code 13; onRequestPermissionsResult starts the scan once it
                // is granted.
                if (!PermissionUtil.checkPermissionGranted(LSMainActivity.this, Manifest.permission.CAMERA)) {
                    String string = getString(R.string.open_privacy_agreement_hint);
                    String content = getString(R.string.open_camera_hint);
                    PushTokenUtil.INSTANCE.setRequestPermissionActivity(LSMainActivity.class.getName());
                    DialogUtil.showDialog(getContext(), string, content, true, (dialog, which) ->
                        PermissionUtil.startRequestPermissions(getContext(),
                            new String[]{Manifest.permission.CAMERA}, 13), null);
                } else {
                    integrator.initiateScan();
                }
                break;
            case R.id.iv_old:
                // 适老化
                Intent intent2 = new Intent(this, BaseWebLoader.class);
                intent2.putExtra("PAGE_URL", "https://service.portal.example/distv6/#/old_people/index");
                startActivity(intent2);
                break;
            case R.id.ll_head:
                if (MOACommonAction.isLogin()) {
                    // 门户消息
                    Intent intent = new Intent(this, BaseWebLoader.class);
                    intent.putExtra("PAGE_URL", "https://service.portal.example/project.dcloud.zwfw.standard/html/home/ZWFW_my.html");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, BaseWebLoader.class);
                    intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
                    intent.putExtra("PAGE_URL", "https://service.portal.example/project.dcloud.zwfw.standard/html/login/ZWFW_login.html");
                    startActivity(intent);
                }
                break;
            case R.id.iv_setting:
                // 设置页面
                startActivity(new Intent(this, MOASettingActivity.class));
                break;
            case R.id.tv_area:
                showAreaActionSheet();
                break;
            default:
                break;
        }
    }


    /**
     * 显示地区选择页面
     */
    private void showAreaActionSheet() {
        // 跳转到区域选择页面
        Intent intent = new Intent(this, LSAreaActivity.class);
        startActivity(intent);
    }

    /**
     * 扫描二维码返回处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
            resultCode, data);
        ewmString = result.getContents();
        // Contents are null when the scan was cancelled, so nothing happens in that case.
        if (ewmString == null) {
            return;
        }
        // Branch order matters: a payment link also starts with http, so it is checked first to
        // get the payment title and hrefEnable. The JS bridge is added only when isPortalUrl
        // accepts the link.
        if (ewmString.contains("ZWFW_pay.html")) {
            Intent intent = new Intent(this, BaseWebLoader.class);
            intent.putExtra("PAGE_TITLE", "订单支付");
            intent.putExtra("PAGE_URL", ewmString);
            intent.putExtra("hrefEnable", true);
            if (isPortalUrl(ewmString)) {
                intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
            }
            startActivity(intent);
        } else if (ewmString.startsWith("http")) {
            Intent intent = new Intent(this, BaseWebLoader.class);
            intent.putExtra("PAGE_TITLE", "办件详情");
            intent.putExtra("PAGE_URL", ewmString);
            if (isPortalUrl(ewmString)) {
                intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
            }
            startActivity(intent);
        } else if (ewmString.startsWith("ZZ^") || ewmString.startsWith("FY^")) {
            // ZZ^ and FY^ codes go to LS_ScanResultTask as typeid with ID 100; the reply returns
            // to refresh(int, Object), which branches on the same prefix in ewmString.
            LS_ScanResultTask scanResultTask = new LS_ScanResultTask(100, this);
            scanResultTask.typeid = ewmString;
            scanResultTask.start();
        } else if (ewmString.startsWith("login-")) {
            if (MOACommonAction.isLogin()) {
                // replace drops every "login-", so "login-abc" is sent as qrguid abc; without
                // login only a toast is shown.
                Intent intent = new Intent(this, BaseWebLoader.class);
                intent.putExtra("PAGE_URL", "https://service.portal.example/project.dcloud.zwfw.standard/html/home/ZWFW_scanlogin.html" +
                    "?qrguid=" + ewmString.replace("login-", ""));
                startActivity(intent);
            } else {
                ToastUtil.toastShort(getActivity(), "请先登录APP再进行扫码");
            }
        } else {
            ToastUtil.toastShort(getActivity(), "不合法的二维码");
        }
    }

    /**
     * 判断链接是否属于门户站点
     */
    private static boolean isPortalUrl(String url) {
        // Accepts only https, in any letter case, with a host equal to the portal host, also
        // ignoring case. http links, other hosts, subdomains and strings without a scheme, whose
        // scheme is null, are rejected.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return "https".equalsIgnoreCase(scheme)
            && "service.portal.example".equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void refresh(int taskId, Object object) {
        // The three ID checks are separate ifs, and each reply matches one of them. For ID 100,
        // when custom.code is "1" and a URL exists, a ZZ^ code downloads that URL in the
        // background as the scanned text plus .pdf, e.g. ZZ^42.pdf, and an FY^ code opens the URL.
        // Any other code shows custom.text as a toast.
        if (taskId == 100) {
            JsonObject jsonObject = (JsonObject)object;
            if (jsonObject.has("custom")) {
                JsonObject customObj = jsonObject.getAsJsonObject("custom");
                if (customObj.has("code")) {
                    if ("1".equals(customObj.get("code").getAsString()) && customObj.has("URL")) {
                        if (ewmString.startsWith("ZZ^")) {
                            MOADownLoadAction downloadAction = new MOADownLoadAction(getActivity());
                            downloadAction.downloadInBackground(customObj.get("URL").getAsString().trim(),
                                ewmString + ".pdf", "分类信息", false);
                        } else if (ewmString.startsWith("FY^")) {
                            Intent intent = new Intent(this, BaseWebLoader.class);
                            intent.putExtra("PAGE_TITLE", "翻译信息");
                            intent.putExtra("PAGE_URL", customObj.get("URL").getAsString().trim());
                            startActivity(intent);

                        }
                    } else {
                        EpointToast.showShort(getContext(), customObj.get("text").getAsString());
                    }

                }
            }
        }


        // Builds FocusBean entries, leaving a field null when its key is missing, but only the
        // first entry is used. Its key is title and infoID joined by a comma, e.g. "Notice,7". If
        // dialog_info already holds that value the method returns and no detail is fetched;
        // otherwise the detail request starts.
        if (taskId == GetDialogTaskID) {

            Log.i("哈哈", "  返回数据：" + object + this.toString());

            JsonObject jsonObject = (JsonObject)object;
            if (jsonObject.has("custom")) {
                JsonObject customObj = (JsonObject)jsonObject.get("custom");

                if (customObj != null && customObj.has("infoList")) {
                    JsonArray infoList = customObj.getAsJsonArray("infoList");
                    List<FocusBean> dataList = new ArrayList<>();
                    for (JsonElement element : infoList) {
                        FocusBean dataBean = new FocusBean();
                        if (element != null && element.getAsJsonObject().has("infoID")) {
                            dataBean.infoID = element.getAsJsonObject().get("infoID").getAsString();
                        }
                        if (element != null && element.getAsJsonObject().has("title")) {
                            dataBean.title = element.getAsJsonObject().get("title").getAsString();
                        }
                        if (element != null && element.getAsJsonObject().has("url")) {
                            dataBean.url = element.getAsJsonObject().get("url").getAsString();
                        }
                        dataList.add(dataBean);
                    }

                    if (!dataList.isEmpty()) {
                        String information = dataList.get(0).title + "," + dataList.get(0).infoID;
                        String saveInformation = FrmDBService.getConfigValue("dialog_info");

                        if (TextUtils.equals(saveInformation, information)) {
                            return;
                        }

                        mInfoGuid = dataList.get(0).infoID;
                        showWebViewDialog(dataList.get(0).infoID);
                    }
                }
            }
        }

        if (taskId == GetDialogDetailTaskID) {

            Log.i("哈哈", "  返回数据：" + object + this.toString());

            JsonObject jsonObject = (JsonObject)object;
            if (jsonObject.has("custom")) {
                JsonObject customObj = (JsonObject)jsonObject.get("custom");
                // The dialog receives the content, the title and the mInfoGuid stored by the list
                // step; its close listener only writes a log line.
                if (customObj != null && customObj.has("infoContent")) {
                    String infoContent = customObj.get("infoContent").getAsString();
                    String title = customObj.get("title").getAsString();
                    // 通过Activity显示Dialog
                    WebViewDialog dialog = new WebViewDialog(getActivity(), infoContent, title, mInfoGuid);
                    // 设置关闭监听器
                    dialog.setOnDialogCloseListener(() -> {
                        // Dialog关闭时的处理
                        Log.d("WebViewDialog", "弹窗已关闭");
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * 显示WebView弹窗
     */
    private void showWebViewDialog(String infoId) {
        // A new token is fetched each time. With a token the token variant of the detail task
        // runs; otherwise the plain task runs and receives null. Both report to refresh(int,
        // Object) under GetDialogDetailTaskID.
        getToken((hasToken, newToken) -> {
            if (hasToken) {
                // 获取到Token：使用带Token的Task
                LS_GetDialogDetailTask_Token dialogTask =
                    new LS_GetDialogDetailTask_Token(GetDialogDetailTaskID, newToken, infoId, this);
                dialogTask.start();
            } else {
                LS_GetDialogDetailTask dialogTask =
                    new LS_GetDialogDetailTask(GetDialogDetailTaskID, newToken, infoId, this);
                dialogTask.start();
            }
        });
    }

    // 每次显示时调用（在onResume等生命周期中）
    public void showDialogUtils() {
        // Called from every onResume, with the same token split as showWebViewDialog; the list
        // reply arrives under GetDialogTaskID.
        getToken((hasToken, token) -> {
            if (hasToken) {
                // 获取到Token：使用带Token的Task
                LS_GetDialogTask_Token dialogTask = new LS_GetDialogTask_Token(GetDialogTaskID, token, this);
                dialogTask.start();
            } else {
                LS_GetDialogTask dialogTask = new LS_GetDialogTask(GetDialogTaskID, token, this);
                dialogTask.start();
            }
        });
    }

    /**
     * The listener gets true and the wzdstoken only when custom.code reads as 1 and wzdstoken
     * exists, and the return then skips the fallback. Every other reply, including null, missing
     * keys or a non-numeric code that throws, yields false and null.
     */
    public void getToken(ResultListener listener) {
        LS_GetTokenTask tokenTask = new LS_GetTokenTask(1111, new BaseTask1.BaseTaskCallBack1() {
            @Override
            public void refresh(int taskId, Object object) {
                try {
                    if (object != null) {
                        JsonObject returnObj = (JsonObject) object;
                        if (returnObj.has("custom") && returnObj.get("custom") != null) {
                            JsonObject customObj = returnObj.get("custom").getAsJsonObject();
                            if (customObj.has("code") && customObj.get("code").getAsInt() == 1) {
                                if (customObj.has("wzdstoken")) {
                                    Log.i("哈哈", taskId + "  返回数据：" + this.toString());
                                    String token = customObj.get("wzdstoken").getAsString();
                                    // An exception thrown inside this listener call is also caught
                                    // below, which then calls the listener a second time with
                                    // false.
                                    listener.onResult(true, token);
                                    return;
                                }
                            }
                        }
                    }
                    // 如果没有token或解析失败，返回false
                    listener.onResult(false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onResult(false, null);
                }
            }
        });
        tokenTask.start();
    }
}
