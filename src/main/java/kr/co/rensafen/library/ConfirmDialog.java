package kr.co.rensafen.library;

public class ConfirmDialog {
}
