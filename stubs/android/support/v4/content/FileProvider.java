// A plain stand-in for android.support.v4.content.FileProvider (support library), not the real thing.
// It reads no paths resource: it serves, read-only, the files under the app's files/ and external files/
// folders, the two roots res/xml/ml_file_paths.xml names, as content://<authority>/<root>/<path>.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FileProvider extends ContentProvider {

	private static File root(Context context, String name) {
		// Fixed roots here; the library reads roots and names from the paths XML in the provider's
		// meta-data.
		return "files".equals(name) ? context.getFilesDir() : "external_files".equals(name) ? context.getExternalFilesDir(null) : null;
	}

	public static Uri getUriForFile(Context context, String authority, File file) {
		try {
			String path = file.getCanonicalPath();
			for (String name : new String[] {"files", "external_files"}) {
				File dir = root(context, name);
				String rootPath = dir == null ? null : dir.getCanonicalPath() + File.separator;
				if (rootPath != null && path.startsWith(rootPath)) {
					return new Uri.Builder().scheme("content").authority(authority).appendPath(name)
							.appendEncodedPath(Uri.encode(path.substring(rootPath.length()), "/")).build();
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + file);
	}

	private File file(Uri uri) throws FileNotFoundException {
		List<String> segments = uri.getPathSegments();
		File dir = segments.isEmpty() ? null : root(getContext(), segments.get(0));
		if (dir != null) {
			try {
				File file = new File(dir, TextUtils.join(File.separator, segments.subList(1, segments.size()))).getCanonicalFile();
				if (file.getPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					return file;
				}
			} catch (IOException e) {
				// falls through: not a served file
			}
		}
		throw new FileNotFoundException(uri.toString());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Mode ignored: always read-only here, while the library opens in the requested mode.
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
		return type == null ? "application/octet-stream" : type;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Null here; the library returns a cursor with display name and size.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Throws here; the library deletes the file, returning 1 or 0.
		throw new UnsupportedOperationException("No external deletes");
	}
}
