/*
 * Guesses the character encoding of a file stream with juniversalchardet's UniversalDetector. It
 * reads 4 KB chunks until the detector is confident or the stream ends.
 */
package com.bridalio.util;

import java.io.FileInputStream;
import java.io.IOException;

import org.mozilla.universalchardet.UniversalDetector;

public class FileUtils {
	public static String getEncodingFile(FileInputStream fileInputStream) throws IOException {
		byte[] buf = new byte[4096];

		UniversalDetector detector = new UniversalDetector(null);

		int nread;
		while ((nread = fileInputStream.read(buf)) > 0 && !detector.isDone()) {
			detector.handleData(buf, 0, nread);
		}
		detector.dataEnd();

		// Null when no charset was detected. The stream is left partly read and open.
		String encoding = detector.getDetectedCharset();
		if (encoding != null) {
			CLog.i("", "Detected encoding = " + encoding);
		} else {
			CLog.i("", "No encoding detected.");
		}
		detector.reset();
		return encoding;
	}

}
