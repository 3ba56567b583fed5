/*
 * Each test builds a FileCache with the application context and expects the image and video
 * folders to exist afterwards. The tests check that each cache path is its folder plus getFileName
 * of the full URL, and that names and folders differ between a video and an image. They also check
 * that the static clear deletes the plain copy that DESUtils.decryptFile writes for a cached
 * image.
 */
package com.sylefen.manager.imageviewloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.util.Base64Utils;
import com.sylefen.manager.util.DESUtils;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

	@Test
	public void pathsAreTheFolderAndTheNameOfTheFullUrl() {
		new FileCache(RuntimeEnvironment.getApplication());
		String video = ConstValue.serverUrl() + "course/7.mp4";
		String image = ConstValue.serverUrl() + "course/7.jpg";

		assertEquals(FileCache.getVideoCacheDir() + "/" + FileCache.getFileName(video), FileCache.getVideoCachePath(video));
		assertEquals(FileCache.getImageDir() + "/" + FileCache.getFileName(image), FileCache.getImageCachePath(image));
		// The two URLs differ only in their extension, so distinct names show that getFileName
		// depends on the whole URL.
		assertNotEquals(FileCache.getFileName(video), FileCache.getFileName(image));
		assertNotEquals(FileCache.getImageDir(), FileCache.getVideoCacheDir());
		assertTrue(new File(FileCache.getVideoCacheDir()).isDirectory());
		assertTrue(new File(FileCache.getImageDir()).isDirectory());
	}

	@Test
	public void clearRemovesThePlainCopyOfAViewedImage() throws Exception {
		new FileCache(RuntimeEnvironment.getApplication());
		String url = ConstValue.serverUrl() + "course/7.jpg";
		String key = DESUtils.generateKey("course");
		// Encrypts with the key DESUtils derives from the seed "course", using the provider's
		// defaults for the bare name "DES", so decryptFile can read the file back.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, DESUtils.buildDesKey(Base64Utils.decode(key)));
		Files.write(new File(FileCache.getImageCachePath(url)).toPath(), cipher.doFinal("大图".getBytes("UTF-8")));
		File plain = DESUtils.decryptFile(key, FileCache.getImageCachePath(url));
		assertEquals("大图", new String(Files.readAllBytes(plain.toPath()), "UTF-8"));

		// Only the decrypted copy is asserted afterwards; the encrypted cache file is not checked
		// either way.
		FileCache.clear();

		assertFalse(plain.exists());
	}
}
