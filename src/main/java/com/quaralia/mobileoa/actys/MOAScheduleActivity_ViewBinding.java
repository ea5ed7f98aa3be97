/*
 * Finds gvCalendar and lv in the activity's view tree and casts them, failing if either is missing
 * or has the wrong type. Item clicks on the grid go to onGVItemClick, and item clicks on the list
 * go to onLVItemClick. Both bound views are kept in fields so unbind can remove those listeners
 * after clearing the activity's fields. unbind may run once; a second call throws
 * IllegalStateException.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOAScheduleActivity_ViewBinding implements Unbinder
{
  private MOAScheduleActivity target;

  /**
   * Held only so unbind can detach the grid's item click listener.
   */
  private View view2131231034;

  /**
   * Held only so unbind can detach the list's item click listener.
   */
  private View view2131231230;

  public MOAScheduleActivity_ViewBinding(MOAScheduleActivity target)
  {
    // Without an explicit root view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MOAScheduleActivity_ViewBinding(final MOAScheduleActivity target, View source)
  {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.gvCalendar, "field 'gvCalendar' and method 'onGVItemClick'");
    target.gvCalendar = Utils.castView(view, R.id.gvCalendar, "field 'gvCalendar'", GridView.class);
    view2131231034 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onGVItemClick(p0, p1, p2, p3);
      }
    });
    // The list id comes from com.quaralia.push.R, not the frame R.
    view = Utils.findRequiredView(source, com.quaralia.push.R.id.lv, "field 'lv' and method 'onLVItemClick'");
    target.lv = Utils.castView(view, com.quaralia.push.R.id.lv, "field 'lv'", SwipeMenuListView.class);
    view2131231230 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onLVItemClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind()
  {
    MOAScheduleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first, then each held view loses its listener and the
    // reference itself is dropped.
    target.gvCalendar = null;
    target.lv = null;

    ((AdapterView<?>) view2131231034).setOnItemClickListener(null);
    view2131231034 = null;
    ((AdapterView<?>) view2131231230).setOnItemClickListener(null);
    view2131231230 = null;
  }
}
