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
        // The elapsed millis are formatted as a date, so only minutes and seconds show. For
        // example, 75000 ms gives "01:15", and hours are dropped.
        owner.owner.timeView.setText(String.format("%1$tM:%1$tS", mills));
    }
    }
}
