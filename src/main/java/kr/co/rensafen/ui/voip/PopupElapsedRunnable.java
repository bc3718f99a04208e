/*
 * UI-thread step of PopupElapsedTask: it reaches the task's activity and has it redraw its state
 * text.
 */
package kr.co.rensafen.ui.voip;

class PopupElapsedRunnable implements Runnable {
    final PopupElapsedTask task;

    PopupElapsedRunnable(PopupElapsedTask poputelapsedtask) {
        task = poputelapsedtask;
    }

    @Override
    public void run() {
        task.activity.updateStateText();
    }
}
