/*
 * Lets the user pick a pen colour and stroke width and saves them. onCreate loads the saved width
 * and colour from the config store, falling back to width 2 and black, and shows them. Each colour
 * button replaces ColorId and the preview colour, and the seek bar mirrors its value in a label.
 * Tapping the right navigation text writes both values back and returns them to the caller as a
 * RESULT_OK intent with "width" and "color" extras.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltemex.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;

public class MOADJSettingActivity extends MOABaseActivity implements View.OnClickListener {
	/**
	 * Config keys shared by onCreate, which reads them, and onNBRight, which writes them.
	 */
	public static final String DJ_Write_Width = "DJ_Write_Width";
	public static final String DJ_Write_Color = "DJ_Write_Color";

	LinearLayout linShowColor;
	ImageButton ibblack, ibwhite, ibred, ibblue, ibgray, ibpurple, ibgreen, ibyellow, ibgrey;
	SeekBar widthsb;
	TextView tvWidth;
	/**
	 * Packed ARGB int of the current choice, as produced by Color.rgb; it is what onNBRight saves
	 * and returns.
	 */
	int ColorId = 0;
	DJContentView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_djsetting_layout);
		getNbBar().setNBTitle("设置画笔");
		contentView = (DJContentView) getIntent().getSerializableExtra("content");
		ibblack.setOnClickListener(this);
		ibgray.setOnClickListener(this);
		ibblue.setOnClickListener(this);
		ibgrey.setOnClickListener(this);
		ibgreen.setOnClickListener(this);
		ibpurple.setOnClickListener(this);
		ibwhite.setOnClickListener(this);
		ibred.setOnClickListener(this);
		ibyellow.setOnClickListener(this);
		widthsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// A progress of 0 only raises a toast and keeps the label at its previous value.
				if (progress == 0) {
					EpointToast.showShort(getActivity(), "宽度不能为0!");
				} else {
					tvWidth.setText(progress + "");
				}
			}
		});
		getNbBar().nbRightText.setText("保存");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		String width = FrmDBService.getConfigValue(DJ_Write_Width);
		String color = FrmDBService.getConfigValue(DJ_Write_Color);
		if (width == null || "".equals(width)) {
			width = "2";
		}
		if (color == null || "".equals(color)) {
			// Color.rgb(0, 0, 0) is the opaque black int -16777216, so the default is that decimal
			// string.
			color = Color.rgb(0, 0, 0) + "";
		}
		// keep the stored color when saving without picking a new one
		ColorId = Integer.parseInt(color);
		linShowColor.setBackgroundColor(ColorId);
		// Setting a progress that differs from the current one fires onProgressChanged, so the
		// width label shows the loaded value.
		widthsb.setProgress(Integer.parseInt(width));
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		Intent intent = new Intent(this, MOAMailDetailActivity.class);
		intent.putExtra("width", widthsb.getProgress());
		intent.putExtra("color", ColorId);
		// Both values are stored as decimal strings, matching the parseInt calls in onCreate.
		FrmDBService.setConfigValue(DJ_Write_Width, widthsb.getProgress() + "");
		FrmDBService.setConfigValue(DJ_Write_Color, ColorId + "");
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Starts at 0,0,0, so a view that matches no button yields black.
		int r = 0, g = 0, b = 0;
		if (view == ibblack) {
			r = 0;
			g = 0;
			b = 0;
		} else if (view == ibgray) {
			r = 172;
			g = 121;
			b = 114;
		} else if (view == ibblue) {
			r = 102;
			g = 153;
			b = 255;
		} else if (view == ibgrey) {
			r = 146;
			g = 141;
			b = 139;
		} else if (view == ibgreen) {
			r = 45;
			g = 247;
			b = 38;
		} else if (view == ibpurple) {
			r = 171;
			g = 65;
			b = 220;
		} else if (view == ibwhite) {
			r = 255;
			g = 255;
			b = 255;
		} else if (view == ibred) {
			r = 255;
			g = 0;
			b = 0;
		} else if (view == ibyellow) {
			r = 255;
			g = 252;
			b = 168;
		}
		// For example ibred gives Color.rgb(255, 0, 0), the int -65536, which becomes ColorId.
		linShowColor.setBackgroundColor(Color.rgb(r, g, b));
		ColorId = Color.rgb(r, g, b);
		Log.i("Color", ColorId + "");
	}

}
