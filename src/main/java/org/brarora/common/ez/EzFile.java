/*
 * A File that can write text in a chosen encoding, copy a stream into a file, strip an extension
 * from a name and report whether its modification time has changed. The baseline for that check
 * lives in the instance, so two EzFile objects for one path track changes separately.
 */
package org.brarora.common.ez;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 入出力と更新確認の機能を持つファイル
 */
public class EzFile extends File {

	/** 最後に確認した更新時刻 */
	private long _lastModified = lastModified();

	public EzFile() {
		this("");
	}

	public EzFile(String path) {
		super(path);
	}

	public EzFile(File file) {
		this(file.getPath());
	}

	public EzFile(String parent, String name) {
		super(parent, name);
	}

	public EzFile(File parent, String name) {
		super(parent, name);
	}

	/**
	 * 文字列を指定の文字コードでこのファイルに書き出します。
	 */
	public void output(String text, String encoding) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(this), encoding);
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	/**
	 * ストリームの内容をファイルに書き出し、両方を閉じます。
	 */
	public static void outputFile(InputStream stream, File file) throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int count;
			while ((count = stream.read(buf)) != -1) {
				out.write(buf, 0, count);
			}
		} finally {
			// The nested finally closes the output even if closing the input throws. The input is
			// still closed if the output file could not be opened.
			try { stream.close(); } finally { if (out != null) out.close(); }
		}
	}

	/**
	 * 拡張子を除いたファイル名 ("page.html" → "page")
	 */
	public static String getNoExtensionName(String name) {
		int index = name.lastIndexOf('.');
		// Cuts at the last dot, so "a.tar.gz" gives "a.tar" and ".profile" gives an empty string.
		if (index == -1) return name;
		return name.substring(0, index);
	}

	/**
	 * 生成時、または最後に true を返した時から更新時刻が変わった時 true
	 */
	public boolean isModified() {
		// File.lastModified returns 0 for a missing file, so creating or deleting the file also
		// counts as a change.
		long modified = lastModified();
		if (modified == _lastModified) return false;
		_lastModified = modified;
		return true;
	}
}
