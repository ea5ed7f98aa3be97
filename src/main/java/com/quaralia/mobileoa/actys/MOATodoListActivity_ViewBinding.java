/*
 * Butter Knife view binding that finds the required list view with id lv, from the push module's
 * resources, under the source view and stores it in mlistview. unbind clears the field and can run
 * only once; a second call throws IllegalStateException.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.push.R;

public class MOATodoListActivity_ViewBinding implements Unbinder {
  private MOATodoListActivity target;

  public MOATodoListActivity_ViewBinding(MOATodoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOATodoListActivity_ViewBinding(MOATodoListActivity target, View source) {
    this.target = target;

    target.mlistview = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mlistview'", ListView.class);
  }

  @Override
  public void unbind() {
    MOATodoListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlistview = null;
  }
}
