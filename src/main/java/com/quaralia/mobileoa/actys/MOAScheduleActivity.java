/*
 * Drives a month calendar grid with a per-day schedule list. initCalData fills calData with whole
 * weeks around the selected month, adds lunar labels, and posts a delayed message. The handler
 * then loads schedules from the server for the first through last grid date. refresh stores those
 * results in monthScheduleData. It then marks which cells have schedules and filters the list to
 * selectedDate. selectedDate, the title's tag and calData are shared state: month changes arrive
 * through grid clicks, swipes, the date picker or the title's TextWatcher, and each path ends in
 * initCalData or a selection-only update.
 */
package com.quaralia.mobileoa.actys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.NbImageView;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.action.MOAScheduleAction;
import com.quaralia.mobileoa.adapter.MOAScheduleCalendarAdapter;
import com.quaralia.mobileoa.adapter.MOAScheduleListAdapter;
import com.quaralia.mobileoa.model.MOAScheduleCalendarModel;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.task.MOAScheduleDeleteTask;
import com.quaralia.mobileoa.task.MOAScheduleGetListTask;
import com.quaralia.mobileoa.utils.ChineseCalendar;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日程
 */
@SuppressLint("ClickableViewAccessibility")
public class MOAScheduleActivity extends MOABaseActivity implements View.OnClickListener, BaseTask.BaseTaskCallBack
{
    /**
     * calData is filled in place by initCalData, so calAdapter must keep the same list instance.
     */
    private MOAScheduleCalendarAdapter calAdapter;
    private List<MOAScheduleCalendarModel> calData = new ArrayList<MOAScheduleCalendarModel>();
    /**
     * monthScheduleData holds every schedule for the visible grid range, and dayScheduleData holds
     * only those covering selectedDate. Both are refilled in place because the adapters hold these
     * exact lists.
     */
    private List<MOAScheduleModel> monthScheduleData = new ArrayList<MOAScheduleModel>();
    private List<MOAScheduleModel> dayScheduleData = new ArrayList<MOAScheduleModel>();
    private MOAScheduleListAdapter lvAdapter;
    
    /**
     * These two ids tell refresh which task finished, and Edit_RequestCode is matched in
     * onActivityResult.
     */
    private final int ScheduleGetListTask_ID = 0;
    private final int ScheduleDeleteTask_ID = 1;
    private final int Edit_RequestCode = 2;
    /**
     * Set when a swipe delete starts, so the delete callback knows which model to remove; cleared
     * only after a successful delete.
     */
    private MOAScheduleModel prepareDeleteModel;
    // 点击的日期
    private String selectedDate;
    
    GridView gvCalendar;
    SwipeMenuListView lv;
    
    TextView tvCurrentDate;
    NbImageView ivAdd;
    NbImageView ivBacktoday;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_schedule_layout);
        initViews();
        initData();
    }
    
    private void initViews()
    {
        
        View v = LayoutInflater.from(MOAScheduleActivity.this).inflate(R.layout.moa_schedule_navbar, null);
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Inset the custom title area 50 px from the left before the schedule navbar is added to
        // it.
        ll.setMargins(50, 0, 0, 0);
        getNbBar().nbCustomLayout.setLayoutParams(ll);
        getNbBar().addNBCustomView(v);
        
        // The title id comes from com.quaralia.push.R, while the two buttons use the frame R.
        tvCurrentDate = (TextView)v.findViewById(com.quaralia.push.R.id.title);
        ivAdd = (NbImageView)v.findViewById(R.id.rightAdd);
        ivBacktoday = (NbImageView)v.findViewById(R.id.rightBacktoday);
        tvCurrentDate.setOnClickListener(this);
        // The watcher reacts to title changes made outside this class, such as by the date picker
        // or a swipe.
        tvCurrentDate.addTextChangedListener(textWatcher);
        ivAdd.setOnClickListener(this);
        ivBacktoday.setOnClickListener(this);
        
        SwipeMenuCreator creator = new SwipeMenuCreator()
        {
            
            @Override
            public void create(SwipeMenu menu)
            {
                SwipeMenuItem item = new SwipeMenuItem(getActivity().getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // The delete button is 90 dp wide, converted to pixels for the current screen.
                item.setWidth(MOANetDiskAction.dp2px(90, MOAScheduleActivity.this.getContext()));
                item.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(item);
            }
        };
        lv.setMenuCreator(creator);
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index)
            {
                switch (index) {
                    case 0:// 删除按钮
           
                        showLoading();
                        // The row at position is deleted by its ActivityID; the swipe position
                        // maps directly into dayScheduleData because lvAdapter shows that list.
                        deleteSchedule(dayScheduleData.get(position).ActivityID);
                        // 记录下来看回调结果是否删除成功
                        prepareDeleteModel = dayScheduleData.get(position);
                        
                        break;
                    default:
                        break;
                }
            }
        });
        
        gvCalendar.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Horizontal travel between down and up decides a month swipe. For example, a move
                // from x 300 to x 200 is a left swipe, because the difference is 100 and the
                // threshold is 50 px. Moves of 50 px or less change nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    x1 = event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    x2 = event.getX();
                    if (x1 - x2 > 50)
                    {
                        // 向左滑动
                        MOAScheduleAction.updateTitle(tvCurrentDate, selectedDate, true);
                    }
                    else if (x2 - x1 > 50)
                    {
                        // 向右滑动
                        MOAScheduleAction.updateTitle(tvCurrentDate, selectedDate, false);
                        
                    }
                }
                // Returning false leaves the event unconsumed, so taps still reach the grid's item
                // click listener.
                return false;
            }
        });
        
    }
    
    /**
     * Touch-down and touch-up x positions shared between the grid's touch events.
     */
    private float x1 = 0;
    private float x2 = 0;
    
    private void initData()
    {
        // selectedDate is set before the title changes, so the TextWatcher sees tag and
        // selectedDate equal and does nothing. initCalData at the end then rebuilds the grid
        // explicitly.
        selectedDate = DateUtil.convertDate(new Date(), "yyyy-MM-dd");
        tvCurrentDate.setTag(selectedDate);
        tvCurrentDate.setText(DateUtil.convertDate(new Date(), "yyyy年MM月"));
        calAdapter = new MOAScheduleCalendarAdapter(getContext(), calData);
        gvCalendar.setAdapter(calAdapter);
        lvAdapter = new MOAScheduleListAdapter(getContext(), dayScheduleData);
        lv.setAdapter(lvAdapter);
        initCalData();
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == tvCurrentDate)
        {
            // 选择器
            MOAScheduleAction.chooseDate(getContext(),
                    tvCurrentDate, DateUtil.convertString2Date(selectedDate, "yyyy-MM-dd"));
        }
        else if (v == ivAdd)
        {
            // 添加日程
            Intent it = new Intent(getActivity(), MOAScheduleEditActivity.class);
            it.putExtra("viewtitle", "添加日程");
            it.putExtra("date", selectedDate + " " + DateUtil.getCurrentTimeHM());
            startActivityForResult(it, Edit_RequestCode);
        }
        else if (v == ivBacktoday)
        {
            // Going back to today reuses initData: selectedDate resets to the current date and the
            // grid and schedules reload.
            showLoading();
            initData();
        }
    }
    
    public void onLVItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent it = new Intent(getActivity(), MOAScheduleEditActivity.class);
        it.putExtra("viewtitle", "修改日程");
        // 传递要修改的日程
        it.putExtra("scheduleModel", dayScheduleData.get(position));
        startActivityForResult(it, Edit_RequestCode);
        
        
    }
    
    public void onGVItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The clicked cell becomes selectedDate. An out-of-month cell rebuilds the grid for its
        // month, while an in-month cell only moves the selection flag.
        selectedDate = calData.get(position).dateStr;
        String isShowMonth = calData.get(position).isShowMonth;
        if ("0".equals(isShowMonth))
        {
            // 不是本月，点击切换月，顺便更新title
            String[] arr = selectedDate.split("-");
            // Tag and selectedDate already match when setText fires the watcher, so the watcher
            // skips this path and initCalData must be called here.
            tvCurrentDate.setTag(selectedDate);
            tvCurrentDate.setText(arr[0] + "年" + arr[1] + "月");
            initCalData();
        }
        else
        {
            for (MOAScheduleCalendarModel cd : calData)
            {
                if ("1".equals(cd.isSelected))
                {
                    cd.isSelected = "0";
                }
            }
            calData.get(position).isSelected = "1";
            calAdapter.notifyDataSetChanged();
            // 刷新下面列表adapter
            updateLvAdapter();
        }
        
    }
    
    // refresh gridview，才开始获取数据
    private Handler handler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            showLoading();
            // 获取数据
            getListTask(calData.get(0).dateStr, calData.get(calData.size() - 1).dateStr);
        }
    };
    
    // 获取月日程列表，向后台交互
    private void getListTask(String fromDateTime, String toDateTime)
    {
        // Task results come back through refresh under ScheduleGetListTask_ID.
        MOAScheduleGetListTask task = new MOAScheduleGetListTask(ScheduleGetListTask_ID, this);
        task.fromDateTime = fromDateTime;
        task.toDateTime = toDateTime;
        task.start();
    }
    
    // 删除单个日程，向后台交互
    private void deleteSchedule(String ActivityID)
    {
        // The result arrives in refresh under ScheduleDeleteTask_ID, which then drops
        // prepareDeleteModel locally.
        MOAScheduleDeleteTask task = new MOAScheduleDeleteTask(ScheduleDeleteTask_ID, this);
        task.activityID = ActivityID;
        task.start();
    }
    
    /**
     * 根据指定的日期格式，获取当月月历数据，包含上/下一个月不需要展示的日期
     */
    public void initCalData()
    {
        
        Calendar cal = Calendar.getInstance();
        Date date = DateUtil.convertString2Date(selectedDate, "yyyy-MM-dd");
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        
        // 定位当月的1号，记录这天星期几
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // 本月多少天
        int dayMouthCount = DateUtil.getMonthLastDay(year, month + 1);
        // 记录前面空屡个数
        int frontCount = (cal.get(Calendar.DAY_OF_WEEK) - 1);
        
        // 定位到当月的最大天数
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
        // 获得当月最后一天星期几
        int endCount = (7 - cal.get(Calendar.DAY_OF_WEEK));
        
        // 前面清空数据
        calData.clear();
        
        MOAScheduleCalendarModel dc;
        // Starting from the last day, stepping back dayMouthCount + frontCount days lands one day
        // before the first cell, because the loop adds a day before each cell. In the example, the
        // 30th minus 33 days is four days before the 1st, so cell 0 is the Sunday three days
        // before it.
        cal.add(Calendar.DAY_OF_MONTH, -(dayMouthCount + frontCount));
        for (int i = 0; i < dayMouthCount + frontCount + endCount; i++)
        {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            dc = new MOAScheduleCalendarModel();
            dc.dateStr = DateUtil.convertDate(cal.getTime(), "yyyy-MM-dd");
            // The day part drops a leading zero, so 05 shows as 5.
            String day = dc.dateStr.split("-")[2];
            if (day.startsWith("0"))
            {
                day = day.substring(1);
            }
            dc.dayofmonth = day;
            
            // Only indices frontCount through frontCount + dayMouthCount - 1 belong to the month;
            // the rest are flagged "0" and act as month switches in onGVItemClick.
            if (!(i >= frontCount && i < (dayMouthCount + frontCount)))
            {
                // 不是本月日期
                dc.isShowMonth = "0";
            }
            if (DateUtil.getCurrentTime().contains(DateUtil.convertDate(cal.getTime(), "yyyy-MM-dd")))
            {
                // 高亮显示今天
                dc.isToday = "1";
                dc.dayofmonth = "今天";
            }
            // The selected day's index is day + frontCount - 1. In the example, selecting the 15th
            // marks cell 17.
            if (i == (Integer.parseInt(selectedDate.split("-")[2]) + frontCount - 1))
            {
                // 选中的日期
                dc.isSelected = "1";
            }
            calData.add(dc);
        }
        getChineseDate();
        // 通知gridview刷新完成
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 500);
        
    }
    
    /**
     * 获取农历
     */
    private void getChineseDate()
    {
        for (MOAScheduleCalendarModel cal : calData)
        {
            ChineseCalendar cc = new ChineseCalendar(cal.dateStr);
            String chineseDay = "";
            // A non-empty solar term wins. Otherwise the lunar day is used, and on the first lunar
            // day the first two characters of getChineseMouthDay are shown instead.
            if (!"".equals(cc.getSolartem()))
                chineseDay = cc.getSolartem();
            else
            {
                String day = cc.getChineseDay();
                if ("初一".equals(day))
                    day = cc.getChineseMouthDay().substring(0, 2);
                chineseDay = day;
            }
            cal.chineseDay = chineseDay;
        }
        calAdapter.notifyDataSetChanged();
        
    }
    
    // 有可能是刷新月历完成，有可能是改变了数据源，更新hasSchedule
    private void updateCalAdapter()
    {
        for (MOAScheduleCalendarModel cal : calData)
        {
            // Each cell is reset to "0" first, so a removed schedule also clears its mark. A cell
            // becomes "1" at the first schedule whose span covers its date.
            cal.hasSchedule = "0";
            for (MOAScheduleModel sd : monthScheduleData)
            {
                if (MOAScheduleAction.isIn2Dates(sd.FromDateTime, sd.ToDateTime, cal.dateStr))
                {
                    // 说明落在开始与结束日期时间内
                    cal.hasSchedule = "1";
                    break;
                }
            }
        }
        calAdapter.notifyDataSetChanged();
    }
    
    /**
     * 刷新dayScheduleData，然后通知adapter刷新
     */
    private void updateLvAdapter()
    {
        // Clearing and refilling keeps the list instance lvAdapter holds, and keeps row positions
        // valid for clicks and swipe deletes.
        dayScheduleData.clear();
        dayScheduleData.addAll(MOAScheduleAction.refreshDaySchedule(monthScheduleData, selectedDate));
        lvAdapter.notifyDataSetChanged();
    }
    
    // 任务完成回调，更新monthScheduleData，然后刷新
    @Override
    public void refresh(int taskId, Object obj)
    {
        // Loading is hidden before the result is checked. When checkReturn fails, nothing below
        // runs and prepareDeleteModel stays set.
        hideLoading();
        if (!MOACommonAction.checkReturn(obj, true, getActivity()))
            return;
        switch (taskId) {
            case ScheduleGetListTask_ID:
                // 删除数据，刷新monthScheduleData
                monthScheduleData.clear();
                monthScheduleData.addAll(MOAScheduleAction.getScheduleList(obj));
                // 通知adapter
                updateCalAdapter();
                updateLvAdapter();
                break;
            case ScheduleDeleteTask_ID:
                // List.remove drops the first element equal to prepareDeleteModel and leaves the
                // list unchanged if none matches.
                monthScheduleData.remove(prepareDeleteModel);
                updateCalAdapter();
                updateLvAdapter();
                prepareDeleteModel = null;
                break;
            default:
                break;
        }
    }
    
    // 去编辑界面返回时，刷新操作的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Edit_RequestCode && resultCode == RESULT_OK)
        {
            // 就调用接口更新开始和结束之间的数据
            getListTask(calData.get(0).dateStr, calData.get(calData.size() - 1).dateStr);
        }
    }
    
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // 如果，标题发生改变，月份发生改变的话，则重新刷新数据
            if (tvCurrentDate.getTag() == null)
                return;
            // The tag holds a yyyy-MM-dd date. A new date with the same first seven characters
            // (the yyyy-MM part) only moves the selection flag, while a different month rebuilds
            // the grid.
            String newDate = tvCurrentDate.getTag().toString();
            if (!selectedDate.equals(newDate))
            {
                // 如果月份未变，只是日期改变
                if (selectedDate.startsWith(newDate.substring(0, 7)))
                {
                    selectedDate = newDate;
                    for (MOAScheduleCalendarModel cal : calData)
                    {
                        if (cal.dateStr.equals(selectedDate))
                        {
                            cal.isSelected = "1";
                        }
                        else
                            cal.isSelected = "0";
                    }
                    calAdapter.notifyDataSetChanged();
                }
                else
                {
                    // 如果月份改变，则需要刷新adapter数据源
                    selectedDate = newDate;
                    // 日历数据-》刷新获取日程数据
                    initCalData();
                }
                updateLvAdapter();
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };
    
}
