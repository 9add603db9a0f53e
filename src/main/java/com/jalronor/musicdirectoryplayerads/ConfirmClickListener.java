package com.jalronor.musicdirectoryplayerads;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	/*
	 * ConfirmClickListener
	 * - OnClickListener for the directory picker OK button.
	 * - Set the value of the text box, then close the dialog.
	 */
	final DirectoryPickerListener picker;

	ConfirmClickListener(DirectoryPickerListener listener)
	{
		picker = listener;
	}
	
	/**
	 * Only the text box is set here. The preference value itself is stored when the preference's
	 * own dialog is confirmed.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// OK button clicked
		// Put the newly selected directory into the preference's text box.
		picker.startupDirPref.getEditText().setText(picker.currentDir);
		dialog.dismiss();
	}

}
