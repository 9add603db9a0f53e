/*
 * Lists three shuffle settings; with ShuffleAll, PlaylistRefreshTask leaves the directory groups
 * empty.
 */
package com.jalronor.musicdirectoryplayerads;

enum ShuffleMode
{
	NoShuffle,
	ShuffleDir,
	ShuffleAll
}
