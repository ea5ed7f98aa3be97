/*
 * Binds the category screen's name and description inputs to the activity's fields, and nulls them
 * again on unbind.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOACollectCreateCategoryActivity_ViewBinding implements Unbinder {
  private MOACollectCreateCategoryActivity target;

  /**
   * Looks views up in the window's decor view, so the activity's layout must already be set when
   * this runs.
   */
  public MOACollectCreateCategoryActivity_ViewBinding(MOACollectCreateCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOACollectCreateCategoryActivity_ViewBinding(MOACollectCreateCategoryActivity target,
      View source) {
    this.target = target;

    target.etFolderName = Utils.findRequiredViewAsType(source, R.id.et_folder_name, "field 'etFolderName'", EditText.class);
    target.etFolderDes = Utils.findRequiredViewAsType(source, R.id.et_folder_des, "field 'etFolderDes'", EditText.class);
  }

  @Override
  public void unbind() {
    MOACollectCreateCategoryActivity target = this.target;
    // A second unbind, or one after the target was cleared, fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFolderName = null;
    target.etFolderDes = null;
  }
}
