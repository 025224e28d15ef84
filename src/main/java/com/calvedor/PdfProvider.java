/*
 * Serves PDF files from the TYDaily folder on external storage through content URIs. getUri builds
 * a URI from a file's name. openFile maps any URI back to that folder using just the last name in
 * its path. Files always open read-only, whatever mode is asked. getType reports a PDF for every
 * URI, and query, insert, delete and update change and return nothing.
 */
package com.calvedor;

import java.io.File;
import java.io.FileNotFoundException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

/**
 * Lends a downloaded paper (TYDaily/<date>.pdf, the folder OldNewsActivity downloads into) read-only
 * to the PDF viewer MyDownloadActivity starts, as content://com.TYDaily.pdf/<file name>: Android 7+
 * refuses to hand out a file:// address.
 */
public class PdfProvider extends ContentProvider {
	public static final String AUTHORITY = "com.TYDaily.pdf";

	public static Uri getUri(File file) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(file.getName()).build();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// only the name is taken from the address, so the file stays inside the download folder
		File file = new File(Environment.getExternalStorageDirectory() + "/TYDaily",
				new File(uri.getPath()).getName());
		// A missing file makes open throw FileNotFoundException back to the caller.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/pdf";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
