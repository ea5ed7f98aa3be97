package com.filechoose;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the file chooser library's FileChooseActivity (not served by any registry): lists
 * the folders and files of the device storage; a folder opens, ".." goes up, and a file ends the
 * screen with RESULT_OK and its absolute path in the "path" extra. The title bar takes the
 * theme's drawable (by name) and text colour.
 */
public class FileChooseActivity extends Activity {
	private static final String EXTRA_TOPBAR_IMAGE = "topbarImage";
	private static final String EXTRA_TOPBAR_COLOR = "topbarFilterColor";

	private final List<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private TextView title;

	public static void goFileChooseActivity(Activity activity, int requestCode, String topbarImage,
			String topbarFilterColor) {
		Intent intent = new Intent(activity, FileChooseActivity.class);
		intent.putExtra(EXTRA_TOPBAR_IMAGE, topbarImage);
		intent.putExtra(EXTRA_TOPBAR_COLOR, topbarFilterColor);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(this);
		title.setPadding(30, 30, 30, 30);
		title.setTextSize(18);
		int background = getResources().getIdentifier(getIntent().getStringExtra(EXTRA_TOPBAR_IMAGE),
				"drawable", getPackageName());
		if (background != 0) {
			title.setBackgroundResource(background);
		}
		String color = getIntent().getStringExtra(EXTRA_TOPBAR_COLOR);
		title.setTextColor(color == null ? Color.BLACK : Color.parseColor(color));
		root.addView(title);

		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					show(file);
				} else {
					setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
					finish();
				}
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		show(Environment.getExternalStorageDirectory());
	}

	private void show(File folder) {
		title.setText(folder.getAbsolutePath());
		files.clear();
		adapter.clear();
		if (folder.getParentFile() != null) {
			files.add(folder.getParentFile());
			adapter.add("..");
		}
		File[] children = folder.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				files.add(child);
				adapter.add(child.isDirectory() ? child.getName() + "/" : child.getName());
			}
		}
	}
}
