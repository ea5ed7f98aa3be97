/*
 * Finds the list view and the tab row with its underline for MOAChooseAttachManagerActivity under
 * a root view, failing at once if any is missing, and clears the three fields on unbind.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOAChooseAttachManagerActivity_ViewBinding implements Unbinder {
  private MOAChooseAttachManagerActivity target;

  public MOAChooseAttachManagerActivity_ViewBinding(MOAChooseAttachManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOAChooseAttachManagerActivity_ViewBinding(MOAChooseAttachManagerActivity target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_listview, "field 'listView'", ListView.class);
    // The activity hides both tab views right after binding, but they still must exist in the
    // layout.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_tab_layout, "field 'tabLayout'", LinearLayout.class);
    target.tabLayoutLine = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_tab_layout_line, "field 'tabLayoutLine'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MOAChooseAttachManagerActivity target = this.target;
    // unbind works once; the cleared target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.tabLayout = null;
    target.tabLayoutLine = null;
  }
}
