/*
 * Binds the search views of the base layout by resource name, makes the bar visible and forwards
 * keywords to one listener. A keyboard submit sends the current text as is, even when empty. The
 * clear button empties the field and sends "".
 */
package com.quaralia.frame.core.controls;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.core.res.ResManager;

/**
 * 基础布局(frm_baselayout)导航栏下方的搜索栏，创建时显示；键盘搜索键提交关键字，清除按钮清空并搜索全部
 */
public class FrmSearchBar {
	View searchBar;
	EditText etSearch;
	ImageView ivClear;
	SearchActionListener listener;

	public FrmSearchBar(View rootView, SearchActionListener listener) {
		this.listener = listener;
		searchBar = rootView.findViewById(ResManager.getIdInt("searchBar"));
		etSearch = (EditText) rootView.findViewById(ResManager.getIdInt("etKeyWord"));
		ivClear = (ImageView) rootView.findViewById(ResManager.getIdInt("ivSearchClear"));
		searchBar.setVisibility(View.VISIBLE);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the IME search action or an Enter key event. event can be null,
				// hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					FrmSearchBar.this.listener.search(etSearch.getText().toString());
					// true marks the action as handled. Other actions return false and get default
					// handling.
					return true;
				}
				return false;
			}
		});
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first keeps the field in step with the "" that is sent.
				clearKeyWord();
				FrmSearchBar.this.listener.search("");
			}
		});
	}

	public void clearKeyWord() {
		// Does not notify the listener. Only the clear button also searches.
		etSearch.setText("");
	}

	public void showSearch() {
		searchBar.setVisibility(View.VISIBLE);
	}

	public void hideSearch() {
		searchBar.setVisibility(View.GONE);
	}

	public interface SearchActionListener {
		void search(String keyWord);
	}
}
