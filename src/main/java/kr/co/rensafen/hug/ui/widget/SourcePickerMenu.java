/*
 * Declares the picker menu choices, where capture is the only one, and the callback that reports a
 * pick.
 */
package kr.co.rensafen.hug.ui.widget;

public class SourcePickerMenu {
	public enum PickerMenu {
		capture
	}

	public interface PickerMenuListener {
		public void onPick(PickerMenu which);
	}
}
