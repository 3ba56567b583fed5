/*
 * Finds face codes in a text and covers each with an ImageSpan of the matching drawable, changing
 * the given SpannableString itself and returning it.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.sylefen.manager.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws face codes "[f00]".."[f07]" in a text as the face images faces[0..7].
 */
public class GetDrawable {
	public static final int[] faces = { R.drawable.face_00, R.drawable.face_01, R.drawable.face_02,
			R.drawable.face_03, R.drawable.face_04, R.drawable.face_05, R.drawable.face_06,
			R.drawable.face_07 };
	private static final Pattern FACE_CODE = Pattern.compile("\\[f(\\d{2})\\]");

	public SpannableString getSpannable(Context context, SpannableString text) {
		Matcher matcher = FACE_CODE.matcher(text);
		while (matcher.find()) {
			int face = Integer.parseInt(matcher.group(1));
			// Codes with two digits but no image, such as [f08] to [f99], stay plain text.
			if (face < faces.length) {
				Drawable drawable = context.getResources().getDrawable(faces[face]);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				// The span covers the whole code, so the five characters of [f03] show as face_03.
				text.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return text;
	}
}
