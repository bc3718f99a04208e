package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

/**
 * Handles result 6. The response is colon-separated, field 1 must be "304", and field 3, when
 * present, is the wait. The message depends on that wait, the request type, and whether a request
 * was already made.
 */
class WaitTimeErrorRunnable implements Runnable {
    final MdnCallbackListener listener;
    private final String response;

    WaitTimeErrorRunnable(MdnCallbackListener listener, String response) {
        this.listener = listener;
        this.response = response;
    }

    public void run() {
        if (this.response != null) {
            // Example: "a:304:b:5400" gives field 1 "304" and field 3 "5400".
            String[] fields = this.response.split(":");
            // Anything other than 304 in field 1 is a network failure with action -1.
            if ((fields == null) || (fields.length < 2) || (!fields[1].equals("304"))) {
                AccountMdnActivity localAccountMdnActivity16 = this.listener.activity;
                String str4 = "";
                String str5 = this.listener.activity.getString(R.string.InstallActivity_failed_network);
                localAccountMdnActivity16.showMessageDialog(str4, str5, -1);
            } else if (fields.length > 3) {
                // fields[3] holds the remaining wait in seconds
                long waitSeconds = Long.parseLong(fields[3]);
                // Example: 5400 seconds gives 1 hour and 30 minutes, and hours win, so the message
                // shows 1. Hours wrap at 24, so 86400 gives 0 hours and 0 minutes and falls
                // through to the 1-minute message.
                long minutes = waitSeconds / 60L % 60L;
                long hours = waitSeconds / 3600L % 24L;
                // Voice-call limits always use action 11. SMS limits use action 10 before any
                // request and 11 after one.
                if (hours > 0L) {
                    String str2;
                    String str3;
                    if (this.listener.activity.requestType == "VCALL") {
                        AccountMdnActivity localAccountMdnActivity15 = this.listener.activity;
                        str2 = "";
                        str3 = this.listener.activity.getString(R.string._request_voicecall_error_24, new Object[] { hours + "" });
                        localAccountMdnActivity15.showMessageDialog(str2, str3, 11);
                    } else {
                        AccountMdnActivity localAccountMdnActivity14 = this.listener.activity;
                        str2 = "";
                        str3 = this.listener.activity.getString(R.string._request_sms_error_24, new Object[] { hours + "" });
                        if (!this.listener.activity.requested) {
                            localAccountMdnActivity14.showMessageDialog(str2, str3, 10);
                        } else {
                            localAccountMdnActivity14.showMessageDialog(str2, str3, 11);
                        }
                    }
                } else if (minutes > 0L) {
                    if (this.listener.activity.requestType == "VCALL") {
                        AccountMdnActivity localAccountMdnActivity13 = this.listener.activity;
                        String str8 = "";
                        String str9 = this.listener.activity.getString(R.string._request_voicecall_error_30, new Object[] { minutes + "" });
                        localAccountMdnActivity13.showMessageDialog(str8, str9, 11);
                    } else {
                        AccountMdnActivity localAccountMdnActivity12 = this.listener.activity;
                        String str6 = "";
                        String str7 = this.listener.activity.getString(R.string._request_sms_error_30, new Object[] { minutes + "" });
                        if (!this.listener.activity.requested) {
                            localAccountMdnActivity12.showMessageDialog(str6, str7, 10);
                        } else {
                            localAccountMdnActivity12.showMessageDialog(str6, str7, 11);
                        }
                    }
                } else if (this.listener.activity.requestType == "VCALL") {
                    AccountMdnActivity localAccountMdnActivity11 = this.listener.activity;
                    String str4 = "";
                    String str5 = this.listener.activity.getString(R.string._request_voicecall_error_30, "1");
                    localAccountMdnActivity11.showMessageDialog(str4, str5, 11);
                } else {
                    AccountMdnActivity localAccountMdnActivity5 = this.listener.activity;
                    String str10 = "";
                    String str11 = this.listener.activity.getString(R.string._request_sms_error_30, "1");
                    if (!this.listener.activity.requested) {
                        localAccountMdnActivity5.showMessageDialog(str10, str11, 10);
                    } else {
                        localAccountMdnActivity5.showMessageDialog(str10, str11, 11);
                    }
                }
            } else if (this.listener.activity.requestType == "VCALL") {
                AccountMdnActivity localAccountMdnActivity1 = this.listener.activity;
                String str1 = "";
                String str2 = this.listener.activity.getString(R.string._request_voicecall_error_24, "24");
                localAccountMdnActivity1.showMessageDialog(str1, str2, 11);
            } else {
                AccountMdnActivity localAccountMdnActivity2 = this.listener.activity;
                String str3 = "";
                String str4 = this.listener.activity.getString(R.string._request_sms_error_24, "24");
                if (!this.listener.activity.requested) {
                    localAccountMdnActivity2.showMessageDialog(str3, str4, 10);
                } else {
                    localAccountMdnActivity2.showMessageDialog(str3, str4, 11);
                }
            }
        }
    }
}
