// Stand-in for the phone's call log (a device part): a ContentProvider for CallLog.AUTHORITY over an
// in-memory SQLite table with the columns that MyBarChart reads. It is not in the manifest: a run or
// a test registers it with Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY).
package calllog;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog.Calls;

public class CallLogProvider extends ContentProvider {
	private static final String TABLE = "calls";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + TABLE + " (" + Calls._ID + " INTEGER PRIMARY KEY, " + Calls.TYPE + " INTEGER, "
				+ Calls.DURATION + " INTEGER, " + Calls.DATE + " INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and always reports 0 rows, whereas the platform's call log removes the
		// matching calls.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
