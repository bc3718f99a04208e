package kr.co.rensafen.library;

class ElapsedTimeUpdater implements Runnable {
	final DialogTickTask owner;
	private final long startMillis;
	ElapsedTimeUpdater(DialogTickTask owner, long startMillis) {
		super();
		this.owner = owner;
		this.startMillis = startMillis;
	}
	@Override
    public void run() {
        long mills = System.currentTimeMillis() - startMillis;
        if (owner.owner.timeView != null){
        // The elapsed millis are split into minutes and seconds, so only those show. For
        // example, 75000 ms gives "01:15", and hours are dropped.
        owner.owner.timeView.setText(String.format("%02d:%02d", (mills / 60000) % 60, (mills / 1000) % 60));
    }
    }
}
