/*
 * Flags an empty EditText by setting a hint and playing a shake animation.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.sylefen.manager.R;

public class WidgetAnim {
	
	private static Animation animation;
	
	/** 非空验证输入框效果 */
	public static void showEmptyHint(Context context, EditText text){
		// The animation is reloaded on every call and overwrites the static field.
		animation = AnimationUtils.loadAnimation(context, R.anim.shake);
		// Replaces whatever hint the field had, and that hint is not restored here.
		text.setHint("不能为空!");
		text.startAnimation(animation);
	}
}
