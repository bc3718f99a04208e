package kr.co.rensafen.hug.ui.widget;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * 이 리스너는 Facebook 객체로 부터 받은 데이터를 View에 그려주기 위한 Listener
 * 
 */
class FacebookDataListener implements ResultCallback {
    /**
     * Receives photo results from FacebookManager and hands them to the panel's UI.
     */
    final FacebookSourcePannel pannel;

    FacebookDataListener(FacebookSourcePannel pannel) {
        this.pannel = pannel;
    }

    /*
     *	 (non-Javadoc)
     * @see
     * kr.co.rensafen.social.controller.ResultCallback#onResult(int, java.lang.Object, java.lang.Object)
     */
    @Override
    public void onResult(int type, Object value1, Object value2) {
        // The update is posted to the grid's thread. Results that arrive after release, when
        // gridView is null, are dropped. type and value2 are ignored.
        if (pannel.gridView != null)
        pannel.gridView.post(new FacebookListUpdater(this, value1));
    }
}
