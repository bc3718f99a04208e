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

            // The center is the pixel in the middle of the view, e.g. 720x1280 gives (360, 640).
            map.center = map.mapView.getProjection().fromPixels(map.mapView.getWidth() / 2,
                    map.mapView.getHeight() / 2);
            map.address = map.resolveAddress(map.center);

            map.runOnUiThread(new PostCenterRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            map.busy = false;

            if (map.progressDialog != null && map.progressDialog.isShowing()) {
                map.progressDialog.dismiss();
            }
        } finally {
            // Runs after both success and failure. It closes the progress dialog and finishes the
            // activity if it is still alive.
            if (map.progressDialog != null && map.progressDialog.isShowing()) {
                map.progressDialog.dismiss();
            }

            if (map.isAlive()) {
                map.finish();
            }
        }
    }


}
