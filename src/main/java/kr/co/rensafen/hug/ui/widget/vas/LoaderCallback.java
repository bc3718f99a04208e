package kr.co.rensafen.hug.ui.widget.vas;

import java.util.LinkedList;

import kr.co.rensafen.api.request.ApiConfig;
import kr.co.rensafen.api.request.ResponseListener;

class LoaderCallback
  implements ResponseListener
{
  final AirPannel panel;
  
  LoaderCallback(AirPannel paramAirPannel)
  {
    this.panel = paramAirPannel;
  }
  
  @Override
  public void onResults(LinkedList<ApiConfig> paramLinkedList)
  {
    // Results are posted with the current load state; the pull-to-refresh indicator stops only
    // while the list view still exists.
    this.panel.handler2.sendResult(paramLinkedList, this.panel.loadState2);
    if (this.panel.listView3 != null) {
      this.panel.listView3.stopRefreshing();
    }
  }
  
  @Override
  public void onResult(int paramInt, String paramString) {
    this.panel.handler2.obtainMessage(-1, paramString).sendToTarget();
    if (this.panel.listView3 != null) {
      this.panel.listView3.stopRefreshing();
    }
  }
}
