/*
 * Rewrites messages from an older sticker text format into the colon-separated form read by
 * StickerManager. A fixed table maps each old first line to a new name and an image file name; it
 * is built on the first conversion, under a class lock. A message changes only when it starts with
 * one of two prefixes, has a second line, and its whole first line is in the table. It then
 * becomes name, file name, "R" and the remaining text joined by colons, with content type 9.
 */
package kr.co.rensafen.emoticon;

import java.util.HashMap;

import kr.co.rensafen.ui.data.DataMessage;

public class StickerMessageConverter {
	
	/**
	 * Left null until the first conversion; after that it is only read.
	 */
	static HashMap<String, StickerInfo> stickerMap = null; 
	

	static class StickerInfo {
		String name;
		String fileName;
		StickerInfo(String name, String fileName) {
			this.name = name;
			this.fileName = fileName;
		}
		
	}
	
	/**
	 * Each key is a full old first line. The value holds the new parenthesized name and the image
	 * file name that go into the rewritten content.
	 */
	static void initStickerMap() {
		stickerMap = new HashMap<String, StickerInfo>();
		
		stickerMap.put("(스티커_색색괴물)헬로우", new StickerInfo("(monster)hello", "monster.hello.0.png"));
		stickerMap.put("(스티커_색색괴물)치이즈", new StickerInfo("(monster)cheese", "monster.cheese.1.png"));
		stickerMap.put("(스티커_색색괴물)흥!!", new StickerInfo("(monster)heng", "monster.heng.2.png"));
		stickerMap.put("(스티커_색색괴물)흐업", new StickerInfo("(monster)heuk", "monster.heuk.3.png"));
		stickerMap.put("(스티커_색색괴물)하트뿅뿅", new StickerInfo("(monster)love", "monster.love.4.png"));
		stickerMap.put("(스티커_색색괴물)반짝!", new StickerInfo("(monster)shinee", "monster.shinee.5.png"));
		stickerMap.put("(스티커_색색괴물)스르르", new StickerInfo("(monster)sleep", "monster.sleep.6.png"));
		stickerMap.put("(스티커_색색괴물)빙글빙글", new StickerInfo("(monster)stunned", "monster.stunned.7.png"));
		stickerMap.put("(스티커_색색괴물)해피벌쓰", new StickerInfo("(monster)happybirth", "monster.happybirth.8.png"));
		stickerMap.put("(스티커_색색괴물)예쓰", new StickerInfo("(monster)yes", "monster.yes.9.png"));
		stickerMap.put("(스티커_색색괴물)노우", new StickerInfo("(monster)no", "monster.no.10.png"));
		stickerMap.put("(스티커_색색괴물)메롱띠용", new StickerInfo("(monster)melong", "monster.melong.11.png"));
		stickerMap.put("(스티커_색색괴물)우이씨", new StickerInfo("(monster)angry", "monster.angry.12.png"));
		stickerMap.put("(스티커_색색괴물)찌릿", new StickerInfo("(monster)gazing", "monster.gazing.13.png"));
		stickerMap.put("(스티커_색색괴물)흐엉엉", new StickerInfo("(monster)sad", "monster.sad.14.png"));
		
		stickerMap.put("(스티커_색색괴물)뭐지?", new StickerInfo("(monster)what", "monster.what.15.png"));
		stickerMap.put("(스티커_인자한인자양)안녕", new StickerInfo("(inza)hello", "inza.hello.16.png"));
		stickerMap.put("(스티커_인자한인자양)찌릿", new StickerInfo("(inza)he", "inza.he.17.png"));
		stickerMap.put("(스티커_인자한인자양)??", new StickerInfo("(inza)question", "inza.question.18.png"));
		stickerMap.put("(스티커_인자한인자양)비웃음", new StickerInfo("(inza)laugh", "inza.laugh.19.png"));
		stickerMap.put("(스티커_인자한인자양)탈진", new StickerInfo("(inza)faint", "inza.faint.20.png"));
		stickerMap.put("(스티커_인자한인자양)좌절", new StickerInfo("(inza)frustration", "inza.frustration.21.png"));
		stickerMap.put("(스티커_인자한인자양)화남", new StickerInfo("(inza)angry", "inza.angry.22.png"));
		stickerMap.put("(스티커_인자한인자양)울먹", new StickerInfo("(inza)sad", "inza.sad.23.png"));
		stickerMap.put("(스티커_인자한인자양)의심", new StickerInfo("(inza)doubt", "inza.doubt.24.png"));
		stickerMap.put("(스티커_인자한인자양)사과", new StickerInfo("(inza)pardon", "inza.pardon.25.png"));
		
		stickerMap.put("(스티커_인자한인자양)쉿", new StickerInfo("(inza)quietly", "inza.quietly.26.png"));
		stickerMap.put("(스티커_인자한인자양)먼산", new StickerInfo("(inza)zoneout", "inza.zoneout.27.png"));
		stickerMap.put("(스티커_인자한인자양)아자", new StickerInfo("(inza)fighting", "inza.fighting.28.png"));
		stickerMap.put("(스티커_인자한인자양)후비적", new StickerInfo("(inza)indifference", "inza.indifference.29.png"));
		stickerMap.put("(스티커_인자한인자양)배고파", new StickerInfo("(inza)shock", "inza.shock.30.png"));
		stickerMap.put("(스티커_인자한인자양)샤랄라", new StickerInfo("(inza)shinee", "inza.shinee.31.png"));
		
		
	}
	
	static public void convertStickerMessage(DataMessage message) {
		// convert only contents in old sticker-verified list;
		
		synchronized(StickerMessageConverter.class) {
			// Class lock, so concurrent first calls fill the table only once.
			if (stickerMap == null) 
				initStickerMap();
		}

		if(message.getContent().startsWith("(스티커_색색괴물") 
				|| message.getContent().startsWith("(스티커_인자한인자양)"))
		{	
			String newContent = null;
			// The loop runs once; each break leaves newContent null and the message unchanged.
			do {
				// Splits at the first newline only, so the body keeps any further newlines.
				String[] tokens = message.getContent().split("\n", 2);
				if(tokens.length != 2) break;
				
				StickerInfo si = stickerMap.get(tokens[0]);
				if (si == null) break;
				
				newContent = new StringBuilder(si.name).append(":").append(si.fileName).append(":R:").append(tokens[1]).toString();
			} while(false);
			
			if(newContent != null) {
				message.setContentType(9);
				message.setContent(newContent);
			}
				
		}		
	}
	
	
}
