/*
 * Static logging helpers that send each message to Android logcat when the application reports
 * debug mode, and append it to a dated text file when it reports the logcat flag. The two checks
 * are independent, so a message can go to both, one or neither. getFormatMsg joins arguments for
 * the console, while getFormatMsgLog adds a timestamp prefix for the file. fileUils resolves a
 * per-day folder under the app storage path, creates the file on first use and appends one line
 * per call. The remaining methods locate older day folders and collect log or zip files from them.
 */
package com.app.lib.utils;

import android.util.Log;

import com.app.lib.CustomizeApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

/**
 * 
 * @desc 日志整理工具 可使用开关控制日志的开/关
 * 
 */
public class LogUtils {
	public static String baseDir = "log";
	/**
	 * formatter stamps each file line and formatter1 names the day folder; SimpleDateFormat is not
	 * thread-safe, and every method here that uses these two is static synchronized, so they share
	 * one class lock.
	 */
	public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	/**
	 * Appended to "LogCat" to form the file name; with the empty default each day's file is
	 * LogCat.txt.
	 */
	public static String filename = "";

	public static boolean isDebug() {
		return CustomizeApplication.getInstance().isDebug();
	}
	public static boolean isLogCat() {
		return CustomizeApplication.getInstance().isLogCat();
	}

	public static boolean isSendSocket;
	/** isDebug() 控制控制台输出，isLogCat() 控制写入日志文件 */
	public static void i(String tag, String msg) {
		if (isDebug()) {
			if (msg != null)
				Log.i(tag, msg);
		}
		if ( isLogCat()) {
			if (msg != null)
				fileUils(getFormatMsgLog(msg));
		}
	}

	public static void i(String tag, Object... msgs) {
		if (isDebug()){
			// Unlike the String overloads, this one logs even when msgs is null, since
			// getFormatMsg turns null into an empty string.
			Log.i(tag, getFormatMsg(msgs));
		}
		if (isLogCat()) {
			if (msgs != null)
				fileUils(getFormatMsgLog(msgs));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug()) {
			if (msg != null)
				Log.d(tag, msg);
		}
		if (isLogCat()) {
			if (msg != null)
				fileUils(getFormatMsgLog(msg));
		}
	}

	public static void d(String tag, Object... msgs) {
		if (isDebug())
		Log.d(tag, getFormatMsg(msgs));
		if (isLogCat()) {
			if (msgs != null)
				fileUils(getFormatMsgLog(msgs));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug()) {
			if (msg != null)
				Log.e(tag, msg);
		}
		if (isLogCat()) {
			if (msg != null)
				fileUils(getFormatMsgLog(msg));
		}
	}

	public static void e(String tag, Object... msgs) {
		if (isDebug())
			Log.e(tag, getFormatMsg(msgs));
		if (isLogCat()) {
			if (msgs != null)
				fileUils(getFormatMsgLog(msgs));
		}
	}

	public static void d(String msg) {
		if (isDebug()) {
			if (msg != null)
				Log.d("debug", msg);
		}
		if (isLogCat()) {
			if (msg != null)
				fileUils(getFormatMsgLog(msg));
		}
	}
	/** 只写日志文件 */
	public static void f(String tag, Object... msgs) {

		// Writes regardless of isLogCat, skipping only a null argument array.
		if (msgs != null) {
			fileUils(getFormatMsgLog(msgs));
		}
	}
	/** 追加写入当天 日期-LogCat 目录下的 LogCat 文件 */
	public static synchronized void fileUils(String msg) {
		Date curDate = new Date(System.currentTimeMillis());
		// A new folder starts each calendar day, named from formatter1 plus "-LogCat".
		String putdir = formatter1.format(curDate) + "-LogCat";
		String dir = Tools.sapi_GetStoragePath(CustomizeApplication
				.getInstance().getApplicationContext(), baseDir + "/"
				+ putdir);
		File file = new File(dir, "LogCat" + filename + ".txt");

		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream f = null;
		try {
			// true opens the file in append mode, so earlier lines of the day are kept; the
			// writers are closed on every call, so each message is flushed before returning.
			f = new FileOutputStream(file, true);
			OutputStreamWriter w = new OutputStreamWriter(f, "utf-8");
			BufferedWriter bw = new BufferedWriter(w);
			bw.write(msg + "\n");
			bw.close();
			w.close();
			f.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failed write skips the closes above; the file is closed here either way.
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/** 拼接各参数，以 ",   " 间隔 */
	public static String getFormatMsg(Object[] objs) {
		if (objs == null || objs.length == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] == null) {
				continue;
			}
			sb.append(objs[i]);
			/** 不是最后一个就加分隔符 */
			if (i < objs.length - 1) {
				sb.append(",   ");
			}
		}
		return sb.toString();
	}
	/** 带 [时间] 前缀，参数以空格间隔，以 ";" 结尾 */
	public static synchronized String getFormatMsgLog(Object[] objs) {
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		if (objs == null || objs.length == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("["+date + "]  ");
		// Arguments ("a", 3) give "[time]  a 3 ;": a space between arguments and " ;" after the
		// last.
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] == null) {
				continue;
			}
			sb.append(objs[i]);
			/** 不是最后一个就加分隔符 */
			if (i < objs.length - 1) {
				sb.append(" ");
			}else{
				sb.append(" ;");
			}
		}
		return sb.toString();
	}
	/** 带 [时间] 前缀，以 ";" 结尾 */
	public static synchronized String getFormatMsgLog(String objs) {
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		if (objs == null || objs.length() == 0) {
			return "";
		}
		return "["+date + "]  "+objs+";";
	}
	
	//lastDay 天前的日志目录
	public static synchronized String dirPath(int lastDay){
		// 24L makes the product long: for lastDay 30 it is 2,592,000,000 ms, more than an int can
		// hold.
		Date curDate = new Date(System.currentTimeMillis()-lastDay*24L*1000*60*60);
		String dirname = formatter1.format(curDate) + "-LogCat";
		return Tools.sapi_GetStoragePath(CustomizeApplication
				.getInstance().getApplicationContext(), baseDir + "/"
				+ dirname);
	}
	
	public static LinkedList<File> listLinkedFiles(String strPath,String suffix) {
        LinkedList<File> list = new LinkedList<File>();  
		File dir = new File(strPath);
		File[] file = dir.listFiles();
		// listFiles returns null when the path is not a readable directory; an empty list is
		// returned in that case.
		if (file == null) {
			return list;
		}
		for (int i = 0; i < file.length; i++) {
			if (!file[i].isDirectory()) {
				if (file[i].getName().endsWith("."+suffix)) {
					list.add(file[i]);
				}
			}
		}
		return list;
	}
	
	public static ArrayList<File> listFiles(String strPath) {
		return LogUtils.refreshFileList(strPath);
	}

	public static  ArrayList<File> refreshFileList(String strPath) {
		ArrayList<File> filelist = new ArrayList<File>();
		File dir = new File(strPath);
		File[] files = dir.listFiles();
		// Unlike listLinkedFiles, an unreadable path yields null here, so callers and the
		// recursion must check, as the sub != null test does.
		if (files == null){
			filelist=null;
		}else{
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Recursion into subfolders collects zip files at any depth; the match is on the
				// lower-cased name ending in "zip", with or without a dot.
				ArrayList<File> sub = refreshFileList(files[i].getAbsolutePath());
				if (sub != null)
					filelist.addAll(sub);
			} else {
				String str = files[i].getName().toLowerCase();
				if (str.endsWith("zip")) {
					filelist.add(files[i]);
				}
			}

		}
		}
		return filelist;
	}
}
