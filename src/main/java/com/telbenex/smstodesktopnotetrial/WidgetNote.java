/*
 * Holds the twelve string fields of one widget's note and moves them to and from stored
 * preferences through PrefsBackedSettings, keyed by the widget id given to the constructor.
 * onEntryLoaded takes one stored key and value at a time and matches the key against keyFor of
 * each plain key name. getValues hands the fields back under the plain names. loadNote and
 * saveNote each work on a fresh instance for a given id; saveNote clears that id's entries. A
 * field whose key never arrives keeps its default.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class WidgetNote extends PrefsBackedSettings {
	/**
	 * Returned as the preferences name for every instance, so all notes share one store.
	 */
	private static String providerClass = "com.telbenex.smstodesktopnotetrial.NoteWidgetProvider";
	private static String keyName = "name";
	private static String keyColor = "color";
	private static String keyNote = "note";
	private static String keyCreator = "creator";
	private static String keyCreateDate = "createdate";
	private static String keyCreateDateValue = "createdatevalue";
	private static String keyReminderType = "remindertype";
	private static String keyReminderValue = "remindervalue";
	private static String keyReminderValue1 = "remindervalue1";
	private static String keyReminderValue2 = "remindervalue2";
	private static String keyFontSize = "fontsize";
	private static String keyFontColor = "fontcolor";
	/**
	 * These defaults stand when a key is absent: color starts at "0", and every other field starts
	 * empty.
	 */
	private String name = "";
	private String color = "0";
	private String note = "";
	private String creator = "";
	private String createDate = "";
	private String createDateValue = "";
	private String reminderType = "";
	private String reminderValue = "";
	private String reminderValue1 = "";
	private String reminderValue2 = "";
	private String fontSize = "";
	private String fontColor = "";

	public WidgetNote(int id) {
		super(id);
	}

	/**
	 * Takes the fields in declaration order and stores each argument as given, nulls included.
	 */
	public WidgetNote(int id, String name, String color, String note, String creator, String createDate,
			String createDateValue, String reminderType, String reminderValue, String reminderValue1,
			String reminderValue2, String fontSize, String fontColor) {
		super(id);
		this.name = name;
		this.color = color;
		this.note = note;
		this.creator = creator;
		this.createDate = createDate;
		this.createDateValue = createDateValue;
		this.reminderType = reminderType;
		this.reminderValue = reminderValue;
		this.reminderValue1 = reminderValue1;
		this.reminderValue2 = reminderValue2;
		this.fontSize = fontSize;
		this.fontColor = fontColor;
	}

	/**
	 * Returns null instead of a partly filled note when loadAll reports false, so callers test for
	 * null to learn whether the widget still has a note.
	 */
	public static WidgetNote loadNote(Context context, int id) {
		WidgetNote widgetNote = new WidgetNote(id);
		boolean loaded = widgetNote.loadAll(context);
		if (!loaded) {
			widgetNote = null;
		}
		return widgetNote;
	}

	/**
	 * Calls clearAll on a fresh instance for the id and writes no fields. Returns false only when
	 * clearAll throws, true otherwise.
	 */
	public static boolean saveNote(Context context, int id) {
		WidgetNote widgetNote = new WidgetNote(id);
		boolean cleared = true;
		try {
			widgetNote.clearAll(context);
		}
		catch (Exception e) {
			cleared = false;
		}
		return cleared;
	}

	@Override
	public String getPrefsName() {
		return providerClass;
	}

	@Override
	public void onEntryLoaded(String key, String value) {
		if (key.equals(keyFor(keyName))) {
			this.name = value;
			return;
		}
		if (key.equals(keyFor(keyColor))) {
			this.color = value;
			return;
		}
		if (key.equals(keyFor(keyNote))) {
			this.note = value;
			return;
		}
		if (key.equals(keyFor(keyCreator))) {
			this.creator = value;
			return;
		}
		if (key.equals(keyFor(keyCreateDate))) {
			this.createDate = value;
			return;
		}
		if (key.equals(keyFor(keyCreateDateValue))) {
			this.createDateValue = value;
			return;
		}
		if (key.equals(keyFor(keyReminderType))) {
			this.reminderType = value;
			return;
		}
		if (key.equals(keyFor(keyReminderValue))) {
			this.reminderValue = value;
			return;
		}
		if (key.equals(keyFor(keyReminderValue1))) {
			this.reminderValue1 = value;
			return;
		}
		if (key.equals(keyFor(keyReminderValue2))) {
			this.reminderValue2 = value;
			return;
		}
		if (key.equals(keyFor(keyFontSize))) {
			fontSize = value;
			return;
		}
		if (key.equals(keyFor(keyFontColor))) {
			fontColor = value;
			return;
		}
	}

	@Override
	public Map getValues() {
		HashMap values = new HashMap();
		values.put(keyName, this.name);
		values.put(keyColor, this.color);
		values.put(keyNote, this.note);
		values.put(keyCreator, this.creator);
		values.put(keyCreateDate, this.createDate);
		values.put(keyCreateDateValue, this.createDateValue);
		values.put(keyReminderType, this.reminderType);
		values.put(keyReminderValue, this.reminderValue);
		values.put(keyReminderValue1, this.reminderValue1);
		values.put(keyReminderValue2, this.reminderValue2);
		values.put(keyFontSize, this.fontSize);
		values.put(keyFontColor, this.fontColor);
		return values;
	}

	/**
	 * Sets the name field; it is the setter paired with getName.
	 */
	public void hasSuffix(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColor() {
		return this.color;
	}
	
	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return this.note;
	}
	
	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreator() {
		return this.creator;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateDate() {
		return this.createDate;
	}
	
	public void setCreateDateValue(String createDateValue) {
		this.createDateValue = createDateValue;
	}

	public String getCreateDateValue() {
		return this.createDateValue;
	}

	public void setReminderType(String reminderType) {
		this.reminderType = reminderType;
	}

	public String getReminderType() {
		return this.reminderType;
	}

	public void setReminderValue(String reminderValue) {
		this.reminderValue = reminderValue;
	}

	public String getReminderValue() {
		return this.reminderValue;
	}

	public void setReminderValue1(String reminderValue1) {
		this.reminderValue1 = reminderValue1;
	}

	public String getReminderValue1() {
		return this.reminderValue1;
	}

	public void setReminderValue2(String reminderValue2) {
		this.reminderValue2 = reminderValue2;
	}

	public String getReminderValue2() {
		return this.reminderValue2;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontSize() {
		return this.fontSize;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public String getFontColor() {
		return this.fontColor;
	}
	
	@Override
	public String toString() {
		// Entries are appended with no separator between them. Example: suffixId 7, name "a" and
		// the default color give a string that starts "iid:7name:acolor:0". suffixId is inherited
		// from the base class.
		StringBuffer sb = new StringBuffer();
		sb.append("iid:" + this.suffixId);
		sb.append("name:" + this.name);
		sb.append("color:" + this.color);
		sb.append("memo:" + this.note);
		sb.append("creator:" + this.creator);
		sb.append("createdate:" + this.createDate);
		sb.append("createdatevalue:" + this.createDateValue);
		sb.append("remindertype:" + this.reminderType);
		sb.append("remindervalue:" + this.reminderValue);
		sb.append("remindervalue1:" + this.reminderValue1);
		sb.append("remindervalue2:" + this.reminderValue2);
		sb.append("fontsize:" + this.fontSize);
		sb.append("fontcolor:" + this.fontColor);
		return sb.toString();
	}
}
