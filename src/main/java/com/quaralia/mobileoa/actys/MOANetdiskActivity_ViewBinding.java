/*
 * Assigns MOANetdiskActivity.listView from the view with id lvNetDisk;
 * Utils.findRequiredViewAsType fails if that view is missing or is not a ListView. unbind clears
 * the field and the stored target, and a second call throws IllegalStateException.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOANetdiskActivity_ViewBinding implements Unbinder
{
  private MOANetdiskActivity target;

  public MOANetdiskActivity_ViewBinding(MOANetdiskActivity target)
  {
    // Without an explicit root view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MOANetdiskActivity_ViewBinding(MOANetdiskActivity target, View source)
  {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lvNetDisk, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind()
  {
    MOANetdiskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
