/*
 * Builds the app's folders under one root on external storage and offers small stream helpers.
 * Each path getter builds a path that ends in a separator and creates a ".nomedia" subfolder
 * through setNoMediaPath. It then creates the folder itself if it is missing and returns the path,
 * so callers can append a file name directly.
 */
package com.melritix.app.version;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {
	
	// 存储文件夹
	private final static String ROOTFOLD = "MelriTix_WiFi";
	/**
	 * Computed once when the class loads; only getCrashLogPath uses it, while the other getters
	 * read the storage directory on each call.
	 */
	private final static String ROOT_PATH = Environment.getExternalStorageDirectory().toString() + File.separator
			+ ROOTFOLD + File.separator;

	private static final int BUFFER_SIZE = 4096;

	/**
	 * Reads the whole file into memory; returns null for null input or on a read error such as a
	 * missing file.
	 */
	public static byte[] getBytesFromFile(File f) {
		if (f == null) {
			return null;
		}
		try {
			FileInputStream stream = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1024];
			int n;
			while ((n = stream.read(b)) != -1) {
				out.write(b, 0, n);
			}
			stream.close();
			out.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Neither stream is closed here, so the caller owns both. Example: a 10000-byte stream is read
	 * in pieces of up to 4096 bytes and the method returns 10000.
	 */
	public static long copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long count = 0;
		int n = 0;

		while ((n = is.read(buffer)) != -1) {
			os.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static String getWelcomePicDataPath() {
		String WELCOMEPIC_DATA_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + ROOTFOLD + File.separator + "welcomePicdata" + File.separator;
		// mkdirs on the ".nomedia" subfolder also creates this folder, so the check below usually
		// finds it already there.
		setNoMediaPath(WELCOMEPIC_DATA_PATH);
		File mWPic = new File(WELCOMEPIC_DATA_PATH);
		if (!mWPic.isDirectory()) {
			mWPic.mkdirs();
		}
		return WELCOMEPIC_DATA_PATH;
	}

	public static String getLocalFilePath(){
		String localFilePath = Environment.getExternalStorageDirectory().toString() + File.separator + ROOTFOLD + File.separator + "localFile" + File.separator;
		setNoMediaPath(localFilePath);
		File mPic = new File(localFilePath);
		if (!mPic.isDirectory()) {
			mPic.mkdirs();
		}
		return localFilePath;
	}

	public static String getLCZNLocalFilePath(){
		String localFilePath = Environment.getExternalStorageDirectory().toString() + File.separator + ROOTFOLD + File.separator;
		setNoMediaPath(localFilePath);
		File mPic = new File(localFilePath);
		if (!mPic.isDirectory()) {
			mPic.mkdirs();
		}
		return localFilePath;
	}

	public static String getSavePath(){
		String SavePicPath = Environment.getExternalStorageDirectory().toString() + File.separator + ROOTFOLD + File.separator + "ImageSave" + File.separator;
		setNoMediaPath(SavePicPath);
		File mPic = new File(SavePicPath);
		if (!mPic.isDirectory()) {
			mPic.mkdirs();
		}
		return SavePicPath;
	}
	public static String getImgPath(){
		String ImagePath = Environment.getExternalStorageDirectory().toString() + File.separator + ROOTFOLD + File.separator + "ImagePath" + File.separator;
		setNoMediaPath(ImagePath);
		File mPic = new File(ImagePath);
		if (!mPic.isDirectory()) {
			mPic.mkdirs();
		}
		return ImagePath;
	}
	public static String getTempPath(){
		String TempPath = Environment.getExternalStorageDirectory().toString() + File.separator + ROOTFOLD + File.separator + "TempPath" + File.separator;
		setNoMediaPath(TempPath);
		File mPic = new File(TempPath);
		if (!mPic.isDirectory()) {
			mPic.mkdirs();
		}
		return TempPath;
	}

	public static String getCrashLogPath(){
		String crashLogPath = ROOT_PATH + "Crash" + File.separator;
		setNoMediaPath(crashLogPath);
		File mPic = new File(crashLogPath);
		if (!mPic.isDirectory()) {
			mPic.mkdirs();
		}
		return crashLogPath;
	}

	/**
	 * mPath must end with a separator, as every caller's path does, or ".nomedia" would be joined
	 * to the last folder name.
	 */
	public static String setNoMediaPath(String mPath) {
		String PATH = mPath + ".nomedia/";
		File mPic = new File(PATH);
		if (!mPic.isDirectory()) {
			mPic.mkdirs();
		}
		return PATH;
	}

	public static String getFilePrefix(String name){
		File file = new File(name);
		String fileName = file.getName();
		// Returns the text after the last dot of the file name: "dir/app.v2.apk" gives "apk"; with
		// no dot, lastIndexOf gives −1 and the whole name comes back.
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}
}
