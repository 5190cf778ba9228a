/*
 * The spinner's adapter holds a single entry, the summary text, which is rebuilt after setItems
 * and after every checkbox change. performClick shows a dialog over items, with selection as the
 * checked state. The dialog calls onClick on each tick, which updates selection in place. Until
 * setItems is called, the dialog has no rows.
 */
package com.sytarex.rewardszone.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner that lets several items be chosen: a tap opens a multi-choice list, and the spinner
 * shows the chosen names, comma-separated.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

	String[] items = new String[0];
	/**
	 * Runs parallel to items: selection[i] tells whether items[i] is ticked, and setItems keeps
	 * both arrays the same length.
	 */
	boolean[] selection = new boolean[0];
	ArrayAdapter<String> simpleAdapter;

	public MultiSelectionSpinner(Context context) {
		super(context);
		init(context);
	}

	public MultiSelectionSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		simpleAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		// A single blank row, so the spinner has something to display before any items are set.
		simpleAdapter.add("");
		setAdapter(simpleAdapter);
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the row index, the same index as in items.
		selection[which] = isChecked;
		simpleAdapter.clear();
		simpleAdapter.add(buildSelectedItemString());
	}

	@Override
	public boolean performClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMultiChoiceItems(items, selection, this);
		builder.setPositiveButton("OK", null);
		builder.show();
		return true;
	}

	/**
	 * Replaces the items; none is selected.
	 */
	public void setItems(List<String> list) {
		items = list.toArray(new String[list.size()]);
		selection = new boolean[items.length];
		simpleAdapter.clear();
		simpleAdapter.add(buildSelectedItemString());
	}

	/**
	 * One flag per item position: 1 when selected, else 0.
	 */
	public List<Integer> getSelectedIndicies() {
		// For example, items A, B, C with only B ticked give [0, 1, 0].
		List<Integer> flags = new ArrayList<Integer>();
		for (int i = 0; i < selection.length; i++) {
			flags.add(selection[i] ? 1 : 0);
		}
		return flags;
	}

	private String buildSelectedItemString() {
		StringBuilder sb = new StringBuilder();
		// For example, with A and C ticked the summary is "A, C".
		for (int i = 0; i < items.length; i++) {
			if (selection[i]) {
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(items[i]);
			}
		}
		return sb.toString();
	}
}
