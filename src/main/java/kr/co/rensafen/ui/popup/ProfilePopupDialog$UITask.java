package kr.co.rensafen.ui.popup;

/**
 * Tasks handed to UiTaskRunner; showDefaultImage uses PlayAnimation.
 */
enum ProfilePopupDialog$UITask {
	SetText, PlayAnimation, SetEnable
}
