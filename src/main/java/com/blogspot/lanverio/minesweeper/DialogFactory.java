/*
 * Builds a dialog that shows a message with one OK button; with a null listener, pressing the
 * button only closes the dialog.
 */
package com.blogspot.lanverio.minesweeper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class DialogFactory
{
	public static Dialog createMessageDialog(Activity activity, String message)
	{
		return new AlertDialog.Builder(activity).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create();
	}
}
