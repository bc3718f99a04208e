/*
 * Records wall-clock timestamps in milliseconds for the stages of setting up a call and turns each
 * start/end pair into a duration, all held in one shared instance from getInstance. A start method
 * stores the current time and the matching end method stores it again. For intent dial-up,
 * dial-up, pick-up, allocation and ICE, the end method also folds the duration into a running sum
 * and count, which the total and average getters read. Call connection and the ICE controller and
 * relayed stages keep only their latest start and end. A zero timestamp means unset, and reset
 * sets timestamps, sums and counts back to zero.
 */
package kr.co.cymetor.sora.config;

public class Instrument {
    private static final String TAG = "Instrument";
    /**
     * Counts accepted ICE durations: only sumIceTime increments it, so it rises once for each
     * endIceTime whose duration passes the range check.
     */
    private int mCallCount = 0;

    private int mIntentDialUpCount = 0;
    private int mDialUpCount = 0;
    private int mPickUpCount = 0;
    private int mIceAllocCount = 0;
    private int mIceCount = 0;

    /**
     * Every timestamp field holds milliseconds from System.currentTimeMillis, and 0 means unset;
     * the duration getters return 0 while either side of a pair is 0.
     */
    private long mStartIntentDialUpTime;
    private long mEndIntentDialUpTime;

    private long mStartDialUpTime;
    private long mEndDialUpTime;

    private long mStartPickUpTime;
    private long mEndPickUpTime;

    private long mStartAllocationTime;
    private long mEndAllocationTime;

    private long mStartICETime;
    private long mEndICETime;

    private long mStartCallConnectionTime;
    private long mEndCallConnectionTime;

    private long mStartIceControllerHostComplete;
    private long mEndIceControllerHostComplete;

    private long mStartIceControllerSRComplete;
    private long mEndIceControllerSRComplete;

    private long mStartIceControllerNewSRComplete;
    private long mEndIceControllerNewSRComplete;

    private long mStartIceRelayedComplete;
    private long mEndIceRelayedComplete;


    /**
     * Running sums in milliseconds; those with a matching sum method grow only there, and only by
     * durations from 1 to 3599999 ms.
     */
    private long mSumIntentDialUpTime;
    private long mSumCallConnectionTime;
    private long mSumDialUpTime;
    private long mSumPickUpTime;
    private long mSumAllocationTime;
    private long mSumIceTime;

    /**
     * Set only through setCaller and left untouched by reset.
     */
    private boolean mIsCaller = false;
    private static Instrument mInstance;

    private Instrument() {}

    /**
     * Creates the instance lazily under a lock on the TAG string; string literals are interned, so
     * any other code that locks the same literal shares this lock.
     */
    public static Instrument getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new Instrument();
            }
        }
        return mInstance;
    }

    public boolean isCaller() {
        return mIsCaller;
    }

    public int getCallCount() {
        return mCallCount;
    }

    /**
     * Example: a start of 1000 and an end of 1450 give 450 ms. If start is called again after end
     * without a new end, the end stamp is older than the start and the result is negative, because
     * no range check applies here, unlike in the sum methods.
     */
    public long getIntentDialupTime() {
        return (0 != mEndIntentDialUpTime && 0 != mStartIntentDialUpTime) ?
                mEndIntentDialUpTime - mStartIntentDialUpTime : 0;
    }

    public long getDialupTime() {
        return (0 != mEndDialUpTime && 0 != mStartDialUpTime) ? mEndDialUpTime - mStartDialUpTime : 0;
    }

    public long getPickupTime() {
        return (0 != mEndPickUpTime && 0 != mStartPickUpTime) ? mEndPickUpTime - mStartPickUpTime : 0;
    }

    public long getCallConnectionTime() {
        return (0 != mEndCallConnectionTime && 0 != mStartCallConnectionTime) ?
                mEndCallConnectionTime - mStartCallConnectionTime : 0;

    }

    public long getAllocationTime() {
        return (0 != mEndAllocationTime && 0 != mStartAllocationTime) ?
                mEndAllocationTime - mStartAllocationTime : 0;
    }

    public long getIceTime() {
        return (0 != mEndICETime && 0 != mStartICETime) ? mEndICETime - mStartICETime : 0;
    }

    public long getIceControllerHostCompleteTime() {
        return (0 != mEndIceControllerHostComplete && 0 != mStartIceControllerHostComplete) ?
                mEndIceControllerHostComplete - mStartIceControllerHostComplete : 0;
    }

    public long getIceControllerSRCompleteTime() {
        return (0 != mEndIceControllerSRComplete && 0 != mStartIceControllerSRComplete) ?
                mEndIceControllerSRComplete - mStartIceControllerSRComplete : 0;
    }

    public long getIceControllerNewSRCompleteTime() {
        return (0 != mEndIceControllerNewSRComplete && 0 != mStartIceControllerNewSRComplete) ?
                mEndIceControllerNewSRComplete - mStartIceControllerNewSRComplete : 0;
    }

    public long getIceRelayedCompleteTime() {
        return (0 != mEndIceRelayedComplete && 0 != mStartIceRelayedComplete) ?
                mEndIceRelayedComplete - mStartIceRelayedComplete : 0;
    }

    /**
     * Totals cover every accepted measurement since the last reset, not just the latest call.
     */
    public long getTotalIntentDialupTime() {
        return mSumIntentDialUpTime >= 0 ? mSumIntentDialUpTime : 0;
    }

    public long getTotalDialupTime() {
        return mSumDialUpTime >= 0 ? mSumDialUpTime : 0;
    }

    public int getTotalIntentDialupCount() {
        return mIntentDialUpCount;
    }

    public int getTotalDialupCount() {
        return mDialUpCount;
    }

    public long getTotalPickupTime() {
        return mSumPickUpTime >= 0 ? mSumPickUpTime : 0;
    }

    public int getTotalPickupCount() {
        return mPickUpCount;
    }

    public long getTotalAllocationTime() {
        return mSumAllocationTime >= 0 ? mSumAllocationTime : 0;
    }

    public int getTotalAllocationCount() {
        return mIceAllocCount;
    }

    public long getTotalIceTime() {
        return mSumIceTime >= 0 ? mSumIceTime : 0;
    }

    public int getTotalIceCount() {
        return mIceCount;
    }

    public void setCaller(boolean isCaller) {
        mIsCaller = isCaller;
    }

    /**
     * Takes a caller-supplied start stamp; endIntentDialupTime always uses
     * System.currentTimeMillis, so the value passed must come from that clock or the difference
     * means nothing.
     */
    public void startIntentDialupTime(long time) {
        mStartIntentDialUpTime = time;
    }

    public void startIntentDialupTime() {
        mStartIntentDialUpTime = System.currentTimeMillis();
    }

    /**
     * Stamps the end and then folds this duration into the intent dial-up sum and count; the end
     * stamp must be written first because the sum method reads it.
     */
    public void endIntentDialupTime() {
        mEndIntentDialUpTime = System.currentTimeMillis();
        sumIntentDialupTime();
    }

    public void startDialupTime() {
        mStartDialUpTime = System.currentTimeMillis();
    }

    public void endDialupTime() {
        mEndDialUpTime = System.currentTimeMillis();
        sumDialupTime();
    }

    public void startPickupTime() {
        mStartPickUpTime = System.currentTimeMillis();
    }

    public void endPickupTime() {
        mEndPickUpTime = System.currentTimeMillis();
        sumPickupTime();
    }

    /**
     * Measure total time of call connection.
     */
    public void startCallConnectionTime() {
        mStartCallConnectionTime = System.currentTimeMillis();
    }

    /**
     * Unlike the five summed stages, ending call connection adds nothing to a sum or count, so
     * only getCallConnectionTime sees this stage.
     */
    public void endCallConnectionTime() {
        mEndCallConnectionTime = System.currentTimeMillis();
    }

    public void startAllocationTime() {
        mStartAllocationTime = System.currentTimeMillis();
    }

    public void endAllocationTime() {
        mEndAllocationTime = System.currentTimeMillis();
        sumAllocationTime();
    }

    public void startIceTime() {
        mStartICETime = System.currentTimeMillis();
    }

    public void endIceTime() {
        mEndICETime = System.currentTimeMillis();
        sumIceTime();
    }

    /**
     * The ICE controller and relayed stages likewise keep only their latest pair; no sum, count or
     * average exists for them.
     */
    public void startIceControllerHostComplete() {
        mStartIceControllerHostComplete = System.currentTimeMillis();
    }

    public void endIceControllerHostComplete() {
        mEndIceControllerHostComplete = System.currentTimeMillis();
    }

    public void startIceControllerSRComplete() {
        mStartIceControllerSRComplete = System.currentTimeMillis();
    }

    public void endIceControllerSRComplete() {
        mEndIceControllerSRComplete = System.currentTimeMillis();
    }

    public void startIceControllerNewSRComplete() {
        mStartIceControllerNewSRComplete = System.currentTimeMillis();
    }

    public void endIceControllerNewSRComplete() {
        mEndIceControllerNewSRComplete = System.currentTimeMillis();
    }

    public void startIceRelayedComplete() {
        mStartIceRelayedComplete = System.currentTimeMillis();
    }

    public void endIceRelayedComplete() {
        mEndIceRelayedComplete = System.currentTimeMillis();
    }


    /**
     * Accepts only durations strictly between 0 and 3600000 ms, which is one hour. Example: if
     * start was never set it is 0, so the difference is the whole current epoch time in
     * milliseconds, far above the limit, and it is dropped. An end equal to or earlier than the
     * start is dropped too. Returns the accepted duration or 0.
     */
    private long sumIntentDialupTime() {
        long result = mEndIntentDialUpTime - mStartIntentDialUpTime;
        if (result > 0 && result < 3600000L) {
            mSumIntentDialUpTime += result;
            ++mIntentDialUpCount;
        } else {
            result = 0;
        }
        return result;
    }

    private long sumDialupTime() {
        long result = mEndDialUpTime - mStartDialUpTime;
        if (result > 0 && result < 3600000L) {
            mSumDialUpTime += result;
            ++mDialUpCount;
        } else {
            result = 0;
        }
        return result;
    }

    private long sumPickupTime() {
        long result = mEndPickUpTime - mStartPickUpTime;
        if (result > 0 && result < 3600000L) {
            mSumPickUpTime += result;
            ++mPickUpCount;
        } else {
            result = 0;
        }
        return result;
    }

    private long sumAllocationTime() {
        long result = mEndAllocationTime - mStartAllocationTime;
        if (result > 0 && result < 3600000L) {
            mSumAllocationTime += result;
            ++mIceAllocCount;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Same range check as the other sum methods, but an accepted ICE duration also counts as one
     * call in mCallCount.
     */
    private long sumIceTime() {
        long result = mEndICETime - mStartICETime;
        if (result > 0 && result < 3600000L) {
            mSumIceTime += result;
            ++mIceCount;
            ++mCallCount;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Divides a long by an int, which is integer division done before widening to double, so the
     * average is in whole milliseconds: a sum of 1000 over a count of 3 gives 333.0. The zero
     * guard keeps the division from running on a zero count.
     */
    public double getAverageIntentDialupTime() {
        if (mIntentDialUpCount == 0 || mSumIntentDialUpTime <= 0) {
            return 0.0;
        }
        return mSumIntentDialUpTime / mIntentDialUpCount;
    }

    public double getAverageDialupTime() {
        if (mDialUpCount == 0 || mSumDialUpTime <= 0) {
            return 0.0;
        }
        return mSumDialUpTime / mDialUpCount;
    }

    public double getAveragePickupTime() {
        if (mPickUpCount == 0 || mSumPickUpTime <= 0) {
            return 0.0;
        }
        return mSumPickUpTime / mPickUpCount;
    }

    public double getAverageAllocationTime() {
        if (mIceAllocCount == 0 || mSumAllocationTime <= 0) {
            return 0.0;
        }
        return mSumAllocationTime / mIceAllocCount;
    }

    public double getAverageIceTime() {
        if (mIceCount == 0 || mSumIceTime <= 0) {
            return 0.0;
        }
        return mSumIceTime / mIceCount;
    }

    /**
     * Clears all timestamps, sums and counters.
     */
    public void reset() {

        // mIsCaller is not cleared, so the caller flag survives a reset; afterwards every duration
        // getter returns 0 until a new start and end pair is recorded.
        mStartIntentDialUpTime=0;

        mStartDialUpTime = 0;

        mStartPickUpTime = 0;

        mStartAllocationTime = 0;

        mStartICETime = 0;

        mStartCallConnectionTime = 0;

        mStartIceControllerHostComplete = 0;

        mStartIceControllerSRComplete = 0;

        mStartIceControllerNewSRComplete = 0;

        mStartIceRelayedComplete = 0;

        mEndIntentDialUpTime = 0;

        mEndDialUpTime = 0;

        mEndPickUpTime = 0;

        mEndAllocationTime = 0;

        mEndICETime = 0;

        mEndCallConnectionTime = 0;

        mEndIceControllerHostComplete = 0;

        mEndIceControllerSRComplete = 0;

        mEndIceControllerNewSRComplete = 0;

        mEndIceRelayedComplete = 0;


        mCallCount= 0;

        mSumIntentDialUpTime = 0;

        mSumDialUpTime = 0;

        mSumPickUpTime = 0;

        mSumAllocationTime = 0;

        mSumIceTime = 0;

        mSumCallConnectionTime = 0;

        mIntentDialUpCount = 0;

        mDialUpCount = 0;

        mPickUpCount = 0;

        mIceAllocCount = 0;

        mIceCount = 0;
    }
}
