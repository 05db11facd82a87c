/*
 * Lazily created, single TransformationMethod that displays a TextView's text upper-cased while
 * the stored text stays as it is. Null text stays null, and focus changes are ignored.
 */
package com.melreno.quote.ui.fragment.custom;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

/**
 * Shows a TextView's text in capitals, for systems without setAllCaps (before API 14).
 */
public class AllCapsTransformationMethodCompat implements TransformationMethod {

	private static AllCapsTransformationMethodCompat sInstance;

	private AllCapsTransformationMethodCompat() {
	}

	public static AllCapsTransformationMethodCompat getInstance() {
		if (sInstance == null) {
			sInstance = new AllCapsTransformationMethodCompat();
		}
		return sInstance;
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		// Casing follows the default locale, so the output can differ between devices set to
		// different locales.
		return source == null ? null : source.toString().toUpperCase(Locale.getDefault());
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
}
