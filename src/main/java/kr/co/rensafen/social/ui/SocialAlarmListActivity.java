/*
 * Shows alarms and invitations as two swipeable pages under a tab strip. onCreate calls
 * onLoginRequested, which reads the starting tab from the intent, binds the tab strip and pager,
 * and asks ControllerDispatcher for one list using a last-read time kept in PrefManager. While the
 * screen is resumed, a receiver listens for three list refresh events, and it is unregistered
 * again in onPause. Dialog 100 asks the user to confirm deleting the selected alarm.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.ui.adapter.CompositeAdapter;
import kr.co.rensafen.social.ui.adapter.NotificationPagerAdapter;
import kr.co.rensafen.social.ui.adapter.UserListAdapter;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.ui.tabslide.PagerSlidingTabStrip;

public class SocialAlarmListActivity extends TTBaseActionBarActivity {
    CompositeAdapter adapter;
    /**
     * Built with this activity at construction, before any view exists.
     */
    final AlarmListUpdater viewUpdater = new AlarmListUpdater(this);
    DataSocialAlarm alarmData;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    NotificationPagerAdapter pagerAdapter;
    /**
     * Starting page index taken from the intent; it also decides which list request setupPager
     * sends.
     */
    private int alarmTab;
    private String[] tabTitles = { "alarm", "invitation" };
    /**
     * The same instance is registered in onResume and unregistered in onPause, so it is created
     * once and kept for the activity's lifetime.
     */
    private BroadcastReceiver updateReceiver;
    private UserListAdapter alarmController;

    public SocialAlarmListActivity() {
        this.updateReceiver = new AlarmListReceiver(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        this.lockOrientation();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.social_alarm_list);
        // Must follow setContentView, because setupTabs looks up the tab and pager views.
        this.onLoginRequested();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        AnalyticsTracker.getInstance().trackView("Club Notification");
        final IntentFilter filter = new IntentFilter();
        filter.addAction(EventNames.socialAlarmListInvalidate);
        filter.addAction(EventNames.socialAlarmListRefresh);
        filter.addAction(EventNames.socialInvitationListRefresh);
        // Paired with the unregister in onPause; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered, so the two calls must stay balanced.
        this.registerReceiver(this.updateReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.unregisterReceiver(this.updateReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance().endSession(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The repeat check makes a held back key finish the activity only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (this.adapter != null) {
                this.adapter.clearAll();
            }
            if (this.alarmController != null) {
                // The listener is cleared before releaseAll so that releasing the controller does
                // not call back into this activity.
                this.alarmController.setListener((UserListAdapter.AlarmListener)null);
                this.alarmController.releaseAll();
            }
        }
        catch (Exception ex) {
            // Cleanup errors are printed and swallowed so the rest of destruction goes on.
            ex.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        if (id == 100) {
            return new MessageDialog(this);
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 100: {
                final MessageDialog messageDialog = (MessageDialog)dialog;
                // With no alarm selected, the dialog is left unconfigured.
                if (this.alarmData == null) {
                    return;
                }
                messageDialog.setMessage(R.string.social_alarm_delete);
                messageDialog.setPositiveButton(R.string.ok, new AlarmDeleteClick(this, messageDialog));
                messageDialog.setNegativeButton(R.string.cancel, new AlarmListDialogCloseListener(this, messageDialog));
                return;
            }
            default: {}
        }
    }

    /**
     * Reads the starting tab and builds the tab strip and the pager. The order matters: alarmTab
     * must be read before setupPager, and setupTabs assigns viewPager and tabStrip, which
     * setupPager uses.
     */
    public void onLoginRequested() {
        this.onLogoutRequested();
        this.setupTabs();
        this.setupPager();
    }

    private void onLogoutRequested() {
        // Defaults to the first page (0) when the extra is absent.
        this.alarmTab = this.getIntent().getIntExtra("extra.s.alarm.tab", 0);
    }

    private void setupTabs() {
        this.tabStrip = (PagerSlidingTabStrip)this.findViewById(R.id.tab);
        this.tabStrip.setAllCaps(false);
        this.viewPager = (ViewPager)this.findViewById(R.id.pager);
        this.tabStrip.setShouldExpand(true);
        this.tabStrip.setUnderLinePadding(20);
        this.tabStrip.setTabStyle(9013);
        this.setTitleWithSubtitle(this.getString(R.string.alerts), "");
    }

    private void setupPager() {
        this.pagerAdapter = new NotificationPagerAdapter(this.getSupportFragmentManager(), this);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabStrip.setViewPager(this.viewPager);
        this.tabStrip.setCurrentTab(0);
        this.tabStrip.setOnPageChangeListener(new InvitationPageChangeListener(this));
        // Both stored times default to 0, and only one of them is sent.
        final int inviteLastTime = PrefManager.getInstance().getInt(this, "pref.social.alarm.i.l.time", 0);
        final int alarmLastTime = PrefManager.getInstance().getInt(this, "pref.social.alarm.l.time", 0);
        // Example: with no extra, alarmTab is 0, so request 2 is sent with the invitation time.
        // With alarmTab 1, request 5 is sent with the alarm time and a different callback.
        if (this.alarmTab == 0) {
            ControllerDispatcher.submitIntCallback(2, inviteLastTime, new AlarmListResultCallback(this));
        }
        else {
            ControllerDispatcher.submitIntCallback(5, alarmLastTime, new AlarmListCallback(this));
        }
        // The tab strip was set to 0 above; this moves the pager to the requested page once the
        // adapter is attached.
        this.viewPager.setCurrentItem(this.alarmTab);
    }

    @Override
    public void onPostsUpdated(final String text) {
        // runOnUiThread lets this be called from any thread, and it runs the refresh at once when
        // already on the UI thread.
        this.runOnUiThread(new AlarmAdapterRefreshRunnable(this));
    }

    @Override
    public void onRetry() {
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setDisplayShowHomeEnabled(false);
    }
}
