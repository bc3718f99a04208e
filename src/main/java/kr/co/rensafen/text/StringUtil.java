/*
 * Provides two string helpers: a split on any character from a separator set that keeps empty
 * fields, and an ASCII check.
 */
package kr.co.rensafen.text;

import java.util.Vector;

public class StringUtil {
	/**
	 * Each character of separator is a delimiter, and empty fields are kept: split("a,,b", ",")
	 * gives "a", "", "b", and split("a,", ",") gives "a", "".
	 */
	public static String[] split(String original,String separator) {

		Vector nodes = new Vector(10);

		// Parse nodes into vector

		int index = original.length();

		for( int i = 0; i < index; i++ ) {

			if ( separator.indexOf( original.charAt(i)) != -1 ) {

				nodes.addElement( new Integer(i));

			}

		}

		// Create split string array

		int maxSize = nodes.size();

		// k delimiter positions always yield k + 1 parts, and no delimiters return the whole
		// string as the single element.
		String[] parts = new String[ maxSize + 1 ];

		if( maxSize != 0 ) {

			parts[0] = original.substring( 0, ((Integer)nodes.elementAt(0)).intValue());

			int i=1;

			for( ; i < maxSize; i++ ) {

				parts[i] = original.substring(

				((Integer)nodes.elementAt( i-1 )).intValue() + 1,       ((Integer)nodes.elementAt(i)).intValue());

			}

			int start = ((Integer)nodes.elementAt(i-1)).intValue();

			// Text after the last delimiter becomes the final part, or "" when the delimiter ends
			// the string.
			parts[i] = (start+1<original.length())?original.substring( start + 1 ):"";
		}
		else {
			parts[0] = original;
		}
		return parts;
	}
	
	/**
	 * Returns true for null or empty input, and false at the first character above 127.
	 */
	public static boolean isAscii(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if(str.charAt(i) < 0 || str.charAt(i) > 127 ) {
				return false;
			}
		}
		return true;
	}

}
