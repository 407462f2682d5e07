/*
 * Two small file helpers: a check that external storage is mounted for reading and writing, and a
 * writer that stores text as UTF-8.
 */
package com.belrimex.szcity.util.FileUtil;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

	/**
	 * 是否插入了可读写的 SD 卡
	 */
	public static boolean isHasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Writes text to file as UTF-8, replacing what was there and creating missing parent folders.
	 */
	public static void writeTextFile(File file, String text) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// The result of mkdirs is ignored. If the folder is still missing, the
			// FileOutputStream below throws.
			dir.mkdirs();
		}
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			out.write(text);
		} finally {
			// Closing in finally releases the file even when the write throws, and the close also
			// flushes the encoder's buffered bytes.
			out.close();
		}
	}
}
