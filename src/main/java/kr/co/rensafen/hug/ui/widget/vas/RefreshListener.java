/*
 * Pull-to-refresh hook: starting a refresh calls getCheckedEntry on the panel, which reloads the
 * list without the loading guard that loadIfNeeded applies.
 */
package kr.co.rensafen.hug.ui.widget.vas;

import kr.co.rensafen.social.library.RefreshableListView;

class RefreshListener
  implements RefreshableListView.OnRefreshListener
{
  final AirPannel panel;
  
  RefreshListener(AirPannel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public void onRefreshStarted(RefreshableListView view)
  {
    this.panel.getCheckedEntry();
  }
  
  @Override
  public void onPull(int scrollY) {}
  
  @Override
  public void onRefresh() {}
}
