/*
 * When enabled through setEnabled (off by default), assertMainThread throws JUnit's
 * AssertionFailedError if it is called from any thread other than the main looper's.
 */
package kr.co.rensafen;

import android.os.Looper;

import junit.framework.Assert;

public class ThreadAssertion {

    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void assertMainThread() {
        if (enabled) {
            if (Looper.getMainLooper().getThread() != Thread.currentThread())
                Assert.assertFalse(true);
        }
    }
}
