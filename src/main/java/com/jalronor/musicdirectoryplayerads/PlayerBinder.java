/*
 * Hands the bound PlayerService to clients; PlayerServiceConnection casts the IBinder to this type
 * and calls getService.
 */
package com.jalronor.musicdirectoryplayerads;

import android.os.Binder;

public final class PlayerBinder extends Binder {

	final PlayerService service;
	
	public PlayerBinder(PlayerService service)
	{
		this.service = service;
	}
	
	final PlayerService getService()
	{
		return service;
	}
}
