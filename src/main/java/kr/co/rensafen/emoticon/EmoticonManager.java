/*
 * Turns parenthesized emoticon keys in text into inline images, and supplies emoticon lists and
 * grid sizes for a picker. Each lookup goes through a name-keyed cache of ResourceBitmap objects,
 * filled from the storage-layer manager of the same simple name. Once a name has been seen, the
 * same instance is handed back for it. Text conversion finds keys with the storage layer's
 * parenthesis pattern or with a hand scan over a range, then attaches ImageSpans sized from dp
 * values converted to pixels at construction. Only one instance exists, built when the class
 * loads.
 */
package kr.co.rensafen.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import kr.co.rensafen.Content.ResourceBitmap;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ViewUtils;

public class EmoticonManager {
	
	/**
	 * Built eagerly when the class loads, so SessionManager.getContext() must already return a
	 * usable context the first time any member of this class is touched.
	 */
	private static final EmoticonManager instance = create();
	
	private Context context;
	
	/**
	 * Keyed by emoticon name, which is the parenthesized text itself. getContent also stores a
	 * null result for an unknown key, so a later lookup of that key returns null without asking
	 * storage again.
	 */
	private HashMap<String, ResourceBitmap> contentCache; 
	
	private int smallSize;
	private int largeSize;
	private int sendIconSize;
	private int inlineSize;
	/**
	 * All four sizes are converted from dp to pixels once, with the context's density. For
	 * example, at density 3 they give 75, 114, 84 and 57 px.
	 */
	private EmoticonManager(Context context) {
		this.contentCache = new HashMap<String, ResourceBitmap>();
		this.context = context;
		this.smallSize = ViewUtils.dpToPx(this.context, 25 );
		this.largeSize = ViewUtils.dpToPx(this.context, 38 );
		this.sendIconSize = ViewUtils.dpToPx(this.context, 28);
		this.inlineSize = ViewUtils.dpToPx(this.context, 19);
	}

	private static EmoticonManager create() {
		return new EmoticonManager(SessionManager.getContext());
	}
	
	public static EmoticonManager getInstance() {
		return instance;
	}
	
	/**
	 * 설치된 모든 이모티콘의 {@link ResourceBitmap}를 반환한다.
	 * 
	 * @return 이모티콘 {@link ResourceBitmap} {@link List}
	 */
	public List<ResourceBitmap> getAllContents() {
		List<ResourceBitmap> results = kr.co.rensafen.storage.resource.EmoticonManager.getInstance().getAllEmoticons();
		List<ResourceBitmap> contentList = new ArrayList<ResourceBitmap>(results.size());
		ResourceBitmap content = null;
		
		// When a name is already cached, the cached object replaces the fresh one, so callers keep
		// getting the same instance per name.
		for (ResourceBitmap tempContent : results) {
			if (this.contentCache.containsKey(tempContent.getName())) {
				content = this.contentCache.get(tempContent.getName());
				contentList.add(content);
			} else {
				content = tempContent;
				this.contentCache.put(tempContent.getName(), tempContent);
				contentList.add(tempContent);
			}
		}
		
		// Empties the list received from storage once its items have been copied into the new
		// list.
		results.clear();
		return contentList;
	}
	
	/**
	 * null이 아닌 이모티콘만 반환한다.
	 * 
	 * @return null이 아닌 이모티콘 {@link ResourceBitmap} {@link List}
	 */
	public List<ResourceBitmap> getNonNullContents() {
		List<ResourceBitmap> results = kr.co.rensafen.storage.resource.EmoticonManager.getInstance().getRecentEmoticons();
		List<ResourceBitmap> contentList = new ArrayList<ResourceBitmap>(results.size());
		ResourceBitmap content = null;
		for (ResourceBitmap tempContent : results ) {
			// Unlike getAllContents, null entries from the recent list are skipped rather than
			// passed to getName().
			if(tempContent == null) continue;
			if (this.contentCache.containsKey(tempContent.getName())) {
				content = this.contentCache.get(tempContent.getName());				
				contentList.add(content);
			} else {
				content = tempContent;
				this.contentCache.put(tempContent.getName(), tempContent);
				contentList.add(tempContent);				
			}

		}
		results.clear();
		return contentList;
	}

	
	/**
	 * 이모티콘 {@link ResourceBitmap}를 찾아서 있으면 반환, 없으면 리소스매니저에서 리턴한다.
	 * 
	 * @param key 이모티콘 키 ("이모티콘이름")
	 * @return 이모티콘 {@link ResourceBitmap}
	 */
	public ResourceBitmap getContent(String key) {
		ResourceBitmap content = null;
		if (this.contentCache.containsKey(key)) {
			
			content = this.contentCache.get(key);
		} else {
			// Whatever storage returns, null included, is cached under the key.
			content = kr.co.rensafen.storage.resource.EmoticonManager.getInstance().getEmoticonContent(key);
			this.contentCache.put(key, content);
		}
		
		return content;
	}
	
	/**
	 * 이모티콘 {@link ResourceBitmap}로 {@link ImageSpan}을 생성한다.
	 * 
	 * @param content 이모티콘 {@link ResourceBitmap}
	 * @return {@link ImageSpan}
	 */
	private ImageSpan createIconSpan(ResourceBitmap content) {
		Drawable drawable = content.getDrawable(context);
		// Icons made here always use the small size, whatever size applySpans would use.
		drawable.setBounds(0, 0, smallSize, smallSize);
		return new ImageSpan(drawable);		
	}
		
	/**
	 * 텍스트 중 괄호로 된 이모티콘을 이미지로 변환한다
	 *
	 * @param text
	 */
	public Spannable applyInlineSpans(Spannable text) {
		return applySpans(text, inlineSize);
	}
	
	/**
	 * 텍스트 중 괄호로 된 이모티콘을 이미지로 변환한다
	 *
	 * @param text
	 */
	public Spannable applyEmojiSpans(Spannable text) {
		return applySpans(text, sendIconSize);
	}

	/**
	 * 텍스트 중 괄호로 된 이모티콘을 주어진 크기의 이미지로 변환한다
	 *
	 * @param editable
	 * @param size
	 */
	public Spannable applySpans(Spannable editable, int size) {
		
		// Matches are found on a String copy, so spans are set on the original at the same
		// offsets. Matches with no known emoticon stay plain text. The passed Spannable is changed
		// in place and also returned.
		Matcher matcherForPara = kr.co.rensafen.storage.resource.EmoticonManager.PARENTHESIS_PATTERN.matcher(editable.toString());
		Drawable drawable;
		while(matcherForPara.find()) {
			final String text = matcherForPara.group();
			int start = matcherForPara.start();
			int end = matcherForPara.end();
			ResourceBitmap content = getContent(text);
			if(content != null) {
				drawable = content.getDrawable(context);
				drawable.setBounds(0,0, size, size);
				editable.setSpan(new ImageSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		return editable;
	}
	
	
	/**
	 * Selection의 시작을 조정한다
	 *
	 * @param text
	 * @param start
	 */
	public static int adjustSpanStart(String text, int start) {
		
		Matcher matcherForPara = kr.co.rensafen.storage.resource.EmoticonManager.PARENTHESIS_PATTERN.matcher(text);
		
		while(matcherForPara.find()) {
			int findStart = matcherForPara.start();
			int findEnd = matcherForPara.end();
			if(start>findStart && start<findEnd) {
				start = findStart;
				break;
			}
		}
		return start;
	}
	
	/**
	 * Content를 EditText에 추가한다
	 *
	 * @param editText
	 * @param selectedContent
	 */
	public void insertContent(EditText editText, ResourceBitmap selectedContent) {
		String insertText = selectedContent.getName();
		Editable editable = editText.getText();
		
		// Inserts at the later end of the selection. A value of -1, such as no selection, is
		// clamped to 0, and anything past the end is clamped to the text length.
		int selStart = editText.getSelectionStart();
		int selEnd = editText.getSelectionEnd();
		int startPosition = Math.max(selStart, selEnd);

		if (startPosition <= 0) startPosition = 0;
		if (startPosition >= editable.length() ) startPosition = editable.length();

		ImageSpan span = EmoticonManager.getInstance().createIconSpan(selectedContent);
		// The emoticon's name is inserted as text and then covered by the image span, so the
		// underlying text still holds the key.
		editable.insert(startPosition, insertText);
		editable.setSpan(span, startPosition, startPosition + insertText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);														
		
	}
	
	/**
	 * 주어진 범위의 텍스트 중 괄호로 된 이모티콘을 이미지로 변환한다
	 *
	 * @param editable
	 * @param start
	 * @param count
	 */
	public void applySpansInRange(Editable editable, int start, int count) {
		
		StringBuilder sb = new StringBuilder();
		int startPosition = 0;
		boolean firstParen = false;
		for (int i=start;i<start+count;i++) {
			final char c = editable.charAt(i);
			if (c == '(') {
				if (sb.length() > 0)
					sb.delete(0, sb.length());
				sb.append(c);
				firstParen = true;
				startPosition = i;
			} else if (c == ')') {
				// '(' 로부터 찾음
				if (firstParen == false || sb.length() < 2) {
					sb.append(c);
					continue;
				}
				sb.append(c);
				applySpan(editable, sb.toString(), startPosition);
				sb.delete(0, sb.length());
				firstParen = false;
			} else {
				sb.append(c);
			}
		}
	}
	
	/**
	 * Unknown keys are skipped, so such text stays as typed.
	 */
	private void applySpan(Editable editable, String content, int startPosition) {
		ResourceBitmap resourceContent = getContent(content);
		if (resourceContent != null) {
			setContentSpan(editable, resourceContent, startPosition);
		}
	}
	
	/**
	 * ResourceContent에 해당하는 Span을 적용한다
	 *
	 * @param editable
	 * @param resourceContent
	 * @param startPosition
	 */
	private void setContentSpan(Editable editable,
			ResourceBitmap resourceContent, int startPosition) {
		String key = resourceContent.getName();
		ImageSpan iconSpan = EmoticonManager.getInstance().createIconSpan(resourceContent);
		// The span length comes from the resource's name, not from the scanned text.
		editable.setSpan(iconSpan, startPosition, startPosition + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public int getLargeSize() {
		return largeSize;
	}
	
	public int getSmallSize() {
		return smallSize;
	}

	public List<Integer> getCategoryIds() {
		return kr.co.rensafen.storage.resource.EmoticonManager.getInstance().getEmoticonDrawableIdList();
	}

	/**
	 * Columns of 38 dp icons that fit the screen, minus a padding of 3, or 7 on wide screens. At
	 * 1080 px and density 3: 1080/114 = 9, and 9 - 3 = 6.
	 */
	public int getSpanCount(){
		int padding = 3;
		if(CommonUtils.isWideScreen()) padding = 7;
		
		int column =  CommonUtils.getScreenWidth() / ViewUtils.dpToPx(context, 38);
		
		   
		return column - padding; 
	}

	public int getMargin(){
		int width = CommonUtils.getScreenWidth();
		int iconSize = ViewUtils.dpToPx(this.context, 38);
		int span = getSpanCount();
		// Splits leftover width evenly on both sides of every icon, then subtracts 2. With 1080
		// px, 114 px icons and 6 columns: (1080 - 684)/12 - 2 = 31.
		return (width - iconSize*span)/(span*2)-2;
	}
	

}
