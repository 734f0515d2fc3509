/*
 * Hashes a password with MD5 and writes each digest byte as unpadded hex, either from the command
 * line or through the static helper.
 */
package org.brarora.common.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptPassword {
	
	public static void main (String[] args) {
		
		// With no argument it prints a prompt and returns without hashing.
		if (args.length == 0) {
			
			System.out.println("パスワードを入力してください。");
			
			return;
		}
		
		String password = args[0];
		
		try {
		
			String crypt = getMD5Crypt(password);
			System.out.println("password : "+password+" crypt : "+crypt);
			
		} catch (NoSuchAlgorithmException nae) {
			System.out.println("暗号化の作成時にエラーが発生しました。");
		}
	}
	
	public static String getMD5Crypt (String password) throws NoSuchAlgorithmException {
		
		String cryptPassword = "";
		
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] bytePassword = password.getBytes();
		
		md.update(bytePassword);
		
		byte[] mdpwd = md.digest();
		
		for (int i=0;i<mdpwd.length;i++) {
			
			if (mdpwd[i] < 0) {
				// A negative byte b becomes -b-1, so -1 gives "0" and -128 gives "7f"; a byte of 5
				// gives just "5", so the result's length varies.
				cryptPassword += Integer.toHexString((-1)*mdpwd[i]-1);
			} else {
				cryptPassword += Integer.toHexString(mdpwd[i]);
			}
		}
		
		return cryptPassword;
	}
}
