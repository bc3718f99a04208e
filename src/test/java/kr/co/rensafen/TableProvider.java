package kr.co.rensafen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A phone's content provider (address book, media store) for the tests, registered with
 * ShadowContentResolver.registerProviderInternal: a query gets the rows of the first table whose
 * path part its URI's path contains ("" for any path), as Android answers it: a number after the part
 * (contacts/7, phone_lookup/NUMBER) picks the rows whose first column holds it (numbers compared as
 * PhoneNumberUtils does), a selection "column = ?" the rows whose column holds the argument, and the
 * cursor has the projection's columns (null where the table has none); other calls change nothing.
 */
public class TableProvider extends ContentProvider {
	private final List<Object[]> tables = new ArrayList<Object[]>();

	/** The columns and rows that queries of URIs whose path contains part get. */
	public TableProvider table(String part, String[] columns, Object[]... rows) {
		tables.add(new Object[] { part, columns, rows });
		return this;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		for (Object[] table : tables) {
			String part = (String) table[0];
			if (uri.getPath().contains(part)) {
				List<String> columns = Arrays.asList((String[]) table[1]);
				// contacts/7, phone_lookup/+12125550123: the rows whose first column holds that number
				String key = uri.getPath().endsWith(part) || !PhoneNumberUtils.isGlobalPhoneNumber(uri.getLastPathSegment()) ? null
						: uri.getLastPathSegment();
				// "contact_id = ?": the rows whose column holds the argument
				int where = selection != null && selection.matches("\\w+ ?= ?\\?") ? columns.indexOf(selection.split("=")[0].trim()) : -1;
				MatrixCursor c = new MatrixCursor(projection != null ? projection : (String[]) table[1]);
				for (Object[] row : (Object[][]) table[2]) {
					if ((key == null || PhoneNumberUtils.compare(String.valueOf(row[0]), key)) && (where < 0 || String.valueOf(row[where]).equals(args[0]))) {
						Object[] values = new Object[c.getColumnCount()];
						for (int i = 0; i < values.length; i++) {
							values[i] = columns.contains(c.getColumnName(i)) ? row[columns.indexOf(c.getColumnName(i))] : null;
						}
						c.addRow(values);
					}
				}
				return c;
			}
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
