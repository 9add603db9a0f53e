/*
 * Accepts a file name only when it ends with one of eight audio extensions, written all lower case
 * or all upper case; CheckBoxClickListener passes it to listFiles when a directory row is checked.
 */
package com.jalronor.musicdirectoryplayerads;

import java.io.File;
import java.io.FilenameFilter;

final class AudioFileFilter implements FilenameFilter {
	/*
	 * AudioFileFilter
	 * - Custom filter that excludes files that are not audio files from our list.
	 */
	final CheckBoxClickListener clickListener;
	
	AudioFileFilter(CheckBoxClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	/**
	 * Matching is by suffix and exact case, so "song.MP3" passes while "song.Mp3" fails, and a
	 * directory named "x.mp3" would also pass until the caller's isFile check drops it.
	 */
	@Override
	public final boolean accept(File file, String filename) {
		// Check for playable filenames.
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
