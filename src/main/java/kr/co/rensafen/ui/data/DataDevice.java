/*
 * Holds one device entry built from an OS code string, an install time in seconds and a callee
 * flag. The constructor derives everything else at once: a millisecond time, a "yyyy.MM.dd HH:mm"
 * string, a display name, and whether the code equals SessionManager.authId. compareTo orders
 * devices by install time, so a sorted list runs oldest first.
 */
package kr.co.rensafen.ui.data;

import java.io.Serializable;
import java.util.Calendar;

import kr.co.rensafen.client.api.SessionManager;

public class DataDevice implements Serializable, Comparable < DataDevice > {
    private static final long serialVersionUID = -892457432975610468L;

    private String deviceOS = "";
    private String deviceName = "";
    private long installTime = 0;
    private String installTimeString = "";
    private boolean calleeDevice = false;
    private boolean isMine = false;

    public DataDevice(final String deviceOS_, final long installTime_, final boolean calleeDevice_) {
        deviceOS = deviceOS_;
        // The argument is in seconds and is kept in milliseconds, e.g. 1500000000 becomes
        // 1500000000000. A zero time leaves installTimeString as "".
        installTime = installTime_ * 1000L;
        if (installTime != 0) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(installTime);
            // Calendar.MONTH counts from zero, hence the +1, so January prints as "01".
            installTimeString = String.format("%04d.%02d.%02d %02d:%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }

        // replaceAll swaps every occurrence of the letter, so "A2" gives "Android2". A code
        // starting with any other letter leaves deviceName as "".
        if (deviceOS_.startsWith("A")) {
            deviceName = deviceOS_.replaceAll("A", "Android");
        } else if (deviceOS_.startsWith("I")) {
            deviceName = deviceOS_.replaceAll("I", "iOS");
        } else if (deviceOS_.startsWith("C")) {
            deviceName = deviceOS_.replaceAll("C", "PC");
        } else if (deviceOS_.startsWith("B")) {
            deviceName = deviceOS_.replaceAll("B", "Blackberry");
        }
        else if (deviceOS_.startsWith("M")) {
            deviceName = deviceOS_.replaceAll("M", "Windows");
        }

        // The whole OS code string, not just its first letter, is compared with the session's
        // authId.
        if (!deviceOS.equals(SessionManager.authId)) {
            isMine = false;
        } else {
            isMine = true;
        }

        calleeDevice = calleeDevice_;
    }
    
    /**
     * Appends digits to the display name, e.g. "Android" with 2 becomes "Android2".
     */
    public void addNumber(final int newNumber) {
        deviceName += newNumber;
    }

    public boolean getIsMine() {
        return isMine;
    }

    public String getInstallTimeString() {
        return installTimeString;
    }

    public String getDeviceInfo() {
        return deviceOS;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setCalleeDevice(boolean calleeDevice) {
        this.calleeDevice = calleeDevice;
    }

    public boolean isCalleeDevice() {
        return calleeDevice;
    }

    @Override
    public int compareTo(final DataDevice another) {
        // Explicit comparisons avoid overflow from subtracting two longs. Equal install times
        // compare as 0.
        if (installTime > another.getInstallTime()) {
            return 1;
        } else if (installTime == another.getInstallTime()) {
            return 0;
        }
        return -1;
    }
}
