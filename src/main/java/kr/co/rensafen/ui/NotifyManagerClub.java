/*
 * Subclass of AlarmNotifier that adds only a three-value Status enum.
 */
package kr.co.rensafen.ui;

public class NotifyManagerClub extends AlarmNotifier{
	public enum Status {
		ING, COMPLETE, CANCEL
	}
}
