/*
 * Declares a MenuItem subtype that adds two setters returning the same type, one taking a
 * support-library ActionProvider and one taking an action-expand listener, and redeclares
 * MenuItem's action-view and show-as-action methods as abstract overrides.
 */
package android.support.v4.a.a;

import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

public abstract interface b
  extends MenuItem
{
  public abstract b a(ActionProvider provider);

  public abstract b a(MenuItemCompat.OnActionExpandListener listener);

  @Override
  public abstract boolean collapseActionView();

  @Override
  public abstract boolean expandActionView();

  @Override
  public abstract View getActionView();

  @Override
  public abstract boolean isActionViewExpanded();

  @Override
  public abstract MenuItem setActionView(int resId);

  @Override
  public abstract MenuItem setActionView(View view);

  @Override
  public abstract void setShowAsAction(int actionEnum);
}
