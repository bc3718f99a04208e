/*
 * Takes the geo point under the map view's center pixel, for example (360, 640) for a 720x1280
 * view. It reverse geocodes that point into the Map's shared fields and queues PostCenterRunnable
 * on the UI thread to use them.
 */
package kr.co.rensafen.library.map;

/**
 * Resolves the address of the map center and sends it.
 */
class CenterUpdateRunnable implements Runnable {
    final Map map;

    CenterUpdateRunnable(Map map) {
        this.map = map;
    }

    public void run() {
        try {

            map.centerPoint = map.mapView.getProjection().fromPixels(map.mapView.getWidth() / 2,
                    map.mapView.getHeight() / 2);
            map.lastAddress = map.reverseGeocode(map.centerPoint);

            map.runOnUiThread(new PostCenterRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            map.capturing = false;

            if (map.captureDialog != null && map.captureDialog.isShowing()) {
                map.captureDialog.dismiss();
            }
        } finally {
            // Runs on success and on failure, so the dialog closes and the activity finishes in
            // every case. The isShowing check makes the second dismiss after a failure harmless.
            if (map.captureDialog != null && map.captureDialog.isShowing()) {
                map.captureDialog.dismiss();
            }

            if (!map.isFinishing()) {
                map.finish();
            }
        }
    }


}
