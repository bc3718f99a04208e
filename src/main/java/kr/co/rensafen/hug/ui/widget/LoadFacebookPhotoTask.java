package kr.co.rensafen.hug.ui.widget;

import kr.co.rensafen.facebook.FacebookManager;

/**
 * Facebook 세션이 열린 뒤 사진 목록을 백그라운드로 불러오기 위한 작업
 * 
 */
class LoadFacebookPhotoTask implements Runnable {

    /**
     * Runs on the loader thread started by FacebookSessionCallback. Results come back through the
     * panel's dataListener.
     */
    final FacebookSourcePannel.FacebookSessionCallback sessionCallback;

    LoadFacebookPhotoTask(FacebookSourcePannel.FacebookSessionCallback callback) {
        this.sessionCallback = callback;
    }

    /*
     *	 (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        FacebookManager.getInstance().loadPhotos(sessionCallback.pannel.dataListener);
    }
}
