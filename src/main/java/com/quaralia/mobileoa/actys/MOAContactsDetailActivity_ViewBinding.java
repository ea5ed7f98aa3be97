/*
 * Binds the contact detail screen's views to the fields of MOAContactsDetailActivity and releases
 * them again. The constructor looks each view up by id in the source view, by default the activity
 * window's decor view, and stores it in the matching field; unbind clears the same seventeen
 * fields. The activity's onCreate uses these fields right after setLayout, so binding has to be
 * done by then.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;
import com.makeramen.RoundedImageView;

public class MOAContactsDetailActivity_ViewBinding implements Unbinder {
	/**
	 * Activity being bound; unbind sets it to null, which marks the bindings as cleared.
	 */
	private MOAContactsDetailActivity target;

	public MOAContactsDetailActivity_ViewBinding(MOAContactsDetailActivity target) {
		// Searches the whole window, so the ids may sit anywhere in the activity's layout.
		this(target, target.getWindow().getDecorView());
	}

	public MOAContactsDetailActivity_ViewBinding(MOAContactsDetailActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType fails when the id is absent or the view is not of the given
		// class, and the quoted field name labels that error.
		target.backBtn = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_header_backbtn,
				"field 'backBtn'", ImageButton.class);
		// headIv is the rounded view that initData fills through the image loader.
		target.headIv = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_header_headImageView, "field 'headIv'", RoundedImageView.class);
		target.nameTv = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_header_name, "field 'nameTv'", TextView.class);
		target.collectionView = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_header_collection, "field 'collectionView'", LinearLayout.class);
		target.microMessageView = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_header_micro_message, "field 'microMessageView'", LinearLayout.class);
		target.oaMailView = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_header_oa_mail, "field 'oaMailView'", LinearLayout.class);
		target.deptTv = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_deptname, "field 'deptTv'", TextView.class);
		target.titleTv = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_title, "field 'titleTv'", TextView.class);
		target.sexTv = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_sex, "field 'sexTv'", TextView.class);
		target.moibleTv = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_moible, "field 'moibleTv'", TextView.class);
		target.officeShortNoTv = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_office_shortNo, "field 'officeShortNoTv'", TextView.class);
		target.homePhoneTv = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_home_phone, "field 'homePhoneTv'", TextView.class);
		target.mailTv = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_mail, "field 'mailTv'", TextView.class);
		target.moibleCallBtn = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_moible_call, "field 'moibleCallBtn'", RelativeLayout.class);
		target.officeCallBtn = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_work_call, "field 'officeCallBtn'", RelativeLayout.class);
		target.homePhoneCallBtn = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_homephone_call, "field 'homePhoneCallBtn'", RelativeLayout.class);
		target.mailBtn = Utils.findRequiredViewAsType(source, R.id.moa_contact_detail_mail_call, "field 'mailBtn'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		MOAContactsDetailActivity target = this.target;
		// A second unbind call finds the target already null and throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The reference is dropped before the fields are cleared, so the binding no longer holds
		// the activity.
		this.target = null;

		// Nulling each view field lets the activity release its views; the fields not bound here
		// (imageLoader, userMap, contactAction) are left as they are.
		target.backBtn = null;
		target.headIv = null;
		target.nameTv = null;
		target.collectionView = null;
		target.microMessageView = null;
		target.oaMailView = null;
		target.deptTv = null;
		target.titleTv = null;
		target.sexTv = null;
		target.moibleTv = null;
		target.officeShortNoTv = null;
		target.homePhoneTv = null;
		target.mailTv = null;
		target.moibleCallBtn = null;
		target.officeCallBtn = null;
		target.homePhoneCallBtn = null;
		target.mailBtn = null;
	}
}
