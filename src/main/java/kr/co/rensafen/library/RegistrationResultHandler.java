/*
 * Handles a type:status:... reply by clearing the matching stored account data through
 * AccountManager2 on success, then reports the outcome to the callback; accept always returns
 * false.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.client.controller.ChatJobQueue;

class RegistrationResultHandler implements ChatJobQueue.StringFilter {
    private final AccountManager2.LinkCallback callback;

    RegistrationResultHandler(AccountManager2.LinkCallback callback) {
      this.callback = callback;
    }

    public boolean accept(String line) {
      // This check comes before the null test, so a failed check reports a timeout even when the
      // line is null.
      if (!ChatJobQueue.isStringFilterMatch(this)) {
        this.callback.onTimeout();
        return false;
      }
      if (line == null) {
        this.callback.onResult(5, "");
        return false;
      }
      String[] tokens = line.split(":");
      // A reply with fewer than three fields gives 5. With status 200, an unknown type still gives
      // 1 without clearing anything; for example, EMAIL:200:x removes the email and its password,
      // then gives 1.
      if (tokens.length >= 3) {
        String type = tokens[0];
        int statusCode = Integer.parseInt(tokens[1]);
        if (statusCode == 200) {
          if (type.equals("MDN")) {
            AccountManager2.removeMdn();
          } else if (type.equals("EMAIL")) {
            AccountManager2.removeEmail();
            AccountManager2.removeEmailPassword();
          } else if (type.equals("FACEBOOK")) {
            AccountManager2.logoutFacebook();
          }
          this.callback.onResult(1, "");
        } else {
          this.callback.onResult(5, "");
        }
      } else {
        this.callback.onResult(5, "");
      }return false;
    }
  }
