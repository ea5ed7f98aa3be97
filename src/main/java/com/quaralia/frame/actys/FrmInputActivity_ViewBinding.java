/*
 * ButterKnife binding for FrmInputActivity. It finds the EditText with id inputItem in the decor
 * view, or in the given source view, and stores it in the activity's field. unbind clears that
 * field and may succeed only once.
 */
package com.quaralia.frame.actys;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class FrmInputActivity_ViewBinding implements Unbinder {
  private FrmInputActivity target;

  public FrmInputActivity_ViewBinding(FrmInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FrmInputActivity_ViewBinding(FrmInputActivity target, View source) {
    this.target = target;

    // Throws if no view has this id or the view is not an EditText, naming the field in the
    // message.
    target.inputItem = Utils.findRequiredViewAsType(source, R.id.inputItem, "field 'inputItem'", EditText.class);
  }

  @Override
  public void unbind() {
    FrmInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputItem = null;
  }
}
