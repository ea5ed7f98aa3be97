/*
 * Shows a fixed menu of attachment categories with icons; tapping one opens
 * MOAChooseAttachListActivity with that category's title as both "viewtitle" and "type". A fifth
 * entry is added when MOABaseInfo.isWxxEnable() returns 1. The screen closes itself when the list
 * returns result 1000 for request 1000.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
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
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class MOAChooseAttachManagerActivity extends MOABaseActivity implements AdapterView.OnItemClickListener{
    /**
     * titles and iconRes are parallel arrays: index i of one goes with index i of the other, and
     * the adapter sizes the list from titles.
     */
    String[] titles = {"待办","邮件","分类信息","网络硬盘"};
    int[] iconRes = {R.drawable.moa_attacth_icon_todo,R.drawable.moa_attacth_icon_mail,R.drawable.moa_attacth_icon_classify,R.drawable.moa_attacth_icon_netdisk};
    ListView listView;
    AttacthAdapter adapter;
    LinearLayout tabLayout,tabLayoutLine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_attach_manager);
        getNbBar().setNBTitle("附件库");
        listView.setOnItemClickListener(this);
        // The tab row and its underline are hidden on this screen; no filtering happens at this
        // level.
        tabLayout.setVisibility(View.GONE);
        tabLayoutLine.setVisibility(View.GONE);
        initData();
    }

    private void initData() {
        // Both arrays are replaced together so they keep equal length; iconRes[4] would otherwise
        // be out of range for the fifth row.
        if (MOABaseInfo.isWxxEnable() == 1){
            titles = new String[]{"待办", "邮件", "分类信息", "网络硬盘","微消息"};
            iconRes = new int[]{R.drawable.moa_attacth_icon_todo,R.drawable.moa_attacth_icon_mail,R.drawable.moa_attacth_icon_classify,R.drawable.moa_attacth_icon_netdisk,R.drawable.moa_attacth_icon_other};
        }
        adapter = new AttacthAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MOAChooseAttachManagerActivity.this,MOAChooseAttachListActivity.class);
        // Cases follow the titles order; case 4 is only reachable when the fifth entry was added.
        switch (position){
            case 0:
                intent.putExtra("viewtitle","待办");
                intent.putExtra("type","待办");
                break;
            case 1:
                intent.putExtra("viewtitle","邮件");
                intent.putExtra("type","邮件");
                break;
            case 2:
                intent.putExtra("viewtitle","分类信息");
                intent.putExtra("type","分类信息");
                break;
            case 3:
                intent.putExtra("viewtitle","网络硬盘");
                intent.putExtra("type","网络硬盘");
                break;
            case 4:
                intent.putExtra("viewtitle","微消息");
                intent.putExtra("type","微消息");
                break;
        }
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(intent,1000);

    }
    public class AttacthAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHodler viewHodler = null;
            if (convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.moa_netdisk_rootfolder_adapter,null);
                viewHodler = new ViewHodler();
                viewHodler.iv = (ImageView) convertView.findViewById(R.id.iv);
                viewHodler.tv = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(viewHodler);
            }else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            String item = titles[i];
            viewHodler.tv.setText(item);
            viewHodler.iv.setImageResource(iconRes[i]);
            return convertView;
        }

        class ViewHodler{
            TextView tv;
            ImageView iv;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list activity sets 1000 both when confirming with nothing checked and after
        // delivering a selection, so this chooser closes with it; a plain back press leaves it
        // open.
        if (requestCode == 1000 && resultCode == 1000){
            finish();
        }
    }
}
