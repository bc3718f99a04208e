/*
 * Declares a callback taking an AbsListView and four unnamed integer arguments.
 */
package com.b.scroll;

import android.widget.AbsListView;

public abstract interface ScrollListener
{
  public abstract void onScroll(AbsListView view, int first, int second, int third, int fourth);
}
