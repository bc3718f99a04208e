/*
 * Deletes the local file for one message's media, plus its thumbnail where one exists. isEnabled
 * picks a directory and file names from the message content type. Room directories come from
 * DataContainer.currentRoomID, not from the message. Stickers use pack directories parsed from the
 * message text. Each file is removed only if isWithinDirectory finds its canonical path under the
 * matching base directory.
 */
package kr.co.rensafen.client.controller;

import java.io.File;
import java.io.IOException;

import kr.co.rensafen.Common;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;
import kr.co.rensafen.ui.data.DataMessageMediaMap;
import kr.co.rensafen.ui.data.DataMessageMediaVideo;

class MessageMediaDeleteTask extends BaseNamedItem
{
	DataMessage message;
	
	public MessageMediaDeleteTask( DataMessage message )
	{
		this.message = message;
	}
	
	@Override
	public boolean isEnabled()
	{
		String userPath = "";
		String userThumbPath = "";
		String userPath2 = "";
		String userThumbPath2 = "";
		DataContact de;

		// Each case sets userPath to a media directory and builds userPath2, and for image and
		// video userThumbPath2, by appending the media's file names to it.
		switch( message.getContentType() )
		{
			case 1:
				userPath = StorageDirectories.getImageUserDirectory(DataContainer.currentRoomID);
		    	// The cast assumes content type 1 always carries DataMessageMediaImage; a
		    	// different media class throws ClassCastException out of isEnabled, and the same
		    	// holds for the other casts below.
		    	DataMessageMediaImage imageMedia = (DataMessageMediaImage)message.getMedia();		    	
		    	userPath2 = userPath + imageMedia.getFileName();
		    	userThumbPath2 = userPath + imageMedia.getThumbFileName();
		    	break;
			case 3:
				userPath = StorageDirectories.getAudioUserDirectory(DataContainer.currentRoomID);
		    	DataMessageMediaAudio audioMedia = (DataMessageMediaAudio)message.getMedia();
		    	userPath2 = userPath + audioMedia.getFileName();
		    	break;
			case 6:
				userPath = StorageDirectories.getVideoUserDirectory(DataContainer.currentRoomID);
		    	DataMessageMediaVideo videoMedia = (DataMessageMediaVideo)message.getMedia();
	        	userPath2 = userPath + videoMedia.getFileName();
	        	userThumbPath2 = userPath + videoMedia.getThumbnail();
		    	break;
			case 4:
				userPath = StorageDirectories.getMapUserDirectory(DataContainer.currentRoomID);
				DataMessageMediaMap mapMedia = (DataMessageMediaMap)message.getMedia();
	        	userPath2 = userPath + mapMedia.getFileName();
	        	break;
	    	case 20:
	    		userPath = StorageDirectories.getLongTextUserDirectory(DataContainer.currentRoomID);
	    		DataMessageMediaLongText ltMedia = (DataMessageMediaLongText)message.getMedia();
	    		userPath2 = userPath + ltMedia.getFileName();
	    		break;
			case 15:
				// Sticker files are deleted only when the current room's contact is a
				// SERVICE_BRANDBUDDY service contact; with no contact or another type the case
				// breaks with all paths still empty.
				de = SessionManager.getConnection().getContact(DataContainer.currentRoomID);
				if(de!=null)
				{
					if(de.isServiceContact()==Common.ServiceType.SERVICE_BRANDBUDDY)
					{

					}
					else
						break;
				}
				else
					break;
				
				String scode = "";
				String pack = "";
				String[] param = null;
				String tem = "";
				// Content splits on ':' into at most four parts: part 0 holds the pack name in
				// parentheses, part 1 the sticker code. For "x(p1):abc:…" pack becomes "(p1)" and
				// scode "abc". Content without a ':' throws ArrayIndexOutOfBoundsException, which
				// this try does not cover.
				param = message.getContent().split(":", 4);
				tem = param[0];
				scode = param[1];
				
				try
				{
					// A missing '(' or a ')' before '(' makes substring throw; that is caught and
					// pack stays empty.
					pack = tem.substring( tem.indexOf("("), tem.indexOf(")")+1);
				}
				catch ( IndexOutOfBoundsException x )
				{
					x.printStackTrace();
				}

				userPath = StorageDirectories.getStickerDirectory( pack );
				userPath2 = userPath + scode;
				// Only stickers keep thumbnails in a separate directory, so userThumbPath is set
				// only in this case.
				userThumbPath = StorageDirectories.getStickerTDirectory( pack );
				userThumbPath2 = userThumbPath + scode;
				break;        
			default:
	
		}
		
		// userPath2 is built by concatenation and is never null here, so the containment check
		// decides. A file name such as "../x" resolves outside userPath and is not deleted.
		if(userPath2!=null && isWithinDirectory(userPath, userPath2))
		{
			File f = new File(userPath2);
			if(f.exists())
				f.delete();
		}
		// Image and video thumbnails sit beside the main file, so userPath is the base whenever no
		// separate thumbnail directory was set.
		String thumbBase = (userThumbPath!=null && userThumbPath.length()>0) ? userThumbPath : userPath;
    	if( userThumbPath2!=null && isWithinDirectory(thumbBase, userThumbPath2) )
    	{
	    	File fThumb = new File( userThumbPath2 );
			if(fThumb.exists()) 
				fThumb.delete();
    	}
    	
		return false;
	}

	/**
	 * Compares canonical paths, and the target must start with the base plus a separator. So /a/bc
	 * is not inside /a/b, and the base directory itself does not count. Null input or an
	 * IOException returns false.
	 */
	private static boolean isWithinDirectory(String baseDir, String path)
	{
		if(baseDir==null || path==null)
			return false;
		try
		{
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		}
		catch(IOException e)
		{
			return false;
		}
	}
}
