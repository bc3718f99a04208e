/*
 * Applies one page of search results to the search screen on the UI thread. It advances paging for
 * the current mode and appends the items. It closes the footer and any pull-to-refresh, and
 * switches to the no-result view when the adapter is empty. It toasts the -30 error and finally
 * clears isLoading.
 */
package kr.co.rensafen.social.ui;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.MessageDispatcher;

class SearchPostResultTask implements Runnable {
    final SearchPostResultCallback owner;
    private final ArrayList items;
    private final String errorMsg;
    private final int status;

    SearchPostResultTask(SearchPostResultCallback owner, ArrayList items, int status,
            String errorMsg) {
        this.owner = owner;
        this.items = items;
        this.status = status;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        // hasMore becomes true when items is null or its size is not exactly 10. A page of exactly
        // 10 leaves it unchanged.
        if (items == null || items.size() != 10) {
            owner.activity.hasMore = true;
        }
        if (items != null && owner.activity.searchList != null) {
            if (!items.isEmpty()) {
                // SEARCH_POST pages by count, for example offset 20 plus 10 items gives 30.
                // MY_POST pages by the id of the last item received.
                if (owner.activity.currentMode == SocialSearchPostActivity.Mode.SEARCH_POST) {
                    owner.activity.offset += items.size();
                } else if (owner.activity.currentMode == SocialSearchPostActivity.Mode.MY_POST) {
                    owner.activity.lastPostId = ((SocialPost) items.get(items.size() - 1)).getPostId();
                }
            }
            // Nothing is appended when items is null, as with status -30, or when searchList is
            // missing.
            owner.activity.searchList.addAll(items);
        }
        owner.activity.hideFooter();
        if (owner.activity.listView != null) {
            owner.activity.listView.invalidate();
        }
        if (owner.activity.isRefreshing) {
            if (owner.activity.refreshList != null) {
                owner.activity.refreshList.onRefreshComplete();
            }
            owner.activity.isRefreshing = false;
        }
        if (owner.activity.adapter != null && owner.activity.adapter.getCount() == 0) {
            owner.activity.listView.setVisibility(View.GONE);
            owner.activity.noResultLayout.setVisibility(View.VISIBLE);
        }
        if (status == -30 && errorMsg != null) {
            MessageDispatcher.showToast(errorMsg, Toast.LENGTH_SHORT);
        }
        if (owner.activity.adapter != null)
            owner.activity.adapter.notifyDataSetChanged();
        owner.activity.isLoading = false;
    }
}
