/*
 * Wraps one table name and an open SQLiteDatabase owned by the caller. Parallel column and value
 * arrays become ContentValues for insert and update, and query rows become lists of strings.
 * Where-clauses go to SQLite as they are, with no bound arguments, so any quoting is up to the
 * caller.
 */
package com.belrivia.obretra.reusables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of the local database. Values are stored and read back as text; a column left
 * unset reads as null.
 */
public class SmartTable {

	private final SQLiteDatabase db;
	private final String tableName;

	public SmartTable(SQLiteDatabase db, String tableName) {
		this.db = db;
		this.tableName = tableName;
	}

	public long insertRow(String[] columns, String[] values) {
		// insert returns the new rowid, or -1 when SQLite rejects the row; the error is logged,
		// not thrown.
		return db.insert(tableName, null, toValues(columns, values));
	}

	/**
	 * whereClause is used as it is given, without arguments.
	 */
	public int updateRow(String[] columns, String[] values, String whereClause) {
		return db.update(tableName, toValues(columns, values), whereClause, null);
	}

	public int deleteRow(String whereClause) {
		// Returns the number of rows removed, 0 when none match.
		return db.delete(tableName, whereClause, null);
	}

	public void truncateTable() {
		// A null where-clause deletes every row, while the table and its schema remain.
		db.delete(tableName, null, null);
	}

	/**
	 * Returns one list per row, with the columns in select order. Statements that return no rows,
	 * such as DELETE, are carried out as well.
	 */
	public List<List<String>> readRowSQL(String sql, String[] selectionArgs) {
		List<List<String>> rows = new ArrayList<List<String>>();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				List<String> row = new ArrayList<String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// getString turns numbers into text and gives null for a NULL cell, so an
					// unset column arrives as null in its row list.
					row.add(cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	private static ContentValues toValues(String[] columns, String[] values) {
		ContentValues contentValues = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			// Column names are trimmed, so " name" and "name" are the same column. values must be
			// at least as long as columns, or the loop throws ArrayIndexOutOfBoundsException;
			// extra values are ignored.
			contentValues.put(columns[i].trim(), values[i]);
		}
		return contentValues;
	}
}
