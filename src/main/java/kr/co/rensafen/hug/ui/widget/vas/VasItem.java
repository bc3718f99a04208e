/*
 * Public holder for an id, text, count and index, all set by the constructor.
 */
package kr.co.rensafen.hug.ui.widget.vas;

public class VasItem
{
  public int id = 0;
  public String text = "false";
  public int count = 0;
  public int index = -1;
  
  public VasItem(int id, String text, int count, int index)
  {
    this.id = id;
    this.text = text;
    this.count = count;
    this.index = index;
  }
}
