/*
 * Pairs an integer id with one boolean flag, both public and mutable.
 */
package kr.co.rensafen.social.ui.data;

public class IdAndFlag {
		public int id;
		public boolean flag;
		
		public IdAndFlag(int id, boolean flag) {
			this.id = id;
			this.flag = flag;
		}	
}
