/*
 * Decides which entries appear in the main list: every directory, plus files whose names end in
 * one of the audio extensions that AudioFileFilter also accepts.
 */
package com.jalronor.musicdirectoryplayerads;

import java.io.File;
import java.io.FilenameFilter;

final class MediaFileFilter implements FilenameFilter {
	/*
	 * MediaFileFilter
	 * - Custom filter that excludes files that are not displayed in the main list
	 */
	
	final MainActivity activity;
	
	MediaFileFilter(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean accept(File file, String filename) {
		String currentPath = file.toString();
		String tempPath;
		// The root path already ends in a slash, so adding another would give "//name".
		if(currentPath.equals("/"))
    		tempPath = "/" + filename;
    	else
    		tempPath = currentPath + "/" + filename;
	
		
		File tempFile = new File(tempPath);
		// Directories pass whatever their name; the File is rebuilt from the joined path because
		// accept receives the parent and the name separately.
		return (tempFile.isDirectory()
				|| filename.endsWith(".3gp")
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
