/*
 * Binds MOAWebInfoCategoryActivity's list view and forwards its item clicks to the activity's
 * onItemClick. The view is also kept here so unbind can remove that click listener after clearing
 * the activity's field.
 */
package com.quaralia.mobileoa.actys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.push.R;

public class MOAWebInfoCategoryActivity_ViewBinding implements Unbinder {
    private MOAWebInfoCategoryActivity target;

    /**
     * Held so unbind can detach the listener even after the activity's listView field is cleared.
     */
    private View listViewView;

    @UiThread
    public MOAWebInfoCategoryActivity_ViewBinding(MOAWebInfoCategoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MOAWebInfoCategoryActivity_ViewBinding(final MOAWebInfoCategoryActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description if the lv id is absent. castView then
        // checks that the view is a ListView.
        view = Utils.findRequiredView(source, R.id.lv, "field 'listView' and method 'onItemClick'");
        target.listView = Utils.castView(view, R.id.lv, "field 'listView'", ListView.class);
        listViewView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(parent, itemView, position, id);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MOAWebInfoCategoryActivity target = this.target;
        // A second unbind throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;

        ((AdapterView<?>) listViewView).setOnItemClickListener(null);
        listViewView = null;
    }
}
