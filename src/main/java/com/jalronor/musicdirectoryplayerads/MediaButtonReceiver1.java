/*
 * Turns headset hook button events into two app broadcasts, one for key down and one for key up,
 * so that press and release can be handled separately. Every media button event it receives in an
 * ordered broadcast is then kept from reaching lower-priority receivers.
 */
package com.jalronor.musicdirectoryplayerads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MediaButtonReceiver1 extends BroadcastReceiver {
    public MediaButtonReceiver1() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            // Only the headset hook key is forwarded; the broadcast action follows the key event's
            // down or up state, and other states send nothing.
            if(event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
            	Intent intent1 = new Intent();

                switch(event.getAction()) {
                    case KeyEvent.ACTION_DOWN :
                    	intent1.setAction("com.example.musicdirectoryplayer.MEDIA_BUTTON_DOWN");
                    	context.sendBroadcast(intent1);
                    	break;
                    case KeyEvent.ACTION_UP :
                        intent1.setAction("com.example.musicdirectoryplayer.MEDIA_BUTTON_UP");
                        context.sendBroadcast(intent1);
                        break;
                }
            }

            // keep other receivers from handling the media button
            if(isOrderedBroadcast()) {
                abortBroadcast();
            }
        
        }
    }
}
