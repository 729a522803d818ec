/*
 * Loads encrypted files from the app's assets and decrypts them with Crypt. The password is read
 * from a string resource of the app context. Binary assets are decrypted as raw bytes. Shader text
 * is read as Base64 text and decrypted back to a String.
 */
package com.ixmefen.utility;

import android.content.res.AssetManager;

import com.ixmefen.app2.AppComponents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CryptHelper {
	public static byte[] loadRampFileData(String path) {
		AssetManager am = AppComponents.getInstance().getContext().getAssets();
		byte[] temp = null;
		try {
			InputStream is = am.open(path);
			// The buffer is sized from available() and filled by a single read call. If the open
			// fails, temp stays null and that null goes to decrypt.
			temp = new byte[is.available()];
			is.read(temp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Crypt.decrypt(AppComponents.getInstance().getContext()
				.getString(2131427602), temp);
	}

	/**
	 * 加载assets目录内的着色器脚本，会进行解密
	 */
	public static String loadShaderFile(String path) {
		AssetManager am = AppComponents.getInstance().getContext().getAssets();
		StringBuilder sb = new StringBuilder();
		InputStream assetsFileInputStream = null;
		try {
			assetsFileInputStream = am.open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(
				assetsFileInputStream));
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				// The "\n" added between lines does no harm, since Base64.decode skips newlines.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				assetsFileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return Crypt.decrypt(AppComponents.getInstance().getContext()
				.getString(2131427602), sb.toString());
	}
}
