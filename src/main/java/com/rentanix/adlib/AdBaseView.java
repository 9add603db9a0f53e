package com.rentanix.adlib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

/**
 * Base for ad views; lifecycle events reach the handler as codes 1 loaded, 0 shown and -1 failed.
 */
public abstract class AdBaseView extends LinearLayout{
	public boolean ready = false;

	protected Handler handler;

	public AdBaseView(Context context) {
		super(context,null);
	}
	abstract public void load();
	
	public final void setHandler(Handler handler){
		this.handler = handler;
	}
	/**
	 * AdBaseView에 부여된 핸들러를 해제한다.
	 */
	public void clearHandler(){
		if(handler!=null)
			handler = null;
	}
	/**
	 * LifeCycle : 광고가 load되었음을 handler에 전달한다.
	 */
	public final void notifyLoaded(){
		// With no handler set, the notification is dropped, not queued.
		if(handler!=null)
			handler.sendMessage(Message.obtain(handler, 1));
	}
	/**
	 * LifeCycle : 광고가 화면에 표시되었음을 handler에 전달한다.
	 */
	public final void notifyShown(){
		if(handler!=null)
			handler.sendMessage(Message.obtain(handler, 0));
	}
	/**
	 * LifeCycle : 광고 로드에 실패하였음을 handler에 전달한다.
	 */
	public void notifyFailed(){
		if(handler!=null)
			handler.sendMessage(Message.obtain(handler, -1));
	}

	public void onResume() {

	}

	public void onDestroy() {

	}

	public void onPause() {

	}
}
