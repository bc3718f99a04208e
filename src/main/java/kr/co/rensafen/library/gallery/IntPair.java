/*
 * Holds two mutable int values that the constructor sets together.
 */
package kr.co.rensafen.library.gallery;

public class IntPair {
	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
	public int first;
	public int second;
}
