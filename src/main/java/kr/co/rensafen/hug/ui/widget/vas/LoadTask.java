/*
 * Runnable that keeps the panel it was made for; search starts it on a new thread.
 */
package kr.co.rensafen.hug.ui.widget.vas;

class LoadTask
  implements Runnable
{
  final AirPannel panel;
  
  LoadTask(AirPannel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public void run() {}
}
