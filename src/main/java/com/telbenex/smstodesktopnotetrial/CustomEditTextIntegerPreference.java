package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * An EditTextPreference that holds only whole numbers. Text that does not parse is stored,
 * returned and persisted as null.
 */
public class CustomEditTextIntegerPreference extends EditTextPreference {

	private Integer value;

	public CustomEditTextIntegerPreference(Context context) {
		super(context);
		// The signed numeric keyboard limits what can be typed but does not ensure a parseable
		// value, so setText still parses.
		getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
	}

	public CustomEditTextIntegerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
	}

	public CustomEditTextIntegerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
	}

	/**
	 * Parses the text as an integer.
	 * 
	 * @param text
	 *            The text to parse
	 * @return The parsed value, or null if the text is not a number.
	 */
	private static Integer parseInteger(String text) {
		// Null text, empty text and out-of-range values such as "3000000000" all throw
		// NumberFormatException and give null.
		Integer value = null;
		try {
			value = Integer.parseInt(text);
		} catch (NumberFormatException e) {
		}
		return value;
	}

	/**
	 * Gets the current value as text.
	 * 
	 * @return The current preference value, or null if none is set.
	 */
	@Override
	public String getText() {
		return (value != null) ? value.toString() : null;
	}

	@Override
	public void setText(String text) {
		// Dependents are notified only when the blocking state flips, so it is sampled before and
		// after the value changes.
		final boolean wasBlocking = shouldDisableDependents();

		value = parseInteger(text);
		persistString((value != null) ? value.toString() : null);

		final boolean isBlocking = shouldDisableDependents();
		if (isBlocking != wasBlocking) {
			notifyDependencyChange(isBlocking);
		}
	}
}
