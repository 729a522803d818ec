/*
 * File read and write helpers plus password-based AES. The password bytes seed a SHA1PRNG
 * SecureRandom from the "Crypto" provider, and that generator produces a 128-bit AES key. The key
 * drives AES/ECB/PKCS7Padding from the "BC" provider. The String methods take UTF-8 text and give
 * Base64, and decrypt reverses this. Decryption works only if getRawKey derives the same key from
 * the password as it did at encryption time. Errors are printed and come back as null or false.
 */
package com.ixmefen.utility;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
	/**
	 * 写内容到文件
	 */
	public static boolean WriteToFile(String path, String content) {
		// FileOutputStream truncates, so the file is replaced, not appended to. Text is written in
		// the default charset. Returns true only when writing and closing succeed.
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out));
			try {
				bw.write(content);
			} finally {
				bw.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes the raw bytes, replacing any old contents. Errors are only printed, so the caller
	 * cannot tell that the write failed.
	 */
	public static void createFile(String path, byte[] content) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(content);
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * cleartext here is Base64 ciphertext, decoded with DEFAULT flags. The plain bytes become a
	 * String in the platform default charset, which is UTF-8 on Android. If decryption fails,
	 * result is null and new String throws NullPointerException.
	 */
	public static String decrypt(String password, String cleartext) {
		byte[] rawKey = getRawKey(password.getBytes());

		byte[] encrypted = Base64.decode(cleartext, 0);

		byte[] result = decrypt(rawKey, encrypted);
		return new String(result);
	}

	/**
	 * Takes raw cipher bytes, with no Base64 step.
	 */
	public static byte[] decrypt(String password, byte[] cleartext) {

		return decrypt(getRawKey(password.getBytes()), cleartext);

	}

	/**
	 * Any listed crypto exception gives null. A wrong password usually fails the padding check
	 * with BadPaddingException. A null key from getRawKey makes SecretKeySpec throw
	 * IllegalArgumentException, which is not caught here.
	 */
	private static byte[] decrypt(byte[] raw, byte[] encrypted) {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] decrypted = cipher.doFinal(encrypted);
			return decrypted;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Base64 DEFAULT (flag 0) inserts a line break every 76 output characters. Android's
	 * Base64.decode skips these again.
	 */
	public static String encrypt(String password, String cleartext) {
		String result = null;
		try {
			byte[] rawKey = getRawKey(password.getBytes());
			byte[] resultBytes = encrypt(rawKey, cleartext.getBytes("UTF-8"));
			result = Base64.encodeToString(resultBytes, 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] encrypt(String password, byte[] cleartext) {
		return encrypt(getRawKey(password.getBytes()), cleartext);
	}

	/**
	 * PKCS7 pads to a multiple of 16 bytes. A 20-byte input gives 32 bytes, and a 16-byte input
	 * also gives 32 because a full padding block is added.
	 */
	private static byte[] encrypt(byte[] raw, byte[] clear) {

		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

			byte[] encrypted = cipher.doFinal(clear);
			return encrypted;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 得到文件内容的字节
	 */
	public static byte[] getContent(String fullFileName) {
		// Sizes the buffer from File.length and reads until it is full or EOF. A missing file
		// gives null through FileNotFoundException. An empty file gives a zero-length array. A
		// file that turns out shorter than its length gives null through the IOException below.
		File f = new File(fullFileName);
		long len = f.length();
		byte[] ret = null;

		// can hold an array with the size of the file?
		if (len > Integer.MAX_VALUE) {
			System.out.println("file too big...");
		} else {
			try {
				FileInputStream fs = new FileInputStream(f);
				byte[] buff = new byte[(int) len];
				try {
					int totalRead = 0;
					int read = -1;
					// read may return fewer bytes than asked for, so the loop advances by each
					// count until the buffer is full or read returns -1.
					while (totalRead < buff.length
							&& (read = fs.read(buff, totalRead,
									buff.length - totalRead)) >= 0) {
						totalRead += read;
					}

					if (totalRead != buff.length) {
						throw new IOException("Could not completely read file "
								+ f.getName());
					}
				} finally {
					fs.close();
				}
				ret = buff;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * setSeed runs before any output is taken, so that the 16-byte key comes from the password
	 * seed. Returns null if the algorithm or the "Crypto" provider is unavailable.
	 */
	private static byte[] getRawKey(byte[] seed) {
		byte[] result = null;
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			sr.setSeed(seed);
			kgen.init(128, sr);
			SecretKey skey = kgen.generateKey();
			result = skey.getEncoded();
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 以字符串返回文件的内容
	 */
	public static String readToString(String filePath) {
		// Reads in the default charset and adds "\n" after every line. The result always ends in a
		// newline, and "\r\n" becomes "\n". An empty file gives "". Any IOException, including a
		// missing file, gives null.
		StringBuffer sb = new StringBuffer("");
		try {
			FileInputStream fis = new FileInputStream(filePath);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			try {
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				return sb.toString();
			} finally {
				br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}
}
