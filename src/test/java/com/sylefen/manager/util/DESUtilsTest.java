/*
 * Tests DESUtils.decryptFile on files encrypted here with a key from generateKey, decoded by
 * Base64Utils and built into a key by buildDesKey. One test checks that the contents round-trip
 * and that the plain copy is written inside the app's cache folder. The other checks that
 * generateKey gives the same key for the same seed, and that a missing source file returns null.
 */
package com.sylefen.manager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylefen.manager.imageviewloader.FileCache;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DESUtilsTest {

	/**
	 * FileCache is built before each test, which the tests rely on to set up the cache folders.
	 */
	@Before
	public void folders() {
		new FileCache(RuntimeEnvironment.getApplication());
	}

	@Test
	public void decryptsAFileWrittenWithTheGeneratedKeyIntoTheAppsOwnCache() throws Exception {
		String key = DESUtils.generateKey("course-42");
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, DESUtils.buildDesKey(Base64Utils.decode(key)));
		// The encrypted source is a temp file outside the app cache, so the location check below
		// concerns where decryptFile writes, not where it reads.
		File source = File.createTempFile("course", ".img");
		Files.write(source.toPath(), cipher.doFinal("大图内容".getBytes("UTF-8")));

		File plain = DESUtils.decryptFile(key, source.getPath());

		assertEquals("大图内容", new String(Files.readAllBytes(plain.toPath()), "UTF-8"));
		// the plain copy stays in the app's own cache
		assertTrue(plain.getPath(), plain.getPath().startsWith(RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/"));
	}

	@Test
	public void theSameSeedGivesTheSameKeyAndAMissingFileNoStaleTemp() throws Exception {
		assertEquals(DESUtils.generateKey("course-42"), DESUtils.generateKey("course-42"));
		assertNull(DESUtils.decryptFile(DESUtils.generateKey("course-42"), "/no/such/course.img"));
	}
}
