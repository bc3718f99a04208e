/*
 * Base for the source panels: it holds the stub and view ids, inflates the panel's ViewStub lazily
 * on first show, and forwards enabled and count changes to an optional PannelListener. The started
 * flag guards show and hide, so onShow and onHide run only on a real state change. release
 * detaches the root view and drops the listener.
 */
package kr.co.rensafen.hug.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import java.util.List;

import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.library.ViewUtils;

public abstract class SourcePannelBase {
	protected SourceCategoryPannel.Source source;
	protected int stubId;
	protected int viewId;
	protected PannelListener listener;
	public View rootView;
	boolean started = false;
	protected View parentView;
	protected LayoutInflater inflater;

	public SourcePannelBase(SourceCategoryPannel.Source source, View parentView, LayoutInflater inflater, int stubId, int viewId) {
		this.source = source;
		this.stubId = stubId;
		this.viewId = viewId;
		this.parentView = parentView;
		this.inflater = inflater;
	}

	public abstract void loadIfNeeded(String conversationId, Object... args);

	public abstract List<HugAction> getCheckedItems();

	/**
	 * Binds rootView by viewId and reports whether it was found; subclasses override this to bind
	 * their own widgets.
	 */
	public boolean initViews(View inflatedView, LayoutInflater inflater) {
		rootView = inflatedView.findViewById(this.viewId);
		return (rootView != null);
	}

	public SourceCategoryPannel.Source getSource() {
		return source;
	}

	/**
	 * On the first visible call the ViewStub is inflated and initViews rebinds from parentView.
	 * Hiding a never-inflated panel does nothing, so the stub stays uninflated.
	 */
	public void setVisible(boolean show) {
		if (rootView == null) {
			if (show == false) {
				return;
			}
			ViewStub stub = (ViewStub) parentView.findViewById(stubId);
			stub.inflate();
			initViews(parentView, inflater);
		}

		if (show) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.GONE);
		}
	}

	public void setListener(PannelListener listener) {
		this.listener = listener;
	}

	protected void notifyEnabled(final boolean visible) {
		if (listener != null) {
			listener.onEnabledChanged(visible);
		}
	}

	protected void notifyCount(final int count) {
		if (listener != null) {
			listener.onCountChanged(count);
		}
	}

	public interface PannelListener {
		public void onEnabledChanged(boolean enabled);

		public void onCountChanged(int count);
	}

	public void release() {
		try {
			if (rootView != null) {
				ViewUtils.releaseView(rootView);
				rootView = null;
			}
			listener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		if (!started) {
			started = true;
			onShow();
		}
	}

	public void hide() {
		if (started) {
			started = false;
			onHide();
		}
	}

	protected void onHide() {

	}

	protected void onShow() {

	}

	public abstract void clearChecked();

}
