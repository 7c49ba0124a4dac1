/*
 * Serves the app's media queries from one file that a test chooses: holds records the path and
 * registers this provider under the MediaStore authority. query then answers every URI with one
 * row whose DATA column is that path, while the other operations store nothing. photo writes the
 * image for holds to use, so tests call photo and then holds before the app asks.
 */
package com.obretra.patientportal;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone's gallery: every picture it is asked for is the one file it holds. */
public class Gallery extends ContentProvider {

	/**
	 * Static and shared by every query; it stays null until holds is called.
	 */
	private static String path;

	/** Puts the file in the phone's gallery, in place of what it held. */
	public static void holds(File photo) {
		path = photo.getPath();
		// Registering under MediaStore.AUTHORITY routes the app's media lookups through the
		// resolver to this class.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/** A picture in the app's cache: a square of the given size, in the format that its name ends with. */
	public static File photo(String name, int size) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// The format is the text after the last dot, so "knee.jpg" gives "jpg"; a name with no dot
		// passes the whole name as the format.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), name.substring(name.lastIndexOf('.') + 1), file);
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Projection, selection and sort are ignored; the only column is DATA.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { path });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Nothing is stored; the id 1 is appended to the given URI.
		return ContentUris.withAppendedId(uri, 1);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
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
