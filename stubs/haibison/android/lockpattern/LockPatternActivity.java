package haibison.android.lockpattern;

import java.util.Arrays;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the lock pattern library's LockPatternActivity (not served by any registry): a
 * plain screen with a 3x3 grid where the pattern is tapped dot by dot. The pattern is the tapped
 * dots in order, numbered 1 to 9. Creating returns it in EXTRA_PATTERN with RESULT_OK; comparing
 * returns RESULT_OK when it matches the given pattern, else RESULT_FAILED. Back cancels.
 */
public class LockPatternActivity extends Activity {
	public static final String ACTION_CREATE_PATTERN = "haibison.android.lockpattern.CREATE_PATTERN";
	public static final String ACTION_COMPARE_PATTERN = "haibison.android.lockpattern.COMPARE_PATTERN";
	public static final String EXTRA_PATTERN = "haibison.android.lockpattern.PATTERN";
	public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;

	private final StringBuilder pattern = new StringBuilder();
	private final Button[] dots = new Button[9];
	private TextView tvPattern;

	public static Intent newIntentToCreatePattern(Context context) {
		return new Intent(ACTION_CREATE_PATTERN, null, context, LockPatternActivity.class);
	}

	public static Intent newIntentToComparePattern(Context context, char[] pattern) {
		return new Intent(ACTION_COMPARE_PATTERN, null, context, LockPatternActivity.class)
				.putExtra(EXTRA_PATTERN, pattern);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final boolean create = ACTION_CREATE_PATTERN.equals(getIntent().getAction());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(this);
		title.setText(create ? "请绘制新的手势密码" : "请绘制手势密码");
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		title.setPadding(0, 40, 0, 20);
		root.addView(title);

		tvPattern = new TextView(this);
		tvPattern.setTextColor(Color.DKGRAY);
		root.addView(tvPattern);

		GridLayout grid = new GridLayout(this);
		grid.setColumnCount(3);
		for (int i = 0; i < 9; i++) {
			final Button dot = new Button(this);
			dot.setText(String.valueOf(i + 1));
			final char cell = (char) ('1' + i);
			dot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pattern.indexOf(String.valueOf(cell)) < 0) {
						pattern.append(cell);
						dot.setEnabled(false);
						tvPattern.setText(pattern);
					}
				}
			});
			dots[i] = dot;
			grid.addView(dot);
		}
		root.addView(grid);

		LinearLayout buttons = new LinearLayout(this);
		Button clear = new Button(this);
		clear.setText("重绘");
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pattern.setLength(0);
				tvPattern.setText("");
				for (Button dot : dots) {
					dot.setEnabled(true);
				}
			}
		});
		buttons.addView(clear);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One draw of any pattern with at least one dot is accepted. The real library asks
				// for a minimum number of dots and, when creating, for the pattern to be drawn a
				// second time to confirm it.
				if (pattern.length() == 0) {
					return;
				}
				char[] drawn = pattern.toString().toCharArray();
				if (create) {
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, drawn));
				} else {
					char[] expected = getIntent().getCharArrayExtra(EXTRA_PATTERN);
					setResult(Arrays.equals(expected, drawn) ? RESULT_OK : RESULT_FAILED);
				}
				finish();
			}
		});
		buttons.addView(ok);
		root.addView(buttons);
		setContentView(root);
	}
}
