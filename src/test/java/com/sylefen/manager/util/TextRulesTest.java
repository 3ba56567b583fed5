/*
 * Robolectric tests of two text helpers: bracketed face codes become image spans laid over their
 * own characters, and the mobile-number check accepts only some 11-digit strings.
 */
package com.sylefen.manager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

	@Test
	public void faceCodesBecomeImagesAndOtherTextStays() {
		SpannableString text = StrHelp.toSpannableWithDrawables(RuntimeEnvironment.getApplication(),
				"好[f01]的[f07][f99]f02");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		// The spans sit over "[f01]" at characters 1 to 6, just after "好" at 0. They also cover
		// "[f07]" at 7 to 12, after "的" at 6. "[f99]" at 12 to 17 and the bare "f02" get no span.
		assertEquals(1, text.getSpanStart(spans[0]));
		assertEquals(6, text.getSpanEnd(spans[0]));
		assertEquals(7, text.getSpanStart(spans[1]));
		assertEquals(12, text.getSpanEnd(spans[1]));
		// Spans are laid over the text, so the characters stay exactly as given.
		assertEquals("好[f01]的[f07][f99]f02", text.toString());
	}

	@Test
	public void phoneNumbersAreElevenDigitMobileNumbers() {
		assertTrue(IfMatched.isPhoneNumber("13812345678"));
		assertTrue(IfMatched.isPhoneNumber("18600001111"));
		// The second digit matters: an 11-digit string starting "12" is rejected.
		assertFalse(IfMatched.isPhoneNumber("12812345678"));
		assertFalse(IfMatched.isPhoneNumber("1381234567"));
		assertFalse(IfMatched.isPhoneNumber("138123456789"));
		assertFalse(IfMatched.isPhoneNumber("1381234567a"));
		assertFalse(IfMatched.isPhoneNumber(""));
	}
}
