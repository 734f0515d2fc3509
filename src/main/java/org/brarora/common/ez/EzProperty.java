package org.brarora.common.ez;

import java.io.File;

/**
 * システム依存の区切り文字
 */
public class EzProperty {

	/** 改行文字 */
	public static final String LS = System.getProperty("line.separator");

	/** ファイル区切り文字 */
	public static final String FS = File.separator;
}
