package kr.co.rensafen.library;

/**
 * The name some screens import for the two-button dialog; the dialog itself is
 * social.ui.dialog.TictocDialog.
 */
public class TictocDialog extends kr.co.rensafen.social.ui.dialog.TictocDialog {
}
