/*
 * Lists downloaded attachments of one category, filters them by file kind through a row of tabs,
 * and lets the user check items and hand the checked models back through a static callback.
 * onCreate reads the category, resets the shared static checkFile map and fills the list. Each tab
 * click reloads data from MOADownLoadAction, clears both selection maps, refreshes the adapter and
 * slides the underline view. onItemClick keeps checkMap and checkFile in step, and the navigation
 * bar's right text both shows the checked count and confirms the choice. Closing always sets
 * result 1000, which MOAChooseAttachManagerActivity uses to close itself too.
 */
package com.quaralia.mobileoa.actys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.mobileoa.action.MOADownLoadAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MOAChooseAttachListActivity extends MOABaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    MOADownLoadAction downLoadAction;
    AttacthDownloadAdapter adapter;
    LinearLayout allLayout,docLayout,photoLayout,musicLayout,videoLayout,otherLayout,line,docLine,photoLine,musicLine,videoLine,otherLine;
    ListView listView;
    String currentType,currentFileType;
    ArrayList<FrmDownLoadModel> data;
    /**
     * Static, so it outlives any one screen; onCreate clears it. Keys are positions in the current
     * data list, so they only mean something for the filter in effect, and the whole map is passed
     * to the callback as its save map.
     */
    public static HashMap<Integer,FrmDownLoadModel> checkFile ;
    /**
     * Static and read only when confirming with at least one item checked; if it is null then, the
     * screen stays open and nothing is delivered. tag is passed back unchanged.
     */
    public static CheckFileCallBack checkFileCallBack;
    public static String tag;
    /**
     * Position to checked flag; unchecking stores false instead of removing the entry, so absent
     * and false both mean unchecked.
     */
    HashMap<Integer,Boolean> checkMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_attach_manager_list);
        setTheme(R.style.ActionSheetStyleIOS7);
        // The six tab layouts are assigned by MOAChooseAttachListActivity_ViewBinding, so they
        // must already be bound when these listeners are set.
        allLayout.setOnClickListener(this);
        docLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        // The category title sent by MOAChooseAttachManagerActivity; an empty currentFileType
        // means no file-kind filter, as on the all tab.
        currentType = getIntent().getStringExtra("type");
        currentFileType = "";

        downLoadAction = new MOADownLoadAction(MOAChooseAttachListActivity.this);

        // A previous screen may have left entries in the static map, so it is cleared before
        // initViews reads its size for the label, which starts at 0.
        if (checkFile == null)
            checkFile = new HashMap<>();
        checkFile.clear();

        initViews();
        initData();
    }

    void initViews(){
        getNbBar().nbRightText.setText("确定("+checkFile.size()+")");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        getNbBar().nbRightText.setOnClickListener(this);

        listView.setOnItemClickListener(this);
    }
    void initData(){
        adapter = new AttacthDownloadAdapter();
        // The adapter reads data lazily through getCount and getView, so filling data after
        // constructing it but before setAdapter is enough.
        data = downLoadAction.getDownloadListByType(currentType);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The all tab reloads without a file-kind filter and returns early, because the shared
        // reload at the end always applies the file-kind query.
        if (v == allLayout){
            currentFileType = "";
            data = downLoadAction.getDownloadListByType(currentType);
            checkMap.clear();
            checkFile.clear();
            getNbBar().nbRightText.setText("确定("+checkFile.size()+")");
            adapter.notifyDataSetChanged();
            startAnimToLayout(line);
            return;
        }else if (v == docLayout){
            // Each file-kind tab only sets the filter string and moves the underline, then falls
            // through to the shared reload below.
            currentFileType = "FILE_TYPE_OFFICE";
            startAnimToLayout(docLine);
        }else if (v == photoLayout){
            currentFileType = "FILE_TYPE_PHOTO";
            startAnimToLayout(photoLine);
        }else if (v == musicLayout){
            currentFileType = "FILE_TYPE_MUSIC";
            startAnimToLayout(musicLine);
        }else if (v == videoLayout){
            currentFileType = "FILE_TYPE_VIDEO";
            startAnimToLayout(videoLine);
        }else if (v == otherLayout){
            currentFileType = "FILE_TYPE_OTHER";
            startAnimToLayout(otherLine);
        }else if (getNbBar().nbRightText == v){
            // With nothing checked, result 1000 still closes the category chooser behind this
            // screen.
            if (checkFile.size() == 0){
                setResult(1000);
                finish();
            }else {
                ArrayList<FrmDownLoadModel> models = new ArrayList<>();
                // HashMap iteration order is not list order, so models can come back in any order;
                // false entries are skipped.
                Set<Integer> set = checkMap.keySet();
                for (Integer key: set) {
                    // unchecked items stay in checkMap with false
                    if (checkMap.get(key)) {
                        models.add(checkFile.get(key));
                    }
                }

                if (checkFileCallBack != null) {
                    checkFileCallBack.checkedCallBack(tag, models, checkFile);
                    setResult(1000);
                    finish();
                }
            }
            return;
        }
        // Selections are cleared on every filter change because they are keyed by position: a
        // check on position 2 under the all tab would otherwise mark whatever sits at position 2
        // in the photo list.
        data = downLoadAction.getDownloadListByTypeAndFileType(currentType,currentFileType);
        checkMap.clear();
        checkFile.clear();
        getNbBar().nbRightText.setText("确定("+checkFile.size()+")");
        adapter.notifyDataSetChanged();
    }
    /**
     * Animates the underline's translationX over 200 ms from its current x to the target tab's
     * underline x; for the all tab, which is the underline itself, the target is 0.
     */
    void startAnimToLayout(LinearLayout view){
        if (line == view){
            ObjectAnimator translationX = ObjectAnimator.ofFloat(line, "translationX", line.getX(), 0);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.setDuration(200);
            animSetXY.playTogether(translationX);
            animSetXY.start();
        }else {
            ObjectAnimator translationX = ObjectAnimator.ofFloat(line, "translationX", line.getX(), view.getX());
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.setDuration(200);
            animSetXY.playTogether(translationX);
            animSetXY.start();
        }
    }
    /**
     * Reads the activity's data and checkMap directly; getItem returns the position, not the
     * model.
     */
    public class AttacthDownloadAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadViewHodler viewHodler = null;
            // A new row is inflated once, with the status icon sized to 35 dp and its color filter
            // cleared; recycled rows reuse the holder stored in the tag.
            if (convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.moa_download_adapter,null);
                viewHodler = new DownloadViewHodler();
                viewHodler.fileTypeIcon = (ImageView) convertView.findViewById(R.id.moa_download_adapter_filetype_icon);
                viewHodler.titleTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_filename);
                viewHodler.sizeTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_size);
                viewHodler.opBtn = (ImageView) convertView.findViewById(R.id.moa_download_adapter_status_icon);
                viewHodler.opBtn.setColorFilter(null);
                viewHodler.opBtn.getLayoutParams().width = DensityUtil.dip2px(getActivity(),35);
                viewHodler.opBtn.getLayoutParams().height = DensityUtil.dip2px(getActivity(),35);
                convertView.setTag(viewHodler);
            }else {
                viewHodler = (DownloadViewHodler) convertView.getTag();
            }
            FrmDownLoadModel model = data.get(position);
            viewHodler.titleTv.setText(model.Name);
            viewHodler.sizeTv.setText(IOHelp.getFileSize(model.FileSize));
            // The null check is needed because unboxing a missing Boolean would throw; positions
            // never tapped have no entry.
            if(checkMap.get(position) != null && checkMap.get(position)){
                viewHodler.opBtn.setImageResource(R.drawable.moa_checked_btn);
            }else {
                viewHodler.opBtn.setImageResource(R.drawable.moa_unchecked_btn);
            }
            String type = model.Name.substring(model.Name.lastIndexOf(".")+1);
            try
            {
                InputStream inStream = getResources().getAssets().open("imgRes/attachicon/ico_"+type+"_large@2x.png");
                Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                viewHodler.fileTypeIcon.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class DownloadViewHodler{
            ImageView fileTypeIcon;
            TextView titleTv,sizeTv;
            ImageView opBtn;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the row: a checked row gets false in checkMap and leaves checkFile; otherwise it
        // is added to both, then the list and count label refresh.
        FrmDownLoadModel model = data.get(position);
        if (checkMap.get(position) != null && checkMap.get(position)){
            checkMap.put(position,false);
            checkFile.remove(position);
        }else {
            checkFile.put(position,model);
            checkMap.put(position,true);
        }
        adapter.notifyDataSetChanged();
        getNbBar().nbRightText.setText("确定("+checkFile.size()+")");
    }


    /**
     * Receives the caller's tag, the checked models, and the position-keyed map they came from.
     */
    public interface CheckFileCallBack{
        void checkedCallBack(String tag, ArrayList<FrmDownLoadModel> checkFile, HashMap<Integer, FrmDownLoadModel> saveMap);
    }

}
