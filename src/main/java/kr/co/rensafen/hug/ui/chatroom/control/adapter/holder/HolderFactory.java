/*
 * A singleton, created lazily, that returns a new VideoBinder for a numeric holder type on each
 * call. Type 10 gives the audio holder and type 12 the attachment holder. Type 4, negative values
 * and values above 12 return null.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

public class HolderFactory {
	private static HolderFactory instance = null;

	public static HolderFactory getInstance() {
		if (instance == null) {
			instance = new HolderFactory();
		}
		return instance;
	}
	
	public VideoBinder createHolder(int type) {
		VideoBinder holder = null;
		switch (type) {
		case 0:
			holder = new MediaBubbleBinder();
			break;
		case 1:
			holder = new ContactBinder();
			break;
		case 2:
			holder = new PhotoBinder();
			break;
		case 3:
			holder = new LongTextMessageHolder();
			break;
		case 5:
			holder = new CallLogBinder();
			break;
		case 6:
			holder = new ImageMessageHolder();
			break;
		case 7:
			holder = new MessageBubbleHolder();
			break;
		case 8:
			holder = new StickerBinder();
			break;
		case 9:
			holder = new ImageMessageHolder2();
			break;
		case 10:
			holder = new AudioMessageHolder();
			break;
		case 11:
			holder =  new VideoMessageBinder();
			break;
		case 12:
			holder = new AttachmentMessageHolder();
			break;
		default:
			break;
		}
		return holder;
	}
}
