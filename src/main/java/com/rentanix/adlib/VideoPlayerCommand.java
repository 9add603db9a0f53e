/*
 * Lists the commands for the video player; PLAY_VIDEO is the only one.
 */
package com.rentanix.adlib;

public enum VideoPlayerCommand {
	PLAY_VIDEO;
	
	private VideoPlayerCommand() { }
}
