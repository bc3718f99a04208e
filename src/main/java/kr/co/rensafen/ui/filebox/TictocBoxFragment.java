/*
 * Base fragment for the file box screens. It keeps the paging state that the scroll and load
 * callbacks share: page, pageSize, fetching, lastPageReached, lastFirstVisible and scrollY. It
 * also owns the progress dialog shown during downloads. Cancelling works on the shared
 * FileBoxActions.pendingDownloads set: each job is stopped in ThreadDownloadManager, the set is
 * cleared, and cancelled is raised so the UI handlers skip error toasts.
 */
package kr.co.rensafen.ui.filebox;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.ProgressBarDialog;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.ui.data.DataFileBox;

public class TictocBoxFragment extends Fragment implements
        ProgressBarDialog.ProgressBarListener {
    protected View view;
    protected LinearLayout headerLayout;
    protected FragmentCallback listener;
    protected TictocBoxActivity.ActivityCallback activityListener;
    protected IntentFilter intentFilter;
    protected LinkedList<DataFileBox> fileList;
    protected int columnCount;
    protected ProgressBarDialog progressDialog;
    protected ProgressListener progressListener;
    protected ContextThemeWrapper themeContext;
    protected FileBoxActions adapter;
    protected boolean loading;

    private ProgressBarDialog.ProgressBarListener progressBarListener;
    /**
     * Handler whose only job is to push arg1 into the progress dialog.
     */
    private Handler uiHandler = new FragmentUiHandler(this);
    public final int pageSize = 20;
    protected int page = 1;
    protected volatile boolean fetching = false;
    protected boolean lastPageReached = false;
    protected long lastMessageId = -1;
    protected int lastFirstVisible = -1;
    /**
     * Holds the value set by setFragmentIndex and is used as the cache key for this fragment's
     * boxes.
     */
    protected int itemCount;
    protected int scrollY;
    protected boolean cancelled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps these fields, including the pending progress dialog, across
        // configuration changes.
        setRetainInstance(true);
        // The dialog exists only from onCreate on; before that, progressDialog is null and
        // showProgressDialog returns early.
        progressDialog = new ProgressBarDialog(getActivity());
    }

    protected void setListener(FragmentCallback listener) {
        this.listener = listener;
    }

    protected void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    protected void setActivityCallback(TictocBoxActivity.ActivityCallback callback) {
        activityListener = callback;
    }

    protected void setProgressBarListener(ProgressBarDialog.ProgressBarListener listener) {
        progressBarListener = listener;
        this.progressDialog.setListener(progressBarListener);
    }

    protected void setFragmentIndex(int directionFlag) {
        this.itemCount = directionFlag;
    }

    protected int getFragmentIndex() {
        return itemCount;
    }

    /**
     * A dialog that has already been added is replaced by a new one carrying the same
     * ProgressBarListener. Callers that cached the old reference still hold the shown one.
     */
    protected ProgressBarDialog getProgressDialog() {
        // a dialog that is already shown cannot be reused, so make a fresh one
        if (progressDialog.isAdded()) {
            progressDialog = new ProgressBarDialog(getActivity());
            progressDialog.setListener(progressBarListener);
        }

        return progressDialog;
    }

    protected void showProgressDialog() {
        if (progressDialog == null)
            return;

        // getFragmentManager can be null while the fragment is detached. The resulting
        // NullPointerException is caught and logged, so the dialog just does not appear.
        try {
            if (!progressDialog.isAdded())
                progressDialog.show(getFragmentManager(), "dialog");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected void dismissProgressDialog() {
        // The dismiss happens only while at least one download is pending; with an empty set the
        // dialog is left as it is.
        if (progressDialog != null
                && FileBoxActions.pendingDownloads.size() > 0) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when dismissing throws, and in that case the pending set is not cleared.
     * Callers can retry later, as TictocBoxUiHandler does through resumeReloadPending. With force
     * false, nothing happens and true is returned.
     */
    protected boolean cancelPendingDownloads(boolean force) {
        if (force) {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return false;

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            FileBoxActions.pendingDownloads.clear();
        }

        return true;
    }

    protected void onDownloadDone() {

    }

    /**
     * The cancelled flag is set before the jobs are stopped, so failure messages that arrive from
     * stopped jobs find it already true and show no toast.
     */
    @Override
    public void cancel() {
        cancelled = true;
        for (String item : FileBoxActions.pendingDownloads)
            ThreadDownloadManager.setJobState(false, item);
        FileBoxActions.pendingDownloads.clear();
        DebugLog.debug("mira.tictocbox.download", "cancel");
    }

    /**
     * Receives the file extension of a box that a UI handler has just stored, after code 0.
     */
    protected interface FragmentCallback {
        public void onDeleted(String type);
    }

}
