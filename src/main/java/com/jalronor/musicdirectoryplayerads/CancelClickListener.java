package com.jalronor.musicdirectoryplayerads;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	/*
	 * CancelClickListener
	 * - OnClickListener for the directory picker cancel button.
	 * - Just close the dialog.
	 */
	final DirectoryPickerListener picker;

	CancelClickListener(DirectoryPickerListener listener)
	{
		picker = listener;
	}
	
	/**
	 * Cancel leaves the preference's text box as it was. The path in currentDir is not copied
	 * anywhere.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancel button clicked
		dialog.dismiss();
	}

}
