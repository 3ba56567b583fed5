package com.sylefen.manager.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DESUtilsTest {

	@Test
	public void aStoredFileDecryptsWithTheSeedsKeyAndAMissingOneGivesNothing() throws Exception {
		assertEquals(DESUtils.generateKey("YOUR_DES_KEY"), DESUtils.generateKey("YOUR_DES_KEY"));
		assertNotEquals(DESUtils.generateKey("YOUR_DES_KEY"), DESUtils.generateKey("other"));
		File stored = File.createTempFile("des", ".bin");
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, DESUtils.buildDesKey(Base64Utils.decode(DESUtils.generateKey("YOUR_DES_KEY"))));
		CipherOutputStream out = new CipherOutputStream(new FileOutputStream(stored), cipher);
		out.write("课程图片".getBytes("UTF-8"));
		out.close();
		File plain = DESUtils.decryptFile(DESUtils.generateKey("YOUR_DES_KEY"), stored.getPath());
		assertEquals("课程图片", new String(Files.readAllBytes(plain.toPath()), "UTF-8"));
		// the temp file of that decryption is still there, but a missing source gives none
		assertNull(DESUtils.decryptFile(DESUtils.generateKey("YOUR_DES_KEY"), stored.getPath() + ".gone"));
	}
}
