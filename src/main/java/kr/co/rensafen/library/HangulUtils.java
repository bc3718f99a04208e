package kr.co.rensafen.library;

import java.text.Normalizer;
import java.util.regex.Pattern;

import kr.co.rensafen.DebugLog;

public class HangulUtils {
	/**
	* <PRE>
	* 해당 유니코드 문자가 자모인지 비교한다.
	* </PRE>
	*/
	public static boolean isJamo(char ch){
	    // ㄱ 부터 ㅎ
	    if (0x3131 <= ch && ch <= 0x314E) 
	        return true;
	
	    // Only the compatibility consonants ㄱ through ㅎ count, not vowels or syllables.
	    return false;
	}
	
	/**
	* <PRE>
	* 해당 유니코드 문자가 한글 음절일경우에 초성만 가져온다.
	* </PRE>
	*/
	public static char toChosung(char ch){
	    // 한글의 제일 처음과 끝의 범위를 넘어서면 체크할 필요 없다.
	    if(0xAC00 <= ch && ch <= 0xD7A3){
	        // Each syllable code is 0xAC00 + (initial * 21 + medial) * 28 + final. This gives 19 *
	        // 21 * 28 = 11172 syllables.
	        int uniVal = ch;
	        // For example, 나 = 0xB098: 1176 / 28 = 42, 42 / 21 = 2, so the initial is CHOSUNG[2] =
	        // ㄴ.
	        int cho = ((uniVal - 0xAC00) / 28) / 21;
	        // CHOSUNG lists the 19 initials in the order of the syllable table, so the index maps
	        // directly.
	        ch = CHOSUNG[cho];
	    }
	
	    return ch;
	}
	 
	/**
	* <PRE>
	* 문자열 안에 초성을 찾아서 인덱스 번호를 가져온다.
	* </PRE>
	*
	* @param sourceStr 검색 대상 문자열
	* @param findStr 찾을 문자열 (초성 포함 가능)
	* @param ignoreCase 대소문자 무시
	* @return -1 값은 발견하지 못함
	*/
	public static int findWithInitials(String sourceStr, String findStr, boolean ignoreCase){
	    String text = null;
	
	    if(ignoreCase){
	        // Only ignoreCase lowercases both strings. Otherwise the comparison is exact.
	        text = sourceStr.toLowerCase();
	        findStr = findStr.toLowerCase();
	    }else{
	        text = sourceStr;
	    }
	
		String filteredString = null;
		try {
			filteredString = Normalizer.normalize(removeDiacritics(text), Normalizer.Form.NFC);
		} catch(Exception e) {
			e.printStackTrace();
			filteredString = text;
		}
		
	    // An empty search string matches at 0. One longer than the text gives a negative lastIdx
	    // and returns -1.
	    int findLength = findStr.length();
	    int lastIdx = text.length() - findLength;
	    for(int i=0; i<=lastIdx; i++){
	        boolean matched = true;
	        for(int j=0; j<findLength; j++){
	            char sourceValue = text.charAt(i+j);
	            char findValue = findStr.charAt(j);
	            char filteredValue;
	            try {
	                // NFD can change the string length, so this index may not exist. In that case
	                // the raw character is used.
	                filteredValue = filteredString.charAt(i+j);
	            } catch (Exception e) {
	                e.printStackTrace();
	                DebugLog.logToFileWithException("jdoe", "findWithInitials Exception", e);
	                filteredValue = sourceValue;
	            }
	            // 검색 초성이 한글 자모에 속하는지 체크
	            boolean chk = HangulUtils.isJamo(findValue);
	            boolean same;
	            if(chk){    // 초성 검색일경우
	                // A jamo in the search string matches any syllable with that initial, or the
	                // same jamo. For example, "ㄱㄷ" in "홍길동" gives 1.
	                same = HangulUtils.toChosung(sourceValue) == findValue;
	            } else {    // 일반 문자이므로 문자비교
	                same = sourceValue == findValue;
	            }
	            // 일치하지 않으면 발음 구별 기호를 제거한 문자로 다시 비교
	            if(!same && !text.equals(filteredString)) {
	                if(HangulUtils.isJamo(findValue)) {
	                    same = HangulUtils.toChosung(filteredValue) == findValue;
	                } else {
	                    same = filteredValue == findValue;
	                }
	            }
	            if(!same) {
	                matched = false;
	                break;
	            }
	        }
	
	        if(matched){ // 모두 일치한다는 상태
	            return i;
	        }
	    }
	
	 return -1;
	}
	
	/**
	* 초성 문자 배열.
	*/	
	 public static final char[] CHOSUNG = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 
	                                            0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 
	                                            0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e };
	
	public static String removeDiacritics(String original) {
		// Decomposes to NFD, then drops the combining marks. For example, "é" becomes "e".
		return Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(Normalizer.normalize(original, Normalizer.Form.NFD)).replaceAll("");
	}
}
