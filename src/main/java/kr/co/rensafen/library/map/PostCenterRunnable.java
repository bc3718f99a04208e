/*
 * Runs on the UI thread after CenterUpdateRunnable has stored the center point and address, and
 * passes them with a cropped map capture to one of two outputs.
 */
package kr.co.rensafen.library.map;

class PostCenterRunnable implements Runnable {
    final CenterUpdateRunnable centerTask;

    PostCenterRunnable(CenterUpdateRunnable centerTask) {
        this.centerTask = centerTask;
    }

    public void run() {

        // Only the room id "social" goes to finishWithSnapshot; a null id or any other id goes to
        // sendToChatroom.
        if (centerTask.map.currentRoomId != null && centerTask.map.currentRoomId.equals("social")) {
            centerTask.map.finishWithSnapshot(centerTask.map.centerPoint, centerTask.map.lastAddress,
                    centerTask.map.cropBitmap(centerTask.map.captureMapSnapshot()));
        } else {
            centerTask.map.sendToChatroom(centerTask.map.centerPoint, centerTask.map.lastAddress,
                    centerTask.map.cropBitmap(centerTask.map.captureMapSnapshot()));
        }
    }
}
