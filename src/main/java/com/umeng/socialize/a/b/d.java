/*
 * Identifies an image format from the first two bytes of a byte array and returns its lowercase
 * name from m, using the int constants as indices into that array. Unknown signatures, empty input
 * and read failures all yield an empty string rather than null, and failures are logged through
 * Log.um.
 */
package com.umeng.socialize.a.b;

import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.UmengText;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class d {

		/** JPEG format. */
		public static final int a = 0;
		/** GIF format. */
		public static final int b = 1;
		/** PNG format. */
		public static final int c = 2;
		/** BMP format. */
		public static final int d = 3;
		/** PCX format. */
		public static final int e = 4;
		/** IFF format. */
		public static final int f = 5;
		/** RAS format. */
		public static final int g = 6;
		/** PBM format. */
		public static final int h = 7;
		/** PGM format. */
		public static final int i = 8;
		/** PPM format. */
		public static final int j = 9;
		/** PSD format. */
		public static final int k = 10;
		/** SWF format. */
		public static final int l = 11;

		/**
		 * The format names of the many supported image formats. The numerical constants for these
		 * are the array indices.
		 */
		public static final String[] m = {
				"jpeg", "gif", "png", "bmp", "pcx",
				"iff", "ras", "pbm", "pgm", "ppm", "psd", "swf"
				};
		public static String a(byte[] imageData) {
			InputStream bis = null;
			try {
				bis = new ByteArrayInputStream(imageData);
				// read yields -1 past the end, so an empty array falls through to the final else.
				// A single byte 0x0A still matches the pcx test, because -1 is below 6.
				int firstByte = bis.read();
				int secondByte = bis.read();
				if (firstByte == 'G' && secondByte == 'I') {
					return m[b];
				} else if (firstByte == 0x89 && secondByte == 'P') {
					return m[c];
				} else if (firstByte == 0xFF && secondByte == 0xD8) {
					return m[a];
				} else if (firstByte == 'B' && secondByte == 'M') {
					return m[d];
				} else if (firstByte == 0x0A && secondByte < 6) {
					return m[e];
				} else if (firstByte == 0x46 && secondByte == 0x4F) {
					return m[f];
				} else if (firstByte == 0x59 && secondByte == 0xA6) {
					return m[g];
				} else if (firstByte == 'P' && secondByte >= '1' && secondByte <= '6') {
					// Digits 1 to 6 map onto pbm, pgm and ppm twice over. For example, 'P' then
					// '5' gives index 5 and offset (5-1)%3 = 1, so id is i and the result is
					// "pgm".
					final int index = secondByte - '0';
					if (index >= 1 && index <= 6) {
						final int offset = (index - 1) % 3;
						final int id = (new int[] {h, i, j})[offset];
						return m[id];
					}
				} else if (firstByte == '8' && secondByte == 'B') {
					return m[k];
				} else if (firstByte == 'F' && secondByte == 'W') {
					return m[l];
				} else {
					return "";
				}
			} catch (Exception e) {
				Log.um(UmengText.CHECK_FORMAT_ERROR + e.getMessage());
				return "";
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						Log.um(UmengText.CHECK_FORMAT_ERROR + e.getMessage());
					}
				}
			}
			return "";
		}
	}
