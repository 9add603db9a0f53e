/*
 * Runs the same sixteen suffix tests as AudioFileFilter, and CheckBoxClickListener uses it when a
 * directory row is unchecked, to find which of that directory's files to take out of the checked
 * list.
 */
package com.jalronor.musicdirectoryplayerads;

import java.io.File;
import java.io.FilenameFilter;

final class AudioFileRemovalFilter implements FilenameFilter {
	/*
	 * AudioFileRemovalFilter
	 * - Custom filter that excludes files that are not audio files from our list.
	 * - Same as the AudioFileFilter.
	 */
	
	final CheckBoxClickListener clickListener;
	
	AudioFileRemovalFilter(CheckBoxClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	/**
	 * The suffix list must stay identical to AudioFileFilter's, or a file added when the directory
	 * was checked would stay in checkedFiles after it is unchecked.
	 */
	@Override
	public final boolean accept(File file, String filename) {
		return (filename.endsWith(".3gp")
				|| filename.endsWith(".3GP")
				|| filename.endsWith(".m4a")
				|| filename.endsWith(".M4A")
				|| filename.endsWith(".aac")
				|| filename.endsWith(".AAC")
				|| filename.endsWith(".flac")
				|| filename.endsWith(".FLAC")
				|| filename.endsWith(".mp3")
				|| filename.endsWith(".MP3")
				|| filename.endsWith(".ogg")
				|| filename.endsWith(".OGG")
				|| filename.endsWith(".mid")
				|| filename.endsWith(".MID")
				|| filename.endsWith(".wav")
				|| filename.endsWith(".WAV") );
	}

}
