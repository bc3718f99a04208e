// Stand-in for the ad widget library's tab configurator (outside library, not served): the entry
// type of one tab that TabBar lists.
package kr.co.madsmart.widget;

public class TabConfigurator {
	public static class TabEntry {
		public final String label;

		public TabEntry(String label) {
			this.label = label;
		}
	}
}
