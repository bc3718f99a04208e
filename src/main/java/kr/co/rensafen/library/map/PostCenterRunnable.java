package kr.co.rensafen.library.map;

class PostCenterRunnable implements Runnable {
    final CenterUpdateRunnable centerTask;

    PostCenterRunnable(CenterUpdateRunnable centerTask) {
        this.centerTask = centerTask;
    }

    /**
     * Runs on the UI thread with the center and address set by the posting task.
     */
    public void run() {

        // Source "social" takes the social send path. A null or any other source takes the normal
        // one.
        if (centerTask.map.source != null && centerTask.map.source.equals("social")) {
            centerTask.map.sendSocialLocation(centerTask.map.center, centerTask.map.address,
                    centerTask.map.getPointTitle(centerTask.map.getCurrentText()));
        } else {
            centerTask.map.sendLocation(centerTask.map.center, centerTask.map.address,
                    centerTask.map.getPointTitle(centerTask.map.getCurrentText()));
        }
    }
}
