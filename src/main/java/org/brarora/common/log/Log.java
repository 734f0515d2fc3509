/*
 * Static wrappers over standard output and standard error. Action and exception logging can also
 * echo to standard output and append one line to a UTF-8 file in the temp folder.
 */
package org.brarora.common.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * 標準出力、標準エラー出力とログファイルへの出力を行います。<br>
 * ログファイル(action.log, exception.log)はシステムプロパティ java.io.tmpdir のフォルダに追記します。
 */
public class Log {

	private Log() {
	}

	public static void out(Object log) {
		System.out.println(log);
	}

	public static void debug(Object log) {
		System.out.println(log);
	}

	public static void error(Object log) {
		System.err.println(log);
	}

	public static void action(Object log, boolean out, boolean file) {
		write("action.log", log, out, file);
	}

	public static void exception(Object log, boolean out, boolean file) {
		write("exception.log", log, out, file);
	}

	/**
	 * 使用メモリと総メモリをKB単位で返します。例) 12345KB/65536KB
	 * @return メモリ情報
	 */
	public static String getMemory() {
		Runtime runtime = Runtime.getRuntime();
		long total = runtime.totalMemory() / 1024;
		// Free memory is converted to KB on its own before subtracting. With a total of 65536 KB
		// and 53191 KB free, the result is "12345KB/65536KB".
		long used = total - runtime.freeMemory() / 1024;
		return used + "KB/" + total + "KB";
	}

	/**
	 * The class-level lock serializes every append. The file is opened in append mode and closed
	 * on each call, and an IOException is only printed to standard error, never thrown.
	 */
	private static synchronized void write(String fileName, Object log, boolean out, boolean file) {
		if (out) {
			out(log);
		}
		if (!file) {
			return;
		}
		File logFile = new File(System.getProperty("java.io.tmpdir"), fileName);
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8"));
			writer.println(log);
		} catch (IOException e) {
			error(e);
		} finally {
			if (writer != null) writer.close();
		}
	}
}
