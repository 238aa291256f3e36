/*
 * Manages one shared SQLite database file through a static handle, and makes sure its two tables
 * exist each time the handle is fetched. getSQLiteDatabaseSD discards a closed handle, reopens the
 * file at the path IOUtil gives, and runs create-if-missing statements. closeDb closes the handle
 * and clears the field, so the next fetch reopens the file. Open failures come back as null rather
 * than as exceptions, so callers must check the result.
 */
package quavaren.so.account.android.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import sobase.rtiai.util.io.IOUtil;

public class DBHelper {
	public static final String DBNAME = "accountInfo32.db"; // 数据库文件名
	/**
	 * Null whenever no database is open. It is shared by every caller through static access, with
	 * no locking around it.
	 */
	public static SQLiteDatabase sddatabase = null;
	
	//存储表名
	public static String mClassTableName = "u_accountClassInfo";//分类表
	public static String mTypeTableName = "u_accountTypeInfo";//子类表
	
	//创建表
	private static void createTable(SQLiteDatabase sddatabase) {
		if (sddatabase != null) {
			// Both tables use MID as the primary key. The type table also stores ClassID and
			// ClassName on each row, so a class name is copied into every type row that refers to
			// it.
			sddatabase.execSQL("create table if not exists "
					+ mClassTableName
					+ " (MID integer,Title text,Info text,Remark text,Type integer,Status integer,Flag integer,IsUp integer,primary key('MID'))");
			
			sddatabase.execSQL("create table if not exists "+mTypeTableName+" (MID integer,Title text,Info text,Remark text,Type integer,Status integer,ClassID integer,ClassName text,Flag integer,IsUp integer,primary key('MID'))");
		}
	}
	
	// 删除表
	public static void dropTable(SQLiteDatabase sddatabase) {
		if (sddatabase != null) {
			sddatabase.execSQL("drop table if exists " + mTypeTableName + " ");
			sddatabase.execSQL("drop table if exists " + mClassTableName + " ");
		}
	}
	
	/**
	 * 打开或创建一个数据库文件
	 * @param fileName
	 * @return
	 */
	public static SQLiteDatabase openOrCreateDatabase(String fileName) {
		SQLiteDatabase database = null;
		try {
			// 获取数据库地址
			File file = IOUtil.getDatabasePath(fileName);
			if (file != null) {
				database = SQLiteDatabase.openOrCreateDatabase(
						IOUtil.getDatabasePath(fileName), null);
			}
		} catch (Exception e) {
			// Any exception, including one from IOUtil, turns into a null return instead of
			// reaching the caller.
			database = null;
		}
		return database;
	}
	
	/**
	 * 关闭数据库
	 */
	public static void closeDb() {
		try {
			if (sddatabase != null) {
				sddatabase.close();
			}
		}
		catch (Exception e) {
			;
		}
		// The field is cleared even if close throws, so the next getSQLiteDatabaseSD opens a fresh
		// handle.
		sddatabase = null;
	}
	
	/**
	 * 获取数据库实例
	 * @param context
	 * @return
	 */
	public static SQLiteDatabase getSQLiteDatabaseSD(Context context) {
		// A handle closed elsewhere is dropped here, so a closed database is never returned.
		if (sddatabase != null && !sddatabase.isOpen()) {// 当数据库没打开时
			sddatabase = null;
		}
		if (sddatabase == null) {
			sddatabase = openOrCreateDatabase(DBNAME);
			if (sddatabase != null && !sddatabase.isOpen()) {
				sddatabase = null;
			}
		}
		if(sddatabase != null){
			// The create statements use "if not exists", so running them on every fetch leaves
			// existing tables and their rows as they are.
			createTable(sddatabase);//创建表
		}
		return sddatabase;
	}
}
