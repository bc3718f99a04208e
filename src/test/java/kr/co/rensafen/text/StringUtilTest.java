/*
 * Checks that StringUtil.split treats each character of its second argument as a separator.
 */
package kr.co.rensafen.text;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilTest {
	@Test
	public void splitsOnEachSeparatorCharAndKeepsEmptyFields() {
		// Both ';' and ',' split, and the two commas leave two empty fields, the trailing one
		// included.
		assertArrayEquals(new String[] { "a", "b", "", "" }, StringUtil.split("a;b,,", ",;"));
		assertArrayEquals(new String[] { "abc" }, StringUtil.split("abc", ","));
	}
}
