/*
 * A File subclass with static helpers that total directory sizes recursively and instance methods
 * that copy, move or delete a directory tree. Copying walks the tree in setDir, recreating
 * subdirectories and writing each file through EzFile.outputFile; moving copies and then deletes
 * the source tree with deleteAll.
 */
package org.brarora.common.ez;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.brarora.common.log.Log;

public class EzDirectory extends File {
	
	private String _userId;
	
	public EzDirectory () {
		super("");
	}
	
	public EzDirectory(String filePath) {
		super(filePath);
	}
	
	public EzDirectory(File file) {
		this(file.getPath());
	}
	
	
	public EzDirectory(String path,String name) {
		super(path,name);
	}
	
	public EzDirectory(File dir, String name) {
		super(dir,name);
	}
	
	public static long getAllDirKSize(String path) {
		return getAllDirKSize(new File(path));
	}
	
	public static long getAllDirKSize(File dir) {
		return getAllDirKSize(dir,0);
	}
	
	/**
	 * Sums the direct children, recursing into subdirectories through getDirSize, then adds
	 * nowSize and divides by 1000 with truncation; 2500 bytes with nowSize 0 gives 2. A path that
	 * cannot be listed returns nowSize undivided.
	 */
	private static long getAllDirKSize(File dir, long nowSize) {
		
		File[] files = dir.listFiles();
		if (files == null) {
			return nowSize;
		}
		long dirSize = 0;
		for(int i=0; i < files.length; i++) {
			File file = files[i];
			long size = file.length();
			if (file.isDirectory()) {
				size = getDirSize(file);
			}
			dirSize += size;
		}
		
		nowSize+=dirSize;
		nowSize /= 1000;
		Log.debug(dir.getName()+" : "+dirSize+"[B]");
		return nowSize;
	}
	
	/**
	 * Recursive byte total of all plain files below dir; a path that cannot be listed counts as 0,
	 * and directory entries contribute their children's sum, not their own length.
	 */
	public static long getDirSize(File dir) {
		
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		long dirSize = 0;
		for(int i=0;i<files.length;i++) {
			File file = files[i];
			long size = file.length();
			if (file.isDirectory()) {
				size = getDirSize(file);
			}
			dirSize += size;
		}
		
		Log.debug(dir.getName()+" : "+dirSize+"[B]");
		return dirSize;
	}
	
	/**
	 * Kilobytes as bytes over 1000, truncated, so 999 bytes gives 0.
	 */
	public static long getDirKSize(File dir) {
		
		long size = getDirSize(dir);
		size /= 1000;
		return size;
	}
	
	public String getUserId() {
		return _userId;
	}
	public void setUserId(String userId) {
		_userId = userId;
	}
	
	
	public static String getAbsoluteFilePath(String path,String name) {
		
		File file = new File(path,name);
		return file.getPath();
	}
	
	public void moveDir(File store) throws IOException {
		
		// The copy lands in a child of store named after this directory, so moving /a/b to /c
		// fills /c/b.
		File targetDir = new File(store,getName());
		if (!targetDir.exists())  {
			targetDir.mkdirs();
		}
		setDir(this,targetDir);
		// Reached only after setDir returns, so an IOException during copying leaves the source in
		// place.
		this.deleteAll();
	}
	public void copyDir(File store) throws IOException {
		
		File targetDir = new File(store,getName());
		if (!targetDir.exists())  {
			targetDir.mkdirs();
		}
		setDir(this,targetDir);
	}
	
	private void setDir(File source, File target) throws FileNotFoundException, IOException {
		
		if (!target.exists()) {
			target.mkdirs();
		}
		
		File[] files = source.listFiles();
		if (files == null) {
			return;
		}
		
		for (int i=0;i<files.length;i++) {
			
			File sourceContents = files[i];
			
			if (sourceContents.isDirectory()) {
				
				String sourceName = sourceContents.getName();
				setDir(sourceContents,new File(target,sourceName)) ;
			} else { //ファイル
			
				String fileName = sourceContents.getName();
				
				EzFile.outputFile(new FileInputStream(sourceContents), new File(target,fileName));
			}
		}
		
	}
	
	public boolean deleteAll() {
		
		// A plain file is deleted directly; anything else goes through the recursive delete, which
		// returns false for a path it cannot list.
		if (isFile()) {
			return delete();
		} else {
			return deleteAll(this);
		}
	}
	
	private boolean deleteAll(File dir) 
	{
		String[] fileNames = dir.list();
		if (fileNames == null) {
			return false;
		}
		
		for (int i=0;i<fileNames.length;i++) {
			
			File file = new File(dir,fileNames[i]);
			
			if (file.isFile()) {
				
				file.delete();
				
			} else if (file.isDirectory()) {
				
				deleteAll(file);
			}
		}
		// Reports only whether dir itself was removed; a child left behind keeps dir non-empty, so
		// this returns false.
		return dir.delete();
	}
}
