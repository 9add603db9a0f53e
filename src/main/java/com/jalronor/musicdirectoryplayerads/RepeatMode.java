/*
 * Lists the four repeat settings the player can be set to.
 */
package com.jalronor.musicdirectoryplayerads;

enum RepeatMode
{
	NoRepeat,
	RepeatAll,
	RepeatDir,
	Repeat1
}
