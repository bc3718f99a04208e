/*
 * Finds a message by id in the activity's message store off the UI thread, asking for more
 * messages while the id is absent and some remain. Back on the UI thread it inserts a notice
 * message at the found index and scrolls the chat list there. The task takes two strings, a room
 * id and a numeric message id. targetId is set in the background and read again in onPostExecute,
 * to check that the activity still shows that room.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 검색중 백그라운드에서 메시지를 검색하는 태스크
 *
 */
class FindMessageTask extends AsyncTask {
	final ChatRoomHugActivity activity;
	String targetId;
	int messageId;

	@Override
	protected Object doInBackground(Object... params) {
		// params must be a String array holding the room id, then the message id; a result of -1
		// means not found.
		return findMessageIndex((String[]) params);
	}
	@Override
	protected void onPostExecute(Object result) {
		insertNoticeAndScroll((Integer) result);
	}
	
	FindMessageTask(ChatRoomHugActivity act) {
		activity = act;
	}
    
    /**
     * 메시지를 검색한다 (찾지 못하면 남은 메시지를 더 불러온 뒤 다시 검색한다)
     */
    protected Integer findMessageIndex(String... id) {
        targetId = id[0];
        messageId = Integer.parseInt(id[1]);
        // Message id 0 means no target, so -1 is returned without searching.
        if (messageId != 0) {
	        try {
				while (true) {
					// Each pass copies the store again, so messages added since the previous
					// request are searched too.
					List<DataMessage> list = activity.messageListController.getMessageStore().copyMessages();
					boolean found = false;
					int msgIndex = -1;
					for (int i = 0, size = list.size(); i < size; i++) {
						if (list.get(i).getId() == messageId) {
							found = true;
							msgIndex = i;
							break;
						}
					}
					// Not found while remainMessageCount is nonzero: request that many more for
					// targetId and search again. Otherwise return the index, or -1 when not found
					// and nothing remains.
					if (found == false && DataContainer.remainMessageCount != 0)
						ControllerDispatcher.submitNamedCount(targetId, DataContainer.remainMessageCount);
					else
						return msgIndex;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return -1;
    }
    
    /**
     * 검색된 메시지 위치에 안내 메시지를 남기고
     * 해당 위치로 스크롤한다.
     */
    protected void insertNoticeAndScroll(Integer msgIndex) {
        // Adds no notice if the controller is gone, the activity has moved to another room since
        // the search, or nothing was found.
        if (activity.messageListController != null && activity.roomId != null && activity.roomId.equals(targetId) && msgIndex.intValue() != -1) {
            DataMessage tempMsg = activity.messageListController.getMessageStore().getMessage(msgIndex.intValue());
            DataMessage dataMsg = new DataMessage(0, targetId, "", "", 0, 2, "??\uae30\uae4c?? ??\uc73c??\uc2b5??\ub2e4.", 1, tempMsg.getDate(), "");
            activity.messageListController.getMessageStore().insertMessage(dataMsg, msgIndex.intValue());
            activity.messageListController.refreshList(true);
            
            WindowManager wm = (WindowManager) SessionManager.getContext().getSystemService(Context.WINDOW_SERVICE); 
            Display display = wm.getDefaultDisplay(); 
            DisplayMetrics metricse = new DisplayMetrics(); 
            display.getMetrics(metricse);
            // 100 dp in pixels, e.g. 300 px at density 3.0, used as the row's distance from the
            // list top.
            int iHight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metricse);
            activity.chatListView.postDelayed(new ScrollToMessageRunnable(this, msgIndex, iHight), 150);
        }
    }
}
