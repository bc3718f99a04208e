package kr.co.rensafen.social.controller;

import android.view.View;

import kr.co.rensafen.R;

/**
 * status에 따라 아이템 취소를 하거나 재시도를 한다. <br/>
 */

class CancelButtonListener implements View.OnClickListener {

    final PostSendListActivity activity;

    CancelButtonListener(PostSendListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                Object tag = v.getTag();
                // The tag holds the upload unit key as a Long; any other tag is ignored.
                if (tag != null && tag instanceof Long) {
                    Long key = (Long) tag;
                    // Status 0 asks for cancel confirmation and status 2 retries. Other statuses
                    // only redraw the list.
                    int status = SocialUploadManager.getInstance().getStatus(key.longValue());
                    // 취소 확인 Dialog를 현출한다.
                    if (status == 0) {
                        // lastUpdateTime에 아이템 취소시 reference를 가지고 있도록 한다.
                        activity.time = key;
                        // 포스트 취소 다이얼로그 표시
                        activity.showDialog(0);
                        // 아이템에 대한 리트라이를 요청한다.
                    } else if (status == 2) {
                        SocialUploadManager.getInstance().retryUnit(key);
                    }

                    // Redraws the list for every status so the row reflects the new state.
                    activity.adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }
}
