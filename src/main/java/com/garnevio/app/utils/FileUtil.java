/*
 * Small file helpers, none of which throws. The mkdirs and delete results are ignored, and
 * saveFile prints an IOException and still returns the file, so callers cannot tell from the
 * return value whether anything was written.
 */
package com.garnevio.app.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * 在 SD 卡上创建目录（连同上级目录）
	 */
	public static File creatSDDir(String dirName) {
		File dir = new File(dirName);
		// The result is ignored, so the returned File may name a directory that does not exist.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 删除文件，不抛出异常
	 */
	public static void deleteQuietly(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * 把图片以 JPEG 写入文件，返回该文件
	 */
	public static File saveFile(File file, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// 100 is the highest JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the stream is released even when writing failed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
