/*
 * Turns a wait-time error response into a message dialog on AccountMdnActivity. The response is
 * split on ":", and only a second field of "304" counts as a wait error. Anything else shows the
 * network-failure dialog with action -1. The wait in the fourth field becomes an hour or minute
 * count inside a voice-call or non-voice-call message. Voice-call messages always use action 11;
 * other messages use 10 while requested is false and 11 after.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

class WaitTimeErrorRunnable implements Runnable {
    final MdnCallbackListener listener;
    private final String response;

    WaitTimeErrorRunnable(MdnCallbackListener listener, String response) {
        this.listener = listener;
        this.response = response;
    }

    public void run() {
        // A null response shows no dialog at all.
        if (this.response != null) {
            String[] fields = this.response.split(":");
            // Fields are counted from zero, so "a:304" is the shortest response that passes this
            // check.
            if ((fields == null) || (fields.length < 2) || (!fields[1].equals("304"))) {
                this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string.InstallActivity_failed_network), -1);
            } else if (fields.length > 3) {
                // fields[3] holds the remaining wait in seconds
                long waitSeconds = Long.parseLong(fields[3]);
                // These are clock parts, not totals. 3700 seconds gives minutes 61 % 60 = 1 and
                // hours 1, and 90000 seconds gives hours 25 % 24 = 1.
                long minutes = waitSeconds / 60L % 60L;
                long hours = waitSeconds / 3600L % 24L;
                // Hours win over minutes, so 3700 seconds is reported as 1 hour rather than 61
                // minutes.
                if (hours > 0L) {
                    if (this.listener.activity.requestType == "VCALL") {
                        this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string._request_voicecall_error_24, new Object[] { hours + "" }), 11);
                    } else {
                        String message = this.listener.activity.getString(R.string._request_sms_error_24, new Object[] { hours + "" });
                        if (!this.listener.activity.requested) {
                            this.listener.activity.showMessageDialog("", message, 10);
                        } else {
                            this.listener.activity.showMessageDialog("", message, 11);
                        }
                    }
                } else if (minutes > 0L) {
                    if (this.listener.activity.requestType == "VCALL") {
                        this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string._request_voicecall_error_30, new Object[] { minutes + "" }), 11);
                    } else {
                        String message = this.listener.activity.getString(R.string._request_sms_error_30, new Object[] { minutes + "" });
                        if (!this.listener.activity.requested) {
                            this.listener.activity.showMessageDialog("", message, 10);
                        } else {
                            this.listener.activity.showMessageDialog("", message, 11);
                        }
                    }
                } else if (this.listener.activity.requestType == "VCALL") {
                    this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string._request_voicecall_error_30, "1"), 11);
                } else {
                    String message = this.listener.activity.getString(R.string._request_sms_error_30, "1");
                    if (!this.listener.activity.requested) {
                        this.listener.activity.showMessageDialog("", message, 10);
                    } else {
                        this.listener.activity.showMessageDialog("", message, 11);
                    }
                }
            } else if (this.listener.activity.requestType == "VCALL") {
                this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string._request_voicecall_error_24, "24"), 11);
            } else {
                String message = this.listener.activity.getString(R.string._request_sms_error_24, "24");
                if (!this.listener.activity.requested) {
                    this.listener.activity.showMessageDialog("", message, 10);
                } else {
                    this.listener.activity.showMessageDialog("", message, 11);
                }
            }
        }
    }
}
