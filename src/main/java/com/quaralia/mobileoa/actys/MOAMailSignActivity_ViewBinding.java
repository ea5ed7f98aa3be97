/*
 * Looks up the required ListView lv in the source view and assigns it to the activity's field.
 * unbind nulls the field and drops the target, so a second unbind throws.
 */
package com.quaralia.mobileoa.actys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.push.R;

/**
 * Binds the views of MOAMailSignActivity by resource id and clears them again on unbind.
 */
public class MOAMailSignActivity_ViewBinding implements Unbinder {
    private MOAMailSignActivity target;

    @UiThread
    public MOAMailSignActivity_ViewBinding(MOAMailSignActivity target) {
        // Without an explicit source the window's decor view is searched, so the activity's
        // content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MOAMailSignActivity_ViewBinding(MOAMailSignActivity target, View source) {
        this.target = target;

        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MOAMailSignActivity target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv = null;
    }
}
