package com.jalronor.musicdirectoryplayerads;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
	/*
	 * DirectoryFilter
	 * - Custom File filter for the directory picker.
	 * - Only show sub-directories.
	 */
	
	final SettingsActivity activity;

	DirectoryFilter(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean accept(File pathname) {
		// Plain files are rejected, and so is a path that no longer exists.
		return pathname.isDirectory();
	}

}
