package com.sylefen.manager.util;

import android.os.Handler;
import android.os.Message;

import com.sylefen.manager.imageviewloader.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * @description DES加解密工具类
 */
public class DESUtils {

	/**
	 * 使用密钥key对指定文件进行DES解密, 结果写入临时文件 (FileCache.getTempPath(), 先构造FileCache).
	 * 
	 * @param key
	 *            Base64编码的DES密钥.
	 * @param sourcePath
	 *            需要解密的文件路径.
	 * @return 解密后的临时文件.
	 */
	public static File decryptFile(String key, String sourcePath)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException {
		
		File source = new File(sourcePath);
		File target = new File(FileCache.getTempPath());
		if(source.exists() && source.isFile()) {
			if (!target.getParentFile().exists())
				target.getParentFile().mkdirs();
			InputStream in = new FileInputStream(source);
			FileOutputStream out = new FileOutputStream(target);

			Key pbeKey = buildDesKey(Base64Utils.decode(key));
			// Create decryption cipher
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, pbeKey);

			// Create stream
			CipherOutputStream cout = new CipherOutputStream(out, cipher);

			// Read in the encrypted bytes and write them out decrypted
			int numRead = 0;
			byte[] buf = new byte[BUFFER_SIZE];
			while ((numRead = in.read(buf)) != -1) {
				cout.write(buf, 0, numRead);
				cout.flush();
				
			}
			cout.close();
			in.close();
			return target;
		}
		// no stored file: the temp file holds an earlier decryption
		return null;
	}
	
	public static File decryptFileWithProgress(String key, String sourcePath, Handler h)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException {
		
		File source = new File(sourcePath);
		File target = new File(FileCache.getTempPath());
		if(source.exists() && source.isFile()) {
			if (!target.getParentFile().exists())
				target.getParentFile().mkdirs();
			float total = source.length();
			float now = 0;
			InputStream in = new FileInputStream(source);
			FileOutputStream out = new FileOutputStream(target);

			Key pbeKey = buildDesKey(Base64Utils.decode(key));
			// Create decryption cipher
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, pbeKey);

			// Create stream
			CipherOutputStream cout = new CipherOutputStream(out, cipher);

			// Read in the encrypted bytes and write them out decrypted, reporting progress
			int numRead = 0;
			byte[] buf = new byte[BUFFER_SIZE];
			while ((numRead = in.read(buf)) != -1) {
				cout.write(buf, 0, numRead);
				cout.flush();
				now = now + BUFFER_SIZE;
				Message msg = new Message();
				msg.what = 2;
				msg.obj = (int)((now/total)*100);
				if ((int)msg.obj>100) msg.obj=100;
				h.sendMessage(msg);
				
			}
			cout.close();
			in.close();
			return target;
		}
		return null;
	}

	// 解密文件并通过handler报告进度的线程, 出错时不做处理
	private static class ClearKeyThread extends Thread{
		private Handler handler;
		private String key;
		private File source;
		private File target;
		@Override
		public void run() {
			if(source.exists() && source.isFile()) {
				if (!target.getParentFile().exists())
					target.getParentFile().mkdirs();
				long total = source.length();
				try {
					float totalSize = total;
					float now = 0;
					InputStream in = new FileInputStream(source);
					FileOutputStream out = new FileOutputStream(target);
					Key pbeKey = buildDesKey(Base64Utils.decode(key));
					Cipher cipher = Cipher.getInstance("DES");
					cipher.init(Cipher.DECRYPT_MODE, pbeKey);
					CipherOutputStream cout = new CipherOutputStream(out, cipher);
					int numRead = 0;
					byte[] buf = new byte[BUFFER_SIZE];
					while ((numRead = in.read(buf)) != -1) {
						cout.write(buf, 0, numRead);
						cout.flush();
						now = now + BUFFER_SIZE;
						Message msg = new Message();
						msg.what = 2;
						msg.obj = (int)((now/totalSize)*100);
						if ((int)msg.obj>100) msg.obj=100;
						handler.sendMessage(msg);
					}
					cout.close();
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 
     * 随机生成密钥 
     *  
     * @param seed 应用程序提供的 seed 为 null 时产生一个随机的密码
     * @return the new DES key
     * @throws NoSuchAlgorithmException
     */ 
    public static String generateKey(String seed) throws NoSuchAlgorithmException { 
        // 声明 KeyGenerator 对象，声明密钥 Key 对象 
        KeyGenerator keyGen; 
        SecretKey key; 
        
        SecureRandom secureRandom;
        if (null != seed && !"".equals(seed)) {
        	// A seeded SecureRandom does not repeat on newer platforms, so the key bytes are
        	// taken from a digest of the seed: the same seed gives the same key on every run.
        	byte[] digest = MessageDigest.getInstance("SHA-1").digest(seed.getBytes(StandardCharsets.UTF_8));
        	return Base64Utils.encode(Arrays.copyOf(digest, 8));
        } else {
        	secureRandom = new SecureRandom();
        }
        // 返回生成指定算法的秘密密钥的 KeyGenerator 对象 
        keyGen = KeyGenerator.getInstance("DES"); 
        // 初始化此密钥生成器 
        keyGen.init(secureRandom); 
        key = keyGen.generateKey(); 
        return Base64Utils.encode(key.getEncoded());
    } 
    
    public static Key buildDesKey(byte[] raw) throws InvalidKeyException,
	NoSuchAlgorithmException, InvalidKeySpecException {
		// Create the key
		DESKeySpec dks = new DESKeySpec(raw);
		return SecretKeyFactory.getInstance("DES").generateSecret(dks);
    }

	/** 每次字节数 */
	private static final int BUFFER_SIZE = 524288;
}
