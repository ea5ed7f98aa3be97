/*
 * Connects etFolderName to its view on the activity. By default the view is looked up under the
 * window's decor view, and Utils.findRequiredViewAsType does the lookup. unbind clears the field
 * and the stored target.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOANetDiskCreateFolderActivity_ViewBinding implements Unbinder {
  private MOANetDiskCreateFolderActivity target;

  public MOANetDiskCreateFolderActivity_ViewBinding(MOANetDiskCreateFolderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOANetDiskCreateFolderActivity_ViewBinding(MOANetDiskCreateFolderActivity target,
      View source) {
    this.target = target;

    target.etFolderName = Utils.findRequiredViewAsType(source, R.id.etFolderName, "field 'etFolderName'", EditText.class);
  }

  @Override
  public void unbind() {
    MOANetDiskCreateFolderActivity target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFolderName = null;
  }
}
