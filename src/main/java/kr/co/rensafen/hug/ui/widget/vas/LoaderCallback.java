/*
 * Passes the loader's response to the panel: results go to the panel's ResultHandler as a what 1
 * message carrying the current loadState, errors as a what -1 message carrying the error text. In
 * both cases the list's refresh indicator is stopped if the list still exists.
 */
package kr.co.rensafen.hug.ui.widget.vas;

import java.util.LinkedList;

import kr.co.rensafen.api.request.ApiConfig;
import kr.co.rensafen.api.request.ResponseListener;

class LoaderCallback
  implements ResponseListener
{
  final AirPannel panel;
  
  LoaderCallback(AirPannel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public void onResults(LinkedList<ApiConfig> results)
  {
    this.panel.handler.sendResult(results, this.panel.loadState);
    if (this.panel.listView != null) {
      this.panel.listView.stopRefreshing();
    }
  }
  
  @Override
  public void onResult(int statusCode, String error) {
    this.panel.handler.obtainMessage(-1, error).sendToTarget();
    if (this.panel.listView != null) {
      this.panel.listView.stopRefreshing();
    }
  }
}
