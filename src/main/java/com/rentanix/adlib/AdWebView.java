/*
 * Builds a WebView on the application context instead of the context it is given. On destroy it
 * also resets the static field sConfigCallback of android.webkit.BrowserFrame, which is found by
 * reflection once, when the class loads. If that class or field is absent, the static block leaves
 * the field null and destroy skips the reset.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class AdWebView extends WebView {
	
	// BrowserFrame's static config callback, cleared on destroy.
    private static Field configCallbackField;
    
    static {
        try {
            Class<?> browserFrame = Class.forName("android.webkit.BrowserFrame");
            configCallbackField = browserFrame.getDeclaredField("sConfigCallback");
            configCallbackField.setAccessible(true);
        } catch (Exception e) {
        }
    }
	
	public AdWebView(Context context) {
		super(context.getApplicationContext());
	}
	
	@Override
    public void destroy()  {
		super.destroy();
		try {
            // Clears the static reference to the config callback.
            if (configCallbackField != null) {
                configCallbackField.set(null, null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}
}
