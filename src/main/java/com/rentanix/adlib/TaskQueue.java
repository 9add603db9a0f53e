/*
 * Runs queued Runnables, each on a new thread, starting one only while fewer than five are
 * recorded as running. A shared instance comes from getInstance, though the constructor is public
 * too. startNext moves the oldest pending task into running and starts it.
 */
package com.rentanix.adlib;

import java.util.ArrayList;

public final class TaskQueue
{
	private static TaskQueue instance;
	ArrayList running;
	private ArrayList pending;

	public static synchronized TaskQueue getInstance()
	{
		if (instance == null)
			instance = new TaskQueue();
		return instance;
	}

	public TaskQueue()
	{
		running = new ArrayList();
		pending = new ArrayList();
	}

	public final void enqueue(Runnable runnable)
	{
		// The check and the start share startNext's lock, so threads can't pass 5 together.
		synchronized(pending){
			pending.add(runnable);
			// Each enqueue starts at most one task; with five running, the new task waits in
			// pending until startNext is called again.
			if (running.size() < 5)
				startNext();
		}
	}

	final void startNext()
	{
		try{
			synchronized(pending){
				if (!pending.isEmpty()) {
					Runnable runnable = (Runnable)pending.get(0);
					pending.remove(0);
					running.add(runnable);
					new Thread(runnable).start();
				}
			}
		}catch(Exception ignored){}
	}

}
