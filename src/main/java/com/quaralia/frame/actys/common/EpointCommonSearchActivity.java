/*
 * Shows a keyword search screen above the current user's saved search history, and hands the
 * chosen word back to the caller through a callback. Callers start it through commonSearch, which
 * stores the listener in a static field before launching; onDestroy clears that field. Picking a
 * word (typed, or tapped from history) saves it to the history, closes the screen and calls
 * searchResult. An extra last row in the list deletes the whole history. The button becomes a
 * cancel button whenever the box is empty.
 */
package com.quaralia.frame.actys.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class EpointCommonSearchActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher
{
    List<String> keyWordsList;
    /**
     * Static so the launcher can pass a callback across startActivity; commonSearch sets it and
     * onDestroy nulls it, so only one search host is held at a time.
     */
    public static EpointCommonSearchListener targetHost;
    /**
     * Intent extra key carrying the hint text for the keyword box.
     */
    public static final String PLACEHOLDER = "placeholder";
    EditText etKeyWord;
    Button btSearch;
    ImageView ivVoice;
    ListView lv;
    ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_common_search_layout);
        // The search bar background follows the top bar drawable of the currently selected theme.
        findViewById(R.id.searchItem).setBackgroundResource(ResManager.getDrawableInt(ThemeConfig.getCurrentSelectedTheme().topbarImage));
        ivVoice = (ImageView) findViewById(R.id.ivVoice);
        ivVoice.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
        etKeyWord = (EditText) findViewById(R.id.etKeyWord);
        etKeyWord.setOnEditorActionListener(this);
        etKeyWord.addTextChangedListener(this);
        String text = getIntent().getStringExtra(PLACEHOLDER);
        // Without the extra, a default prompt asking for a keyword is shown as the hint.
        if (text == null) {
            etKeyWord.setHint("请输入关键字");
        } else {
            etKeyWord.setHint(text);
        }
        btSearch = (Button) findViewById(R.id.btSearch);
        btSearch.setOnClickListener(this);
        // History must be loaded before the adapter is attached, because getCount reads
        // keyWordsList.
        initKeyWords();
        adapter = new ListAdapter();
        lv.setAdapter(adapter);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button reads "search" while the box has text and "cancel" when it is empty; onClick
        // checks the same length to choose between searching and closing.
        if (etKeyWord.getText().length() > 0) {
            btSearch.setText("搜索");
        } else {
            btSearch.setText("取消");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either the keyboard's search action or an Enter key event triggers a search. The event
        // is consumed even when the box is empty, and in that case no search runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (etKeyWord.getText().length() > 0) {
                doSearch(etKeyWord.getText().toString());
            }
            return true;
        }
        return false;
    }

    public void initKeyWords() {
        keyWordsList = FrmDBService.getSearchRecordByUserGuid(MOABaseInfo.getUserGuid());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below the history size are saved words; the one extra position added by
        // getCount is the clear row. With 3 records, rows 0 to 2 search and row 3 clears.
        if (position < keyWordsList.size()) {
            doSearch(keyWordsList.get(position));
        } else {
            FrmDBService.deleteAllSearchByUserGuid(MOABaseInfo.getUserGuid());
            // The list is re-read from the database after the delete, then the adapter is told to
            // redraw.
            keyWordsList = FrmDBService.getSearchRecordByUserGuid(MOABaseInfo.getUserGuid());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled here.
        if (v.getId() == btSearch.getId()) {
            if (etKeyWord.getText().length() == 0) {
                // The callback still runs after finish(), because onDestroy, which nulls
                // targetHost, comes later.
                finish();
                if (targetHost != null) {
                    targetHost.searchCancel();
                }
            } else {
                doSearch(etKeyWord.getText().toString());
            }
        }
    }

    public void doSearch(String word) {
        // The word is stored in the user's history before the screen closes, so it is listed on
        // the next visit.
        FrmDBService.insertSearchRecord(word, MOABaseInfo.getUserGuid());
        finish();
        if (targetHost != null) {
            targetHost.searchResult(word.toString());
        }
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One more than the history size, for the trailing clear-history row.
            return keyWordsList.size() + 1;
        }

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
            LayoutInflater layoutInflater = LayoutInflater.from(EpointCommonSearchActivity.this);
            ViewHolder viewHolder = null;
            // Inflates a row only when there is no recycled view; otherwise it reuses the holder
            // stored in the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.frm_common_search_list_layout, null);
                viewHolder.tvWord = (TextView) convertView.findViewById(R.id.tvWord);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (position < keyWordsList.size()) {
                viewHolder.tvWord.setGravity(Gravity.CENTER_VERTICAL);
                viewHolder.tvWord.setText(keyWordsList.get(position));
            } else {
                // The clear row is drawn grey and centred, unlike the history rows.
                viewHolder.tvWord.setTextColor(getResources().getColor(R.color.text_grey));
                viewHolder.tvWord.setGravity(Gravity.CENTER);
                viewHolder.tvWord.setText("清除历史记录");
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tvWord;
        }
    }

    /**
     * Implemented by the launching screen: searchCancel when the user closes with an empty box,
     * searchResult with the chosen word.
     */
    public interface EpointCommonSearchListener {
        public void searchCancel();

        public void searchResult(String keyWord);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        targetHost = null;
    }

    /**
     * Stores the listener statically, then starts the screen with the given hint.
     */
    public static void commonSearch(Activity activity, String placeholder, EpointCommonSearchListener listener) {
        Intent intent = new Intent(activity, EpointCommonSearchActivity.class);
        intent.putExtra(PLACEHOLDER, placeholder);
        targetHost = listener;
        activity.startActivity(intent);
    }

    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
}
