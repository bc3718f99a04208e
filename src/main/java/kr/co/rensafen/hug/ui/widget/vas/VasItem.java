package kr.co.rensafen.hug.ui.widget.vas;

public class VasItem
{
  public int id = 0;
  public String text = "false";
  public int count = 0;
  public int index = -1;
  
  /**
   * The only constructor sets all four fields, so the field defaults are always replaced.
   */
  public VasItem(int paramInt1, String paramString, int paramInt2, int paramInt3)
  {
    this.id = paramInt1;
    this.text = paramString;
    this.count = paramInt2;
    this.index = paramInt3;
  }
}
