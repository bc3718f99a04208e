/*
 * Binds one reply row. bindViews must run first to find the views. bind then looks up the author's
 * contact and fills in the name, profile image, reply text and relative time. A reply that answers
 * another gets the target author's name prefixed in bold color. Otherwise each [@name] mention
 * token is replaced by the contact's display name with the same styling, resolved through a
 * name-to-key map parsed from the reply's JSON text info. The stored page, list key, position and
 * reply id identify the row, and release frees the four views.
 */
package kr.co.rensafen.social.ui.replylist;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.TicTocLinkify;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.DataSocialReplyList;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.ui.data.DataContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views of one reply row and binds a DataSocialReply into them. getItemId returns the
 * bound reply id.
 */
public class ReplyItemHolder implements RoomCountProvider {
	
	private static final Pattern MENTION_PATTERN = Pattern.compile("\\[@[^\\]]+?\\]");
	
	/**
	 * Maps each mention display name to its user key. parseUserMap rebuilds it for every reply
	 * built through buildContents.
	 */
	private HashMap<String, String> userMap;
	/**
	 * Records each replaced mention's range in edited-buffer coordinates, tagged with type 1.
	 */
	private ArrayList<SpanRange> spanRanges = new ArrayList<ReplyItemHolder.SpanRange>();

	TextView nameView;
	TextView commentView;
	PositionedImageView profileImage;
	TextView timeView;

	public int page = 0;
	public int listKey = -1;
	public int itemPos = -1;
	public int replyId = -1;

	String phoneNumber = null;
	UiThreadDispatcher listener;
	Context context;
	
	private ArrayList<android.util.Pair<?, ?>> pairs;

	public ReplyItemHolder(Context context, UiThreadDispatcher listener) {
		this.context = context;
		this.listener = listener;

		pairs = new ArrayList<android.util.Pair<?, ?>>();
	}

	public void bindViews( View view ) {
		profileImage = (PositionedImageView)view.findViewById( R.id.img_profile );
		nameView = (TextView)view.findViewById(R.id.txt_name);
		// Stores the name view as a keyed tag on the row view, so code holding only the row can
		// reach it.
		view.setTag(R.id.txt_name, nameView);
		commentView = (TextView)view.findViewById(R.id.txt_comment);
		timeView = (TextView)view.findViewById(R.id.txt_time);
	}


	/**
	 * A field initializer runs before the constructor body, so each holder gets one
	 * ProfileClickListener that every bind reuses.
	 */
	private View.OnClickListener clickListener = new ProfileClickListener(this);

	/**
	 * The row identity is recorded before the try block, so getItemId and the click listener
	 * reflect the new reply even if a bind step throws. An exception caught here skips the
	 * remaining steps: one thrown in bindContents, for example, leaves the time unset.
	 */
	public void bind(DataSocialReply reply, int page, int listKey, int pos ) {
		this.page = page;
		this.listKey = listKey;
		this.itemPos = pos;
		this.replyId = reply.getReplyId();
		this.phoneNumber = reply.getPhoneNumber();

		try {
			DataContact contact = SessionManager.getConnection().getContact(phoneNumber);
			bindName(contact);
			bindProfile(contact, pos);
			bindContents(reply, pos);
			loadMedia(reply, pos);
			bindTime(reply);
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	private void bindTime(DataSocialReply reply) {
		timeView.setText( AppClock.formatRelativeTime(reply.getTime()));
	}

	private void bindName(DataContact contact) {
		try {
			String friendName = null;
			if ( contact != null ) {
				friendName = contact.getName();
			}
			if (TextUtils.isEmpty(friendName)) {
				friendName = context.getString(R.string.unknown_user);
			}

			// Long names are cut: a 20-character name becomes its first 14 characters plus "...",
			// 17 characters in all.
			if (friendName.length() > 14) {
				friendName = friendName.substring(0, 14);
				friendName += "...";
			}

			nameView.setText( friendName );
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	private void bindProfile(DataContact contact, int position) {
		profileImage.setPosition( position );
		profileImage.setOnClickListener(clickListener);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) profileImage
				.getLayoutParams();

		// The first row gets 15dp above the avatar and every other row gets 5dp, so the list opens
		// with a wider gap.
		if (position == 0) {
			layoutParams.topMargin = ViewUtils.dpToPx(context, 15);
		} else {
			layoutParams.topMargin = ViewUtils.dpToPx(context, 5);
		}
		SocialImageLoader.loadProfileImage(contact, profileImage, position);
	}

	private void bindContents(DataSocialReply reply, int position) {
		pairs.clear();
		
		// The text is cleared first so a recycled row never keeps the previous reply's text. The
		// row also stays blank when the replied-to reply is not found below.
		commentView.setText("");
		if (reply == null) {
			commentView.setText( context.getString( R.string.AdapterHomepyReplyList_secret )  );
			return;
		}

		// Empty contents leave the view blank with its visibility unchanged.
		if (reply.getContents().length() != 0) {
			commentView.setVisibility(View.VISIBLE);

			// A replyTo of -1 means a plain reply. Otherwise the target is searched in the list
			// stored under listKey, and that author's name is prefixed.
			if (reply.getReplyTo() != -1) {
				DataSocialReplyList replyList = SocialDataStore.replyListsById.get( listKey );
				long targetReplyId = reply.getReplyTo();
				Spannable patchContent = null;
				for (DataSocialReply dataReply : replyList) {
					if (dataReply.getReplyId() == targetReplyId) {
						patchContent = withNameTag(dataReply.getPhoneNumber(), dataReply.getUserName(),
								reply.getConvertedContents());
						commentView.setText( patchContent );
						break;
					}
				}
			} else {
				commentView.setText( buildContents(reply) );
			}
			// Tags the text view with the row position so handlers on it can tell which row it
			// belongs to.
			commentView.setTag( Integer.valueOf(position) );
			
			TicTocLinkify.addLinks( commentView, 15 );
		}
	}
	
	/**
	 * Inserts "name " at index 0 and styles only the name. For "Ann" and "hello" the text becomes
	 * "Ann hello", with color and bold over [0,3). A null name returns the contents unchanged.
	 */
	private Spannable withNameTag(String phoneNumber, String username, Spannable convertedContents) {
		if (username != null) {
			int nameLength = username.length();
			SpannableStringBuilder builder = new SpannableStringBuilder(convertedContents);
			builder.replace(0, 0, username + " ");
			builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(
					R.color.moim_name_tag)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			return builder;
		} else {
			return convertedContents;
		}
	}

	private void loadMedia(DataSocialReply reply, int position) {
		int type = reply.getMediaType();
		
		if (type != 0
				&& reply.getMediaItems() != null
				&& reply.getMediaItems().size() != 0) {
			
			reply.getMediaItems().get(0).getType();
		}
	}

	@Deprecated
	public void clear() {
	}

	@Override
	public void release() {
		// Each of the four views found by bindViews is released, so the holder needs bindViews
		// again before reuse.
		ViewUtils.releaseView( profileImage );
		ViewUtils.releaseView( nameView );
		ViewUtils.releaseView( commentView );
		ViewUtils.releaseView( timeView );
	}

	@Override
	public int getItemId() {
		// Returns -1 until bind has run.
		return replyId;
	}
	
	class SpanRange {
		int start;
		int end;

		int type;

		public SpanRange(int start, int end, int type) {
			this.start = start;
			this.end = end;

			this.type = type;
		}
	}
	
	/**
	 * Expects a JSON array of objects, each with "name" and "usn". A later duplicate name
	 * overwrites the earlier key. A JSONException stops parsing but keeps the entries already
	 * read.
	 */
	private void parseUserMap(String textInfo) {
		userMap = new HashMap<String, String>();
		JSONArray arr;
		try {
			arr = new JSONArray(textInfo);
			for ( int i = 0; i < arr.length(); i++ ) {
				JSONObject json = arr.getJSONObject(i);
				String name = json.getString("name");
				String userkey = json.getString("usn");
				userMap.put(name, userkey);
			}
		} catch (JSONException e) {
		}
	}
	
	private Spannable buildContents(DataSocialReply reply) {
		final Spannable content = reply.getConvertedContents();
		// The contents are copied into a builder, so replacing mentions does not edit the reply's
		// own Spannable.
		SpannableStringBuilder buffer = new SpannableStringBuilder( content );
		parseUserMap(reply.getTextInfo());
		
		Matcher tagMatcher = MENTION_PATTERN.matcher(buffer);
		getSpanInfo(buffer, tagMatcher);
		
		return buffer;
	}

	private void getSpanInfo(SpannableStringBuilder buffer,
			Matcher tagMatcher) {
		// The matcher reports positions in the unedited text. This offset is the running change in
		// length from earlier replacements, and adding it maps those positions into the edited
		// buffer.
		int bufferLenOffset = 0;
		
		while( tagMatcher.find() ) {
			int spanStart = tagMatcher.start();
			int spanEnd = tagMatcher.end();

			for (SpanRange range : spanRanges) {
				if (range.start == spanStart && range.end == spanEnd) {
				}
			}

			String tag = buffer.subSequence(spanStart+bufferLenOffset, spanEnd+bufferLenOffset).toString();
			// Strips the "[@" prefix and the "]" suffix: "[@Bob]" gives "Bob".
			tag = tag.substring(2, tag.length()-1);

			String userkey = "";
			Set<Map.Entry<String, String>> entries = userMap.entrySet();
			// A tag equal to a stored key is used as the key directly. A tag equal to a display
			// name maps to that name's key. If neither matches, userkey stays empty, and the tag
			// text itself is shown when no contact comes back.
			for(Map.Entry<String, String> entry : entries){
				if( tag.equals( entry.getValue() ) ) {
					userkey = entry.getValue();
					break;
				} else if( tag.equals( entry.getKey() ) ) {
					userkey = entry.getValue();
					break;
				}
			}
			
			DataContact contact = SessionManager.getConnection().getContact(userkey);
			
			String tagName;
			if( contact != null ) {
				tagName = contact.getName()+" ";
			} else { 
				tagName = tag+" ";
			}
			// A space is added before the name unless the token starts the text. A space always
			// follows the name.
			if (spanStart > 0) tagName = " " + tagName;
			buffer.replace(spanStart+bufferLenOffset, spanEnd+bufferLenOffset, tagName);
			
			// The span covers the whole replacement. For "hi [@Bob] ok" with no contact found:
			// start is 3, end is 9 and tagName is " Bob ", so the end is 9-3-(3-5)+0 = 8 and " Bob
			// " at [3,8) is colored and bold.
			buffer.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.moim_name_tag)), spanStart+bufferLenOffset, spanEnd-3-(tag.length()-tagName.length())+bufferLenOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			buffer.setSpan(new StyleSpan(Typeface.BOLD), spanStart+bufferLenOffset, spanEnd-3-(tag.length()-tagName.length())+bufferLenOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanRanges.add(new SpanRange(spanStart+bufferLenOffset, spanEnd+bufferLenOffset, 1));
			
			// The offset changes by the replacement's length minus the token's length. " Bob " (5
			// characters) replacing "[@Bob]" (6) lowers it by 1, shifting later matches one place
			// left.
			bufferLenOffset -= tag.length()-tagName.length()+3; // (+3) = ([@])
		}
	}
}
