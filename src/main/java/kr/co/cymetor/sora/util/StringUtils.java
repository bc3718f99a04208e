/*
 * Converts between comma-separated strings and String or int arrays.
 */
package kr.co.cymetor.sora.util;

public final class StringUtils {

	public static String[] convertString2Array(String string)
	{
		// String.split drops trailing empty entries, so "a,b," gives two elements, while "" gives
		// one empty element.
		return string.split(",");
	}

	public static String convertArray2String(String[] strArray)
	{
		return convertArray2String(strArray, ",");
	}

	public static String convertArray2String(String[] strArray, String sep)
	{
		String strRet = "";

		for (int i = 0; i < strArray.length; i++)
		{
			// A separator is added only once strRet is nonempty, so leading empty elements vanish:
			// {"", "b"} gives "b", not ",b".
			strRet += (strRet.length() > 0 ? sep : "") + strArray[i];
		}

		return strRet;
	}
	
	public static String convertArray2String(int[] intArray)
	{
		String strRet = "";
		
		for(int i : intArray) {
			// For {1,2,3} this builds "1", then "1,2", then "1,2,3".
			strRet += (strRet == "" ? "" : ",") + Integer.toString(i);
		}
		
		return strRet;
	}
	
	public static int[] convertString2ArrayInt(String codec)
	{
		String[] strBuff = codec.split(",");
		
		int[] intArray = new int[strBuff.length];
		for(int i=0; i < strBuff.length; i++) {
			// parseInt rejects spaces and empty pieces, so "1, 2" or "" throws
			// NumberFormatException.
			intArray[i] =  Integer.parseInt(strBuff[i]);
		}
		
		return intArray;
	}

	public static String[] conertString2Array(String string)
	{
		return string.split(",");
	}
}
