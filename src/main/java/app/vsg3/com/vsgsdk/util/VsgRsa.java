/*
 * Encrypts and decrypts strings with RSA and PKCS#1 padding, using the Base64 X.509 public key
 * taken from VsgApp.appKey, which is decoded again on every call. encryptByPublic splits the UTF-8
 * bytes into chunks, encrypts each one and Base64-encodes the joined output. decryptByPublic
 * reverses this on 128-byte chunks. Both return null on any failure.
 */
package app.vsg3.com.vsgsdk.util;

import android.util.Base64;

import app.vsg3.com.vsgsdk.bean.VsgApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class VsgRsa {
	private static final String RSA_PUBLIC_KEY = VsgApp.appKey;
	private static final String ALGORITHM = "RSA";

	private static PublicKey getPublicKeyFromX509(String algorithm,
			String base64Key) throws NoSuchAlgorithmException, Exception {
		byte[] decodedKey = Base64.decode(base64Key, Base64.DEFAULT);
		X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		return keyFactory.generatePublic(x509);
	}

	public static String encryptByPublic(String content) {
		try {
			PublicKey pubkey = getPublicKeyFromX509(ALGORITHM, RSA_PUBLIC_KEY);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");// java默认"RSA"="RSA/ECB/PKCS1Padding"
			cipher.init(Cipher.ENCRYPT_MODE, pubkey);
			byte[] plaintext = content.getBytes("UTF-8");
			int size = cipher.getBlockSize();
			int outSize = cipher.getOutputSize(plaintext.length);
			// Number of chunks, rounded up: with a block size of 117 and 250 bytes, 250 % 117 is
			// 16, so blocks is 250 / 117 + 1 = 3, and raw holds three slots of outSize bytes.
			int blocks = plaintext.length % size;
			if(blocks != 0){
				blocks = plaintext.length / size + 1;
			}else{
				blocks = plaintext.length / size;
			}
			byte[] raw = new byte[outSize * blocks];
			int i = 0;
			// Each pass encrypts one chunk into its own outSize slot; in the example above the
			// passes take 117, 117 and the last 16 bytes.
			while ((plaintext.length - i * size) > 0) {
				VsgLog.debug("rsa:"+i+" size:"+size);
				if ((plaintext.length - i * size) > size) {
					cipher.doFinal(plaintext, i * size, size, raw, i * outSize);
				} else {
					cipher.doFinal(plaintext, i * size, plaintext.length - i
							* size, raw, i * outSize);
				}
				i++;
			}
			return new String(Base64.encode(raw, Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String decryptByPublic(String content) {
		try {
			PublicKey pubkey = getPublicKeyFromX509(ALGORITHM, RSA_PUBLIC_KEY);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, pubkey);
			InputStream ins = new ByteArrayInputStream(Base64.decode(content,
					Base64.NO_WRAP));
			ByteArrayOutputStream writer = new ByteArrayOutputStream();
			// rsa解密的字节大小最多是128（或密钥位数/8）,起始用了密钥位数/8-11
			byte[] buf = new byte[128];
			int bufl;
			while ((bufl = ins.read(buf)) != -1) {
				byte[] block = null;
				// A full read is used directly; a shorter last read is copied into an array of
				// exactly bufl bytes so doFinal sees only the bytes actually read.
				if (buf.length == bufl) {
					block = buf;
				} else {
					block = new byte[bufl];
					for (int i = 0; i < bufl; i++) {
						block[i] = buf[i];
					}
				}
				writer.write(cipher.doFinal(block));
			}
			return new String(writer.toByteArray(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
