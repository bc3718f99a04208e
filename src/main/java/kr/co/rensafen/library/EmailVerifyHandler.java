/*
 * Turns an EMAIL:..:status reply into a callback result chosen by the request type. Status 200
 * maps types 10, 11 and 12 to results 1, 3 and 4, and any other type to 5 with null; any other
 * status gives 5 with the status text.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.client.controller.ChatJobQueue;

class EmailVerifyHandler implements ChatJobQueue.StringFilter {
    private final int requestType;
    private final AccountManager2.LinkCallback callback;

    EmailVerifyHandler(int requestType, AccountManager2.LinkCallback callback) {
      this.requestType = requestType;
      this.callback = callback;
    }

    public boolean accept(String line) {
      if (line.startsWith("EMAIL")) {
        String[] tokens = line.split(":");
        int statusCode = Integer.parseInt(tokens[2]);
        if (statusCode == 200) {
          if (this.requestType == 10)
            this.callback.onResult(1, "");
          else if (this.requestType == 11)
            this.callback.onResult(3, "");
          else if (this.requestType == 12)
            this.callback.onResult(4, "");
          else {
            this.callback.onResult(5, null);
          }
        }
        else this.callback.onResult(5, tokens[2]);
      }
      // This call runs for every line, including lines not starting with EMAIL, which get no
      // callback; its result is ignored.
      ChatJobQueue.isStringFilterMatch(this);
      return false;
    }
  }
