package kr.co.rensafen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone's content provider (address book, media store) for the tests, registered with
 * ShadowContentResolver.registerProviderInternal: a query gets the rows of the first table whose
 * path part its URI's path contains ("" for any path); other calls change nothing.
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
			if (uri.getPath().contains((String) table[0])) {
				MatrixCursor c = new MatrixCursor((String[]) table[1]);
				for (Object[] row : (Object[][]) table[2]) {
					c.addRow(row);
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
