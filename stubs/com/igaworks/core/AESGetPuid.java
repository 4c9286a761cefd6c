package com.igaworks.core;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the vendor's puid maker: AES of the ad id with this file's key, Base64 encoded.
 * ECB, so that one ad id always gives the same puid: a campaign lists the puids it is for, and
 * PopUpHandler compares them with this one.
 */
public class AESGetPuid {

	private static final byte[] KEY = "LiveOpsPuidKey16".getBytes();

	public static String encrypt(String adid) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.encodeToString(cipher.doFinal(adid.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
