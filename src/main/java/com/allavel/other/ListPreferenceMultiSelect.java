/*
 * Turns the single-choice dialog into checkboxes. onPrepareDialogBuilder rebuilds the checked
 * array from the stored joined value each time the dialog opens, and clicks update that array. On
 * OK, onDialogClosed joins the checked entry values back together in entry order and stores them
 * if the change listener accepts.
 */
package com.allavel.other;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

/**
 * A ListPreference whose dialog is multi-choice: the checked entry values are stored joined by
 * SEPARATOR in one string, which getValue() returns.
 */
public class ListPreferenceMultiSelect extends ListPreference {

	static final String SEPARATOR = ",";

	private boolean[] checked;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entryValues = getEntryValues();
		String value = getValue();
		// A null value means no selection; a stored "a,c" checks exactly the entries whose values
		// are a and c.
		List<String> chosen = Arrays.asList((value == null ? "" : value).split(SEPARATOR));
		checked = new boolean[entryValues.length];
		for (int i = 0; i < entryValues.length; i++) {
			checked[i] = chosen.contains(entryValues[i].toString());
		}
		builder.setMultiChoiceItems(getEntries(), checked, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult) {
			return;
		}
		CharSequence[] entryValues = getEntryValues();
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < entryValues.length; i++) {
			if (checked[i]) {
				// The separator goes only between values, so checking nothing stores an empty
				// string.
				if (value.length() > 0) {
					value.append(SEPARATOR);
				}
				value.append(entryValues[i]);
			}
		}
		if (callChangeListener(value.toString())) {
			setValue(value.toString());
		}
	}
}
