/*
 * Keeps an ordered list of audio codec names and an index, delimiter, that splits it into enabled
 * entries (before the index) and disabled entries (from the index on). It renders that split as
 * comma-joined strings in two forms: display labels ("Enabled"/"Disabled", underscores shown as
 * spaces) and values ("~" markers, underscores kept). The getDafault methods rebuild both forms
 * from a caller-given enabled list and treat every other known codec as disabled. All state is
 * static and shared.
 */
package kr.co.cymetor.sora.media;

public class AudioCodecType {

	
	public static String[] codecLists = {"ISAC_16k","ILBC","PCMU","PCMA","G722_16k","speex","speex_16k","silk","silk_16k","opus","opus_16k","AMR","AMR-WB","ISAC_32k","CELT_32k"};
	/**
	 * Index of the first disabled codec; it must stay between 0 and codecLists.length, or the
	 * loops below index past the array. With the defaults, entries 0–10 (ISAC_16k to opus_16k) are
	 * enabled and AMR, AMR-WB, ISAC_32k and CELT_32k are disabled.
	 */
	public static int delimiter = 11;
	

	public static String getCodecLists() {
		String retVal = "";
		for(int i=0; i<codecLists.length; i++) {
			if(i>0) {
				retVal+=",";
			}
			retVal+=codecLists[i];
		}
	
		return retVal;
	}

	/**
	 * The second argument is used only for its item count. For example, ("opus,PCMU,PCMA",
	 * "opus,PCMU") sets codecLists to three entries and delimiter to 2. split drops trailing empty
	 * strings, so only all-comma input leaves the old value unchanged.
	 */
	public static void setCodecLists(String codecs, String delimiter) {
		String[] codecItems = codecs.split(",");
		String[] disabledCodecItems =  delimiter.split(",");

		if(codecItems.length>0) {
			codecLists = codecItems;
		}
		if(disabledCodecItems.length>0) {
			AudioCodecType.delimiter = disabledCodecItems.length;
		}
	}

	public static int getDelimiter() {
		return delimiter;
	}
	
	public static void setDelimiter( int t) {
		delimiter = t;
	}
	
	/**
	 * With the defaults this gives "Enabled,ISAC 16k,ILBC,...,opus 16k,Disabled,AMR,AMR-WB,ISAC
	 * 32k,CELT 32k".
	 */
	public static String getCodecItems() {
		String retVal = "";

		retVal = "Enabled";
		for(int i=0; i<delimiter; i++) {
			retVal+=",";
			retVal+=codecLists[i];
		}
		
		retVal+=",Disabled";
		
		for(int i=delimiter; i<codecLists.length; i++) {
			retVal+=",";
			retVal+=codecLists[i];
		}
		return retVal.replaceAll("_", " ");
	}

	public static String getCodecItemsValue() {
		String retVal = "";

		retVal = "~";
		for(int i=0; i<delimiter; i++) {
			retVal+=",";
			retVal+=codecLists[i];
		}
		
		retVal+=",~";
		
		for(int i=delimiter; i<codecLists.length; i++) {
			retVal+=",";
			retVal+=codecLists[i];
		}
		return retVal.replaceAll(" ","_");
	}
	
	/**
	 * Returns each known codec missing from codecList, in codecLists order and each preceded by a
	 * comma, so the result is either empty or starts with ",". Spaces are turned into underscores
	 * before matching so that display labels match stored names.
	 */
	private static String getDisabledCodecItems(String codecList) {
		String disabledVal = "";
		String tmpCodecLists = codecList.replaceAll(" ","_");
		boolean isMatched = false;

		String[] enabledCodecItems = tmpCodecLists.split(",");

		for(int i=0; i<codecLists.length; i++) {
			isMatched = false;
			for(int j=0; j<enabledCodecItems.length; j++) {
				if(codecLists[i].equals(enabledCodecItems[j])) {
					isMatched = true;
					break;
				}
				
			}
			
			if(isMatched == false) {
				disabledVal+=",";
				disabledVal+=codecLists[i];

			}
		}
		
		return disabledVal.replaceAll("_"," ");
	}
	
	private static String getDisabledCodecItemsValue(String codecList) {
		String disabledVal = "";
		String tmpCodecLists = codecList.replaceAll(" ","_");
		boolean isMatched = false;

		String[] enabledCodecItems = tmpCodecLists.split(",");

		for(int i=0; i<codecLists.length; i++) {
			isMatched = false;
			for(int j=0; j<enabledCodecItems.length; j++) {
				if(codecLists[i].equals(enabledCodecItems[j])) {
					isMatched = true;
					break;
				}
				
			}
			
			if(isMatched == false) {
				disabledVal+=",";
				disabledVal+=codecLists[i];

			}
		}
		
		return disabledVal;
	}

	/**
	 * Any "~" markers are stripped from the input. For example, "opus,PCMU" becomes
	 * "Enabled,opus,PCMU,Disabled,ISAC 16k,ILBC,..." and lists every other known codec after
	 * Disabled.
	 */
	public static String getDafaultCodecItems(String codecItems) {
		String retVal = "";
		String tmpCodecLists = codecItems.replaceAll("~","");

		tmpCodecLists = tmpCodecLists.replaceAll(" ", "_");

		retVal = "";
		retVal += "Enabled,";
		retVal += tmpCodecLists;
		retVal += ",Disabled";
		retVal = retVal+getDisabledCodecItems(tmpCodecLists);

		return retVal.replaceAll("_", " ");
	}
	
	public static String getDafaultCodecItemsValue(String codecItems) {
		String retVal = "";
		String tmpCodecLists = codecItems.replaceAll("~","");

		tmpCodecLists = tmpCodecLists.replaceAll(" ", "_");

		retVal = "";
		retVal += "~,";
		retVal += tmpCodecLists;
		retVal += ",~";
		retVal = retVal+getDisabledCodecItemsValue(tmpCodecLists);
		
		return retVal;
	}

	
}
