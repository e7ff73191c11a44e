package com.EvbeDor.task_ender;

import android.provider.BaseColumns;

//Constants that represent the table name and its attributes
public interface Constants extends BaseColumns {
	/**
	 * Table and column names used by the ignore list queries. BaseColumns supplies _ID.
	 */
	String TABLE_NAME = "events";
	String PackageName = "packagenamedb";
}
