package kr.co.rensafen.hug.ui.widget.vas;

import kr.co.rensafen.social.library.RefreshableListView;

class RefreshListener
  implements RefreshableListView.OnRefreshListener
{
  final AirPannel panel;
  
  RefreshListener(AirPannel paramAirPannel)
  {
    this.panel = paramAirPannel;
  }
  
  @Override
  public void onRefreshStarted(RefreshableListView paramRefreshableListView)
  {
    // Pull-to-refresh reloads the whole list, skipping the loading check in loadIfNeeded.
    this.panel.getCheckedEntry();
  }
  
  @Override
  public void onPull(int paramInt) {}
  
  @Override
  public void onRefresh() {}
}
