/*
 * Base activity for screens built on a GLRootView. Lifecycle, menu, back and activity-result
 * events are passed to a lazily created ActivityDelegate, mostly while holding the root view's
 * render-thread lock, so the delegate's work does not interleave with rendering. Subclasses must
 * call setContentView with a layout containing gl_root_view before any callback that uses rootView
 * runs. The window is switched to fullscreen in landscape and back out of it in portrait.
 */
package kr.co.rensafen.sticker.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.sticker.gl.GLLock;
import kr.co.rensafen.sticker.gl.GLRootView;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public abstract class AbstractStickerActivity extends TTBaseActivity implements GLRootView.SizeRequestListener {

    /**
     * Null until setContentView finds it; it serves as both the GL view and the GL lock.
     */
    GLRootView rootView;
    private ActivityDelegate delegate;
    private boolean fullscreen;
    private KeyValueStore state = new KeyValueStore();
    private AlertDialog progressDialog = null;
    private BroadcastReceiver mediaReceiver = new StorageReceiver(this);
    private IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyFullscreen();
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The framework and the delegate both save state while the render-thread lock is held;
        // finally releases the lock even if saving throws.
        rootView.lockRenderThread();
        try {
            super.onSaveInstanceState(outState);
            getDelegate().onSaveInstanceState(outState);
        } finally {
            rootView.unlockRenderThread();
        }
    }

    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Reads the delegate field directly, so getDelegate() must already have run; it then
        // re-applies the fullscreen rule because the orientation may have changed.
        delegate.onConfigurationChanged(config);
        applyFullscreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getDelegate().onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getDelegate().onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate's answer is returned from inside try, and finally still releases the lock
        // afterwards.
        GLLock lock = getGlLock();
        lock.lockRenderThread();
        try {
            return getDelegate().onOptionsItemSelected(item);
        } finally {
            lock.unlockRenderThread();
        }
    }

    public Context getContext() {
        return this;
    }

    /**
     * Creates the delegate on first use; synchronized so that concurrent first calls build only
     * one.
     */
    synchronized public ActivityDelegate getDelegate() {
        if (delegate == null) {
            delegate = new ActivityDelegate(this);
        }

        return delegate;
    }

    public GLLock getGlLock() {
        return rootView;
    }

    public GLRootView getRootView() {
        return this.rootView;
    }

    public void setContentView(int resID) {
        super.setContentView(resID);
        rootView = (GLRootView) findViewById(R.id.gl_root_view);
        rootView.setSizeRequestLinstener(this);
    }

    /**
     * Unregistering the media receiver is tied to a showing dialog; when none is showing, the
     * receiver is left as it is.
     */
    protected void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            unregisterReceiver(mediaReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same pairing as dismissDialog; clearing the reference makes a later dismissDialog do
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            unregisterReceiver(mediaReceiver);
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        // The analytics session is ended on every stop, whether or not a dialog was showing.
        AnalyticsTracker.getInstance().endSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
       
        // The delegate resumes under the lock before the GL view resumes; onPause mirrors this by
        // pausing the view before the delegate.
        rootView.lockRenderThread();
        try {
            getDelegate().onResume();
        } finally {
            rootView.unlockRenderThread();
        }
        rootView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rootView.onPause();
        rootView.lockRenderThread();
        try {
            getDelegate().onPause();
        } finally {
            rootView.unlockRenderThread();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rootView.lockRenderThread();
        try {
            ActivityDelegate delegate = getDelegate();
            delegate.onDestroy();
        } finally {
            rootView.unlockRenderThread();
        }
       
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        rootView.lockRenderThread();
        try {
            getDelegate().onActivityResult(requestCode, resultCode, data);
        } finally {
            rootView.unlockRenderThread();
        }
    }

    @Override
    public void onBackPressed() {
        GLLock lock = getGlLock();
        lock.lockRenderThread();
        try {
            getDelegate().onBackPressed();
        } finally {
            lock.unlockRenderThread();
        }
    }

    /**
     * Portrait clears FLAG_FULLSCREEN and landscape adds it; when the fullscreen field is true,
     * nothing is changed.
     */
    private void applyFullscreen() {
        if (fullscreen) {
            return;
        }
        Window window = getWindow();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public KeyValueStore getState() {
        return state;
    }

    @Override
    public void onSurfaceRestored() {
        // The restore work is handed to a StickerRunnable and run on the UI thread.
        runOnUiThread(new StickerRunnable(this));
    }
    
    @Override
    public void onKeyboardToggled(boolean visible) {
        // Uses the delegate field directly, so getDelegate() must have run before a keyboard
        // toggle arrives.
        this.delegate.onKeyboardToggled(visible);
    }
}
