/*
 * Calls sendRandomMedia on the owner about once a second until the running thread is interrupted.
 */
package kr.co.rensafen;

class PeriodicRefreshTask implements Runnable {
	final ChatDebugCommands owner;
	PeriodicRefreshTask(ChatDebugCommands commands) {
		owner = commands;
	}
	
	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			owner.sendRandomMedia();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Catching the exception clears the thread's interrupt flag, so the loop test
				// would not stop it; this return is what ends the loop.
				return;
			}
		}
	}
}
