/*
 * Adapts LinkCallback to the social ResultCallback: timeouts are dropped, and a result forwards
 * only its status, with the string discarded and nulls passed in its place.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.social.controller.ResultCallback;

class SocialCallbackAdapter implements AccountManager2.LinkCallback {
    private final ResultCallback socialController;

    SocialCallbackAdapter(ResultCallback controller) {
      this.socialController = controller;
    }

    public void onTimeout() {
    }

    public void onResult(int status, String senderId) {
      this.socialController.onResult(status, null, null);
    }
  }
