/*
 * Looks up the fragment's list view and swipe refresh layout in the source view and assigns them
 * to its fields, then clears them again on unbind.
 */
package com.quaralia.mobileoa.frgs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.push.R;

public class FrmContactsFragment_ViewBinding implements Unbinder {
    private FrmContactsFragment target;

    public FrmContactsFragment_ViewBinding(FrmContactsFragment target, View source) {
        this.target = target;

        // A view that is missing or of the wrong type makes Butter Knife throw, with the quoted
        // field description in the message.
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FrmContactsFragment target = this.target;
        // The target is nulled below, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv = null;
        target.mSwipeLayout = null;
    }
}
