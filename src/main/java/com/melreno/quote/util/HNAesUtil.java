package com.melreno.quote.util;

import java.nio.charset.Charset;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口报文加解密：AES/ECB/PKCS5Padding，UTF-8 明文，Base64 密文。
 * 替代服务器使用同一个类解密请求、加密应答。
 */
public class HNAesUtil {

	/** "yes" 时请求体加密、应答解密 */
	public static String passYesOrNo = "yes";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** 16字节密钥 */
	private static final byte[] KEY = "HnQuoteSimKey16!".getBytes(UTF8);
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF8)));
	}

	public static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), UTF8);
	}
}
