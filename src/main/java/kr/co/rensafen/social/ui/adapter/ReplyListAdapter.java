/*
 * Lists the replies stored in SocialDataStore.replyListsById under sourceId. It reads that shared
 * store on every count, item and view call and keeps no copy of its own. Each newly inflated row
 * gets a ReplyItemHolder, which binds the reply together with viewType, sourceId and position.
 * Holders are also collected, as Releasable, in replies.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.social.library.Releasable;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.replylist.ReplyItemHolder;

public class ReplyListAdapter extends BaseAdapter {

	int rowLayout = R.layout.social_reply_row;
	UiThreadDispatcher host = null;
	Context context;
	
	List<Releasable> replies = new ArrayList<Releasable>();
	
	LayoutInflater inflater;
	
	private int viewType = 0;
	private int sourceId = 0;
	
	public ReplyListAdapter(Context context, UiThreadDispatcher host, int viewType, int sourceId) {
		this.context = context;
		this.host = host;
		this.sourceId = sourceId;
		
		 inflater = (LayoutInflater)context.getSystemService
		      (Context.LAYOUT_INFLATER_SERVICE);
		 
		this.viewType = viewType;
	}
	
    @Override
    public int getCount() {
        // The count comes straight from the stored list and follows it as that list changes; the
        // view only redraws on notifyDataSetChanged.
        return SocialDataStore.replyListsById.get(sourceId).size() ;
    }
    
    public DataSocialReply getReply(int pos) {
        return SocialDataStore.replyListsById.get(sourceId).get(pos);
    }

	@Override
	public Object getItem(int position) {
		return getReply(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable per reply when the list changes.
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		ReplyItemHolder holder;
		DataSocialReply reply = SocialDataStore.replyListsById.get(sourceId).get(position);
        if (v == null) {
        	 v = inflater.inflate(rowLayout, parent, false);
             holder = new ReplyItemHolder(context, host);
             holder.bindViews(v);
             v.setTag(holder);
             // A holder is added only when a row is inflated, so replies grows with the number of
             // rows created, not with the number of replies.
             replies.add(holder);
        } else {
        	holder = (ReplyItemHolder) v.getTag();
        }
    
        holder.bind(reply, viewType, sourceId, position);
        
		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		// Logs each refresh under the replyList tag before the normal notification.
		DebugLog.info("replyList", "notifyDataSetChanged()");
		super.notifyDataSetChanged();
	}
    

}
