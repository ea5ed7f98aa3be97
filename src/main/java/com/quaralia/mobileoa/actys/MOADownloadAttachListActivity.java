/*
 * Lists downloaded attachments of the kind given in the "type" extra, filtered by a file-category
 * tab, and lets the user open, delete, rename or clear them. A tab click stores the category in
 * currentFileType, reloads the shared data field from MOADownLoadAction and tells the adapter to
 * reread it. Each row's operation button stores its model in selectDownladModel and shows an
 * action sheet, and the chosen item comes back through onItemClick(int), which acts on that model
 * and reloads with the same type and category rule. Tapping a row either opens the file or, when a
 * "from" extra is present, returns its local path as the result.
 */
package com.quaralia.mobileoa.actys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.core.FileUtil;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.mobileoa.action.MOADownLoadAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 附件下载器列表页
 */
public class MOADownloadAttachListActivity extends MOABaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener, ActionSheet.MenuItemClickListener {

    /**
     * Download type from the launching intent's "type" extra; every list query receives it.
     */
    String currentType;
    /**
     * An empty string means no category filter, and any other value is one of the five keys set in
     * onClick; each reload branches on whether it is empty.
     */
    String currentFileType;// 文件类型

    MOADownLoadAction downLoadAction;

    /**
     * Current rows. Each reload replaces the whole list rather than changing it, and both the
     * adapter and the item click handlers read it by position.
     */
    ArrayList<FrmDownLoadModel> data;

    LinearLayout allLayout, docLayout, photoLayout, musicLayout, videoLayout, otherLayout;
    /**
     * `line` is the indicator that startAnimToLayout moves; the other five give its target
     * position for each tab.
     */
    LinearLayout line, docLine, photoLine, musicLine, videoLine, otherLine;
    ListView listView;

    AttacthDownloadAdapter adapter;

    /**
     * Model of the row whose operation button was tapped last; the action sheet choices in
     * onItemClick(int) act on it.
     */
    FrmDownLoadModel selectDownladModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_attach_manager_list);
        setTheme(R.style.ActionSheetStyleIOS7);
        allLayout.setOnClickListener(this);
        docLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        // May be null when the extra is absent; it is passed to the queries unchanged.
        currentType = getIntent().getStringExtra("type");
        // The screen starts on the unfiltered "all" tab.
        currentFileType = "";
        downLoadAction = new MOADownLoadAction(MOADownloadAttachListActivity.this);
        initViews();
        initData();
    }

    void initViews() {
        listView.setOnItemClickListener(this);
    }

    void initData() {
        adapter = new AttacthDownloadAdapter();
        // The list is loaded before setAdapter so that getCount has a list to size.
        data = downLoadAction.getDownloadListByType(currentType);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The "all" tab uses the type-only query and moves the indicator back to its start; every
        // other tab uses the type and category query.
        if (v == allLayout) {
            currentFileType = "";
            data = downLoadAction.getDownloadListByType(currentType);
            adapter.notifyDataSetChanged();
            startAnimToLayout(line);
        } else {
            if (v == docLayout) {
                currentFileType = "FILE_TYPE_OFFICE";
                startAnimToLayout(docLine);
            } else if (v == photoLayout) {
                currentFileType = "FILE_TYPE_PHOTO";
                startAnimToLayout(photoLine);
            } else if (v == musicLayout) {
                currentFileType = "FILE_TYPE_MUSIC";
                startAnimToLayout(musicLine);
            } else if (v == videoLayout) {
                currentFileType = "FILE_TYPE_VIDEO";
                startAnimToLayout(videoLine);
            } else if (v == otherLayout) {
                currentFileType = "FILE_TYPE_OTHER";
                startAnimToLayout(otherLine);
            }
            // Runs for every view other than "all"; if v matches none of the tabs, the previous
            // category is kept.
            data = downLoadAction.getDownloadListByTypeAndFileType(currentType, currentFileType);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Slides `line` over 200 ms from its current x to the target tab's x, or back to 0 when the
     * target is `line` itself. For example, with the indicator at x 0 and docLine at x 180, a doc
     * tap animates translationX from 0 to 180.
     */
    void startAnimToLayout(LinearLayout t) {
        if (line == t) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(line, "translationX", line.getX(), 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.playTogether(objectAnimator);
            animatorSet.start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(line, "translationX", line.getX(), t.getX());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.playTogether(objectAnimator);
            animatorSet.start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same data list the adapter draws from, so taps match the
        // visible rows after each reload.
        FrmDownLoadModel model = data.get(position);
        // Without a "from" extra the tap opens the file; with one, the activity returns the file
        // path to its caller and closes.
        if (TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            File file = new File(model.LocalPath);
            // Opens only a file that exists, is not empty and whose model has status 4; in any
            // other case the tap does nothing.
            if (file.exists() && file.length() != 0 && model.Status == 4) {
                FileUtil.openFile(getContext(), file);
            }
        } else {
            Intent intent = new Intent(MOADownloadAttachListActivity.this, MOADownloadAttachManagerActivity.class);
            intent.putExtra("localPath", model.LocalPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Positions follow the order of the menu array built in the adapter: 0 delete, 1 open, 2
        // rename, 3 clear list.
        if (itemPosition == 0) {
            // 删除文件
            downLoadAction.delete(selectDownladModel.DownLoadId);
            // The record is removed through the action first, then the file on disk if it is still
            // present.
            File temp = new File(selectDownladModel.LocalPath);
            if (temp.exists()) {
                temp.delete();
            }
            // Reloads with the query the current tab used, so the list keeps its filter.
            if ("".equals(currentFileType)) {
                data = downLoadAction.getDownloadListByType(currentType);
            } else {
                data = downLoadAction.getDownloadListByTypeAndFileType(currentType, currentFileType);
            }
            adapter.notifyDataSetChanged();
        } else if (itemPosition == 1) {
            FileUtil.doOpenFile(this, selectDownladModel.LocalPath);
        } else if (itemPosition == 2) {
            // 重命名
            final EditText reNameET = new EditText(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            reNameET.setLayoutParams(params);
            reNameET.setText(selectDownladModel.Name);
            AlertDialog.Builder reNameBulder = new AlertDialog.Builder(getContext());
            reNameBulder.setTitle("请输入新的文件名");
            reNameBulder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("moa_rename", "name=" + reNameET.getText());
                    File oldFile = new File(selectDownladModel.LocalPath);
                    // The typed text becomes the whole file name, extension included, so the icon
                    // lookup in getView follows whatever is typed.
                    String newFilePath = selectDownladModel.fileDir + "/" + reNameET.getText();
                    Log.i("moa_rename", "newFilePath=" + newFilePath);
                    // The record and the list change only when the rename on disk succeeds; a
                    // failed rename is only logged.
                    if (oldFile.renameTo(new File(newFilePath))) {
                        Log.i("moa_rename", "reName success");
                        // LocalPath is changed in memory before the action call, which receives
                        // both the new name and the updated model.
                        selectDownladModel.LocalPath = newFilePath;
                        downLoadAction.updateDownloadFileName(reNameET.getText().toString(), selectDownladModel);
                        if ("".equals(currentFileType)) {
                            data = downLoadAction.getDownloadListByType(currentType);
                        } else {
                            data = downLoadAction.getDownloadListByTypeAndFileType(currentType, currentFileType);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.i("moa_rename", "reName unsuccess");
                    }
                }
            }).setView(reNameET);
            reNameBulder.show();
        } else if (itemPosition == 3) {
            // 清空列表
            for (FrmDownLoadModel model : data) {
                downLoadAction.delete(model.DownLoadId);
                File temp = new File(model.LocalPath);
                if (temp.exists()) {
                    temp.delete();
                }
            }
            if ("".equals(currentFileType)) {
                data = downLoadAction.getDownloadListByType(currentType);
            } else {
                data = downLoadAction.getDownloadListByTypeAndFileType(currentType, currentFileType);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Holds no list of its own and reads the activity's data field, so replacing data and calling
     * notifyDataSetChanged is how it refreshes.
     */
    public class AttacthDownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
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
            DownloadViewHodler hodler;
            // A recycled row reuses the holder stored in its tag; only a new row is inflated and
            // has its child views looked up.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.moa_download_adapter, null);
                hodler = new DownloadViewHodler();
                hodler.fileTypeIcon = (ImageView) convertView.findViewById(R.id.moa_download_adapter_filetype_icon);
                hodler.titleTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_filename);
                hodler.sizeTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_size);
                hodler.opBtn = (ImageView) convertView.findViewById(R.id.moa_download_adapter_status_icon);
                convertView.setTag(hodler);
            } else {
                hodler = (DownloadViewHodler) convertView.getTag();
            }
            FrmDownLoadModel model = data.get(position);
            hodler.titleTv.setText(model.Name);
            hodler.sizeTv.setText(IOHelp.getFileSize(model.FileSize));
            hodler.opBtn.setImageResource(R.drawable.moa_updown_choose_btn);
            // The model rides on the button's tag so that the click handler below knows which row
            // was tapped.
            hodler.opBtn.setTag(model);
            hodler.opBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectDownladModel = (FrmDownLoadModel) v.getTag();
                    String[] ss = new String[]{"删除", "打开", "重命名", "清空列表"};
                    ActionSheet menuView = new ActionSheet(getActivity());
                    menuView.setCancelButtonTitle("取消");
                    menuView.addItems(ss);
                    menuView.setItemClickListener(MOADownloadAttachListActivity.this);
                    menuView.setCancelableOnTouchMenuOutside(true);
                    menuView.showMenu();
                }
            });
            // 按文件扩展名从assets中载入文件类型图标
            String fileTag = model.Name.substring(model.Name.lastIndexOf(".") + 1);
            try {
                // If no asset has that name, the IOException is caught and printed, and the icon
                // is not set for this row.
                Bitmap bitmap = BitmapFactory.decodeStream(getResources().getAssets().open("imgRes/attachicon/ico_" + fileTag + "_large@2x.png"));
                hodler.fileTypeIcon.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class DownloadViewHodler {
            ImageView fileTypeIcon;
            TextView titleTv;
            TextView sizeTv;
            ImageView opBtn;
        }

    }

}
