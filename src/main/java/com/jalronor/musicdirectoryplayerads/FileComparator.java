/*
 * Orders File objects for the main list, placing directories before other files and comparing
 * names without regard to case within each group.
 */
package com.jalronor.musicdirectoryplayerads;

import java.io.File;
import java.util.Comparator;

final class FileComparator implements Comparator {
	/*
	 * FileComparator
	 * - Sort directories first, then by name ignoring case.
	 */
	
	final MainActivity activity;

	FileComparator(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object object1, Object object2) {
		File file1 = (File)object1;
		File file2 = (File)object2;
		
		// A mixed pair is decided by type alone, so directory "b" sorts before file "A"; same-type
		// pairs fall through to compareToIgnoreCase.
		if(file1.isDirectory() && file2.isDirectory() == false)
			return -1;
		else if(file1.isDirectory() == false && file2.isDirectory())
			return 1;
		else
			return file1.getName().compareToIgnoreCase(file2.getName());
	}

}
