/*
 * Shows the available themes as a list of preview images and lets the user pick one, with a check
 * mark on the current theme. onCreate loads the theme list once from ThemeConfig into itemList,
 * and the inner adapter reads that list directly for its row count and row content. Tapping a
 * row's image calls selectTheme, which stores the chosen theme id and redraws the list so the
 * check mark moves. The adapter and itemList are only set in onCreate, so selectTheme works only
 * after it has run.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.action.theme.ThemeItem;
import com.quaralia.frame.core.res.ResManager;

import java.util.List;

public class MOAThemeSetActivity extends MOABaseActivity {

    ListView themeListView;
    List<ThemeItem> itemList;
    ThemeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getNbBar().setNBTitle("主题选择");

        setLayout(R.layout.moa_theme);

        themeListView = (ListView)findViewById(R.id.themeListView);

        itemList = ThemeConfig.getThemes();
        adapter = new ThemeListAdapter();

        themeListView.setAdapter(adapter);
    }

    /**
     * index is an adapter position; itemList.get throws if it is out of range. The theme is stored
     * before notifyDataSetChanged so that each redrawn row's isThemeSelected check already sees
     * the new id.
     */
    public void selectTheme(int index) {
        ThemeConfig.setThemeConfig(itemList.get(index).themeId);
        adapter.notifyDataSetChanged();
        initNB();
    }

    class ThemeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return itemList.size();
        }

        /**
         * getItem and getItemId give null and 0 for every position; getView reads itemList by
         * position itself and does not use them.
         */
        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its two ImageViews cached in a ViewHolder tag only when no
            // recycled view is passed in. Because recycled rows keep their old state, every bind
            // below sets the image, the check mark visibility and the click listener again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.moa_themelist_adapter, null);
                holder.themeBgItem = (ImageView) convertView
                        .findViewById(R.id.themeBgItem);
                holder.isSelectedItem = (ImageView) convertView
                        .findViewById(R.id.isSelectedItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ThemeItem item = itemList.get(position);
            holder.themeBgItem.setImageResource(ResManager.getDrawableInt(item.showImage));
            if (ThemeConfig.isThemeSelected(item.themeId)) {
                holder.isSelectedItem.setVisibility(View.VISIBLE);
            } else {
                holder.isSelectedItem.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind so that a recycled view selects the position
            // it now shows, not the one it was first made for.
            holder.themeBgItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectTheme(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's two image views so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView themeBgItem;
        public ImageView isSelectedItem;
    }
}
