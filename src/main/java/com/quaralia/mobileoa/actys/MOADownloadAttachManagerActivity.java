/*
 * Shows downloaded attachments and active downloads in one list view with two tabs. The finished
 * tab lists the subfolders of the private storage "attach" directory, plus one extra entry when
 * the user's "im" folder exists, each with an icon picked from the folder name. The download tab
 * lists tasks read from MOADownLoadAction. The activity registers itself as the download manager's
 * listener, and each callback reloads the task list or caches progress text per download id in two
 * maps, then posts a message to the handler to refresh the adapter or switch tabs. isFinish
 * records which tab is shown and gates item clicks, long clicks and the underline animations.
 */
package com.quaralia.mobileoa.actys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.FileUtil;
import com.quaralia.frame.core.FrmDownLoadManager;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MOADownloadAttachManagerActivity extends MOABaseActivity implements FrmDownLoadListener, View.OnClickListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener {

  LinearLayout finishTab;
  LinearLayout downloadTab;
  ListView listView;
  LinearLayout finishLine;
  LinearLayout finishLine1;
  LinearLayout llTop;
  private AttacthAdapter adapter;
  private List<String> titles = new ArrayList<>();
  private List<Integer> iconRes = new ArrayList<>();
  private boolean isFinish;
  /**
   * Percent text per download id, seeded in initData from the bytes already on disk and replaced
   * by onPercent; read by AttacthDownloadAdapter.getView.
   */
  private HashMap<Long, String> idKeyAndPercentValue = new HashMap<>();
  /**
   * "done/total" size text per download id, each half formatted by IOHelp.getFileSize; filled in
   * initData and updated by onPercent.
   */
  private HashMap<Long, String> idKeyAndPercentSizeValue = new HashMap<>();

  /**
   * Message codes for the handler below; each one maps to exactly one branch of handleMessage.
   */
  final int LIST_REFRESH = 0;
  final int AMIN_DOWNLOADING = 1;
  final int AMIN_DOWNLOAD_FINISH = 2;
  final int DOWNLOAD_ERROR_TOAST = 3;
  final int OPEN_FILE = 4;

  private AttacthDownloadAdapter downloadAdapter;
  private ArrayList<FrmDownLoadModel> downLoadModels;
  private MOADownLoadAction downLoadAction;
  private Bitmap defaultBtimap;

  /**
   * Built with no explicit looper, so messages run on the looper of the thread that created the
   * activity. The tab branches run the animation before flipping isFinish, because each animation
   * method checks the old value and returns early if the tab is already shown.
   */
  Handler handler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      if (msg.what == LIST_REFRESH) {// 刷新页面适配器
        downloadAdapter.notifyDataSetChanged();
      }
      else if (msg.what == AMIN_DOWNLOADING) {// 有下载任务切换下载页签
        listView.setAdapter(downloadAdapter);
        startFinishToDownloadAnim();
        isFinish = false;
      }
      else if (msg.what == AMIN_DOWNLOAD_FINISH) {// 下载任务结束切换下已完成页签
        listView.setAdapter(adapter);
        startDownloadToFinishAnim();
        isFinish = true;
      }
      else if (msg.what == DOWNLOAD_ERROR_TOAST) {
        String message = (String) msg.obj;
        ToastUtil.toastShort(getContext(), message);
      }
      else if (msg.what == OPEN_FILE) {
        FrmDownLoadModel model = (FrmDownLoadModel) msg.obj;
        // The model is the one looked up in onFinish, and its LocalPath is what gets opened.
        FileUtil.doOpenFile(MOADownloadAttachManagerActivity.this.getActivity(), model.LocalPath);
      }
    };
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayout(R.layout.moa_attach_manager);
    initView();
    initData();
  }

  private void initView() {
    getNbBar().setNBTitle("附件管理");
    llTop = (LinearLayout) findViewById(R.id.ll_top);
    finishTab = (LinearLayout) findViewById(R.id.moa_attach_manager_finish_tab);
    downloadTab = (LinearLayout) findViewById(R.id.moa_attach_manager_download_tab);
    listView = (ListView) findViewById(R.id.moa_attach_manager_listview);
    finishLine = (LinearLayout) findViewById(R.id.moa_attach_manager_finish_line);
    finishLine1 = (LinearLayout) findViewById(R.id.moa_attach_manager_finish_line1);

    finishTab.setOnClickListener(this);
    downloadTab.setOnClickListener(this);
    listView.setOnItemClickListener(this);
    listView.setOnItemLongClickListener(this);
    // Registers this activity for the onStart, onPanse, onPercent, onError and onFinish callbacks
    // handled at the end of the class.
    FrmDownLoadManager.getInstance(this).setDwonLoadListener(this);
    // A non-empty "from" extra hides the top bar; onItemClick forwards the same value to the list
    // screen.
    if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
      llTop.setVisibility(View.GONE);
    }
  }





  /**
   * Fills titles and iconRes in lockstep: every folder adds one entry to each list, so a list
   * position indexes both. It then loads the fallback icon, builds the adapters and seeds the
   * progress maps.
   */
  private void initData() {
    String parentFolder = AppUtil.getStoragePrivatePath();
    FileFilter fileFilter = new FileFilter() {
      @Override
      public boolean accept(File dir) {
        return dir.isDirectory();
      }
    };
    IOHelp.FoldCreate(parentFolder + "/attach/"); // made by the first download otherwise: listFiles would give null
    // The filter keeps directories only, so loose files directly under "attach" never appear as
    // rows.
    File[] dirs = new File(parentFolder + "/attach/").listFiles(fileFilter);
    for (int i = 0; i < dirs.length; i++) {
      titles.add(dirs[i].getName());
      switch (dirs[i].getName()) {

        case "待办":
          iconRes.add(R.drawable.moa_attacth_icon_todo);
          break;
        case "邮件":
          iconRes.add(R.drawable.moa_attacth_icon_mail);
          break;
        case "分类信息":
          iconRes.add(R.drawable.moa_attacth_icon_classify);
          break;
        case "网络硬盘":
          iconRes.add(R.drawable.moa_attacth_icon_netdisk);
          break;
        default:
          iconRes.add(R.drawable.moa_attacth_icon_other);
          break;
      }
    }

    // "微消息" is appended after all folders, with the generic icon, only when this user's "im"
    // folder exists.
    if (new File(parentFolder + "/im/" + MOABaseInfo.getUserGuid()).exists()) {
      titles.add("微消息");
      iconRes.add(R.drawable.moa_attacth_icon_other);
    }

    try {
      // Fallback icon used by the download adapter when a type-specific asset decodes to null; it
      // stays null if this asset cannot be opened.
      defaultBtimap = BitmapFactory.decodeStream(this.getResources().getAssets().open("imgRes/attachicon/ico_article_large@2x.png"));
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    // The screen starts on the finished tab. The message posted 500 ms later either keeps it, in
    // which case the animation is skipped because isFinish is already true, or switches to the
    // download tab.
    isFinish = true;
    adapter = new AttacthAdapter();
    downLoadAction = new MOADownLoadAction(this);
    downLoadModels = downLoadAction.getDownloadList();
    downloadAdapter = new AttacthDownloadAdapter();

    if (getIntent().getBooleanExtra("Download", false)) {// 判断打开界面有没有正在下载文件
      handler.sendEmptyMessageDelayed(AMIN_DOWNLOADING, 500);
    }
    else {
      handler.sendEmptyMessageDelayed(AMIN_DOWNLOAD_FINISH, 500);
    }

    // Seeds the progress maps from the partial file length. An empty FileSize becomes "0" so that
    // Integer.parseInt does not throw. For example, a 512000-byte file with FileSize "1024000"
    // stores the size text of getFileSize("512000") and getFileSize("1024000") joined by "/", and
    // the percent from getPercent(512000, 1024000).
    for (FrmDownLoadModel model : downLoadModels) {// 遍历下载任务
      File file = new File(model.LocalPath);
      if ("".equals(model.FileSize)) {
        model.FileSize = "0";
      }
      String temp = IOHelp.getFileSize(file.length() + "") + "/" + IOHelp.getFileSize(model.FileSize);
      idKeyAndPercentSizeValue.put(model.DownLoadId, temp);
      idKeyAndPercentValue.put(model.DownLoadId, downLoadAction.getPercent((int) file.length(), Integer.parseInt(model.FileSize)));// 存一份到内存
    }
  }

  @Override
  public void onClick(View v) {
    if (v == finishTab) {
      listView.setAdapter(adapter);
      startDownloadToFinishAnim();
      isFinish = true;
    }
    else if (v == downloadTab) {
      listView.setAdapter(downloadAdapter);
      startFinishToDownloadAnim();
      isFinish = false;
    }
    else if (v instanceof ImageView) {
      long fileId = (Long) v.getTag();
      FrmDownLoadModel model = downLoadAction.getDownloadModelById(fileId);
      if (model.Status == 0) {// 如果正在下载，按钮点击时候为暂停
        downLoadAction.pauseDownload(model.DownLoadId);
      }
      else {// 暂停下载点击按钮后，继续下载
        downLoadAction.contineDownload(fileId);
      }
    }

  }

  /**
   * Slides the underline finishLine from 0 to finishLine1's x position over 300 ms; it does
   * nothing when the download tab is already shown.
   */
  void startFinishToDownloadAnim() {
    if (!isFinish) {// 如果当前正是下载页签，下载按钮点击后，就不切换动画，返回
      return;
    }
    ObjectAnimator translationX = ObjectAnimator.ofFloat(finishLine, "translationX", 0, finishLine1.getX());
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(300);
    animatorSet.playTogether(translationX);
    animatorSet.start();
  }

  /**
   * Slides finishLine from its current x back to 0 over 300 ms; it does nothing when the finished
   * tab is already shown.
   */
  void startDownloadToFinishAnim() {
    if (isFinish) {// 如果当前正是已完成页签，已完成点击后，就不切换动画，返回
      return;
    }
    ObjectAnimator translationX = ObjectAnimator.ofFloat(finishLine, "translationX", finishLine.getX(), 0);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(300);
    animatorSet.playTogether(translationX);
    animatorSet.start();

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (!isFinish) {// 如果当前正是下载页签，点击不响应
      return;
    }

    // The row title is sent as both "viewtitle" and "type". Request code 0 is used, and
    // onActivityResult does nothing with the result.
    Intent intent = new Intent(this, MOADownloadAttachListActivity.class);
    intent.putExtra("viewtitle", titles.get(position));
    intent.putExtra("type", titles.get(position));
    intent.putExtra("from", getIntent().getStringExtra("from"));
    startActivityForResult(intent, 0);
  }

  /**
   * Adapter for the finished tab: row n shows titles[n] with iconRes[n]. Recycled rows are rebound
   * through the holder stored in the view tag.
   */
  public class AttacthAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return titles.size();

    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHodler viewhodler;
      if (convertView == null) {
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.moa_netdisk_rootfolder_adapter, null);
        viewhodler = new ViewHodler();
        viewhodler.iv = (ImageView) convertView.findViewById(R.id.iv);
        viewhodler.tv = (TextView) convertView.findViewById(R.id.tvName);
        convertView.setTag(viewhodler);
      }
      else {
        viewhodler = (ViewHodler) convertView.getTag();
      }

      String index = titles.get(position);
      viewhodler.tv.setText(index);
      viewhodler.iv.setImageResource(iconRes.get(position));

      return convertView;
    }

    class ViewHodler {
      ImageView iv;
      TextView tv;
    }

  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3) {
    if (!isFinish) {// 如果当前为下载页签，可以长按取消下载
      // Cancelling deletes the partial file and the task record, pauses the task, then drops it
      // from the in-memory list. Its entries in the progress maps are left in place. The method
      // returns true on both tabs, so the long press is consumed.
      FrmDownLoadModel model = downLoadModels.get(position);
      new File(model.LocalPath).delete();
      downLoadAction.delete(model.DownLoadId);
      downLoadAction.pauseDownload(model.DownLoadId);
      downLoadModels.remove(model);
      downloadAdapter.notifyDataSetChanged();
      ToastUtil.toastShort(getActivity(), "取消下载");
    }
    return true;
  }

  /**
   * Adapter for the download tab. It reads downLoadModels on every call, and the callbacks replace
   * that list, so a LIST_REFRESH message is needed for the rows to catch up.
   */
  public class AttacthDownloadAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return downLoadModels.size();
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
      DownloadViewHodler holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.moa_download_adapter, null);
        holder = new DownloadViewHodler();
        holder.fileTypeIcon = (ImageView) convertView.findViewById(R.id.moa_download_adapter_filetype_icon);
        holder.titleTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_filename);
        holder.sizeTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_size);
        holder.percentTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_percent);
        holder.statusBtn = (ImageView) convertView.findViewById(R.id.moa_download_adapter_status_icon);
        convertView.setTag(holder);
      }
      else {
        holder = (DownloadViewHodler) convertView.getTag();
      }
      // If the list shrank since the count was read, the recycled view is returned without
      // binding.
      if (position >= downLoadModels.size()) {
        return convertView;
      }

      FrmDownLoadModel model = downLoadModels.get(position);
      holder.statusBtn.setTag(model.DownLoadId);
      holder.statusBtn.setOnClickListener(MOADownloadAttachManagerActivity.this);
      // Status 0 shows the start icon, status 3 the wait icon, and anything else the stop icon;
      // onClick uses the same 0 test to decide between pause and resume.
      if (model.Status == 0) {
        holder.statusBtn.setImageResource(R.drawable.moa_download_start);
      }
      else if (model.Status == 3) {
        holder.statusBtn.setImageResource(R.drawable.moa_download_wait);
      }
      else {
        holder.statusBtn.setImageResource(R.drawable.moa_download_stop);
      }

      holder.titleTv.setText(model.Name);
      String size = idKeyAndPercentSizeValue.get(model.DownLoadId);
      holder.sizeTv.setText(size == null ? "" : size);
      String percent = idKeyAndPercentValue.get(model.DownLoadId);
      holder.percentTv.setText((percent == null ? "" : percent) + "%");

      String fileType = model.Name.substring(model.Name.lastIndexOf(".") + 1);

      try {
        Bitmap btimap = BitmapFactory.decodeStream(MOADownloadAttachManagerActivity.this.getResources().getAssets()
            .open("imgRes/attachicon/ico_" + fileType + "_large@2x.png"));
        btimap = btimap == null ? defaultBtimap : btimap;
        holder.fileTypeIcon.setImageBitmap(btimap);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      return convertView;
    }

    public class DownloadViewHodler {
      ImageView statusBtn;
      ImageView fileTypeIcon;
      TextView titleTv;
      TextView sizeTv;
      TextView percentTv;
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

  }

  /**
   * Reloads the list, refreshes after 300 ms and switches to the finished tab after 500 ms. It
   * then opens the list screen for the task's Type and queues OPEN_FILE with the model, also after
   * 500 ms.
   */
  @Override
  public void onFinish(long downloadId, String path) {
    // 下载结束
    downLoadModels = downLoadAction.getDownloadList();
    handler.sendEmptyMessageDelayed(LIST_REFRESH, 300);
    handler.sendEmptyMessageDelayed(AMIN_DOWNLOAD_FINISH, 500);
    // The model is looked up by id after the list reload; its Type and LocalPath drive the screen
    // and the file opened below.
    FrmDownLoadModel model = downLoadAction.getDownloadModelById(downloadId);
    Intent intent = new Intent(this, MOADownloadAttachListActivity.class);
    intent.putExtra("viewtitle", model.Type);
    intent.putExtra("type", model.Type);
    startActivity(intent);

    Message openFileMsg = new Message();
    openFileMsg.obj = model;
    openFileMsg.what = OPEN_FILE;
    handler.sendMessageDelayed(openFileMsg, 500);
  }

  @Override
  public void onStart(long downloadId, int status) {
    // 下载任务开始，重新读取下载列表
    downLoadModels = downLoadAction.getDownloadList();
    // Posted with no delay, so the row for the new task shows on the next refresh.
    handler.sendEmptyMessage(LIST_REFRESH);
  }

  @Override
  public void onPanse(long downloadId) {
    // 暂停下载，重新读取下载列表
    downLoadModels = downLoadAction.getDownloadList();
    handler.sendEmptyMessage(LIST_REFRESH);
  }

  @Override
  public void onError(long downloadId, String appUrl) {
    // 下载出错，提示错误信息并刷新列表
    Message msg = new Message();
    msg.obj = appUrl;
    msg.what = DOWNLOAD_ERROR_TOAST;
    handler.sendMessage(msg);

    downLoadModels = downLoadAction.getDownloadList();
    handler.sendEmptyMessage(LIST_REFRESH);

  }

  @Override
  public void onPercent(long downloadId, int percentFileSize, int fileSize) {
    // 下载文件过程中，刷新对应下载任务的百分比和文件大小
    String percentSize = IOHelp.getFileSize(percentFileSize + "") + "/" + IOHelp.getFileSize(fileSize + "");
    idKeyAndPercentSizeValue.put(downloadId, percentSize);
    idKeyAndPercentValue.put(downloadId, downLoadAction.getPercent(percentFileSize, fileSize));
    handler.sendEmptyMessage(LIST_REFRESH);
  }

}
