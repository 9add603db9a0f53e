/*
 * Turns message codes into actions on AdlibDialogActivity. Code 10 refreshes its content, and 20
 * opens the URL with a plain VIEW intent. Code 30 opens it in AdlibWebBrowserActivity, 40 opens it
 * in a browsable app picked through PackageManager, and 50 starts AdlibVideoPlayer. For 20, 30 and
 * 40 the dialog finishes only after the launch succeeds, so a failed launch leaves it open. The
 * outer catch swallows any other exception, including a wrong obj type.
 */
package com.rentanix.adlib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class DialogMessageHandler extends Handler {
    final AdlibDialogActivity activity;

    DialogMessageHandler(AdlibDialogActivity activity) { this.activity = activity; }

    @Override
    public final void handleMessage(Message message) {
        try{
            String url;
            Intent intent;
            Bundle ext;

            switch (message.what) {
                case 10:
                    activity.refreshContent();
                    break;
                case 20:
                    url = (String)message.obj;
                    // A URL no activity handles surfaces as an exception from startActivity and is
                    // caught, leaving the dialog open.
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try{
                        activity.startActivity(intent);
                        activity.finish();
                    }catch(Exception ex){}
                    break;
                case 30:
                    url = (String)message.obj;
                    ext = new Bundle();
                    ext.putString("url", url);
                    ext.putInt("type", 1);

                    intent = new Intent(activity, AdlibWebBrowserActivity.class);
                    intent.putExtras(ext);
                    try{
                        activity.startActivity(intent);
                        activity.finish();
                    }catch(Exception ex){}
                    break;
                case 40:
                    url = (String)message.obj;

                    Intent browsableIntent = new Intent();
                    browsableIntent.setAction("android.intent.action.VIEW");
                    browsableIntent.addCategory("android.intent.category.BROWSABLE");
                    browsableIntent.setData(Uri.parse(url));
                    PackageManager pm = activity.getPackageManager();
                    // Flag 0 lists every matching activity, not only those marked default.
                    List<ResolveInfo> list = pm.queryIntentActivities(browsableIntent, 0);
                    String pkg;

                    ResolveInfo ri;
                    Intent i = null;
                    // prefer the launch intent of the first handler that is not a "miniapp" package
                    if(list.size() > 0) for(Iterator iterator = list.iterator(); iterator.hasNext();) {
                        ri = (ResolveInfo)iterator.next();
                        try{
                            pkg = ri.activityInfo.applicationInfo.packageName;
                            // Skips names containing miniapp after the first character; a name
                            // starting with miniapp is not skipped because indexOf returns 0.
                            if (pkg.indexOf("miniapp") > 0) continue;
                            // getLaunchIntentForPackage returns null for a package without a
                            // launcher entry. The next call then throws, and the catch ends the
                            // search with i null, so later handlers are not tried.
                            i = pm.getLaunchIntentForPackage(pkg);
                            i.setAction("android.intent.action.VIEW");
                            i.addCategory("android.intent.category.BROWSABLE");
                            i.setData(Uri.parse(url));
                            break;
                        }catch(Exception ex){
                            i = null;
                            break;
                        }
                    }

                    // Fallback when no handler was found, all were skipped, or the lookup failed;
                    // the system resolves the plain browsable intent.
                    if(i == null) {
                        i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        i.addCategory("android.intent.category.BROWSABLE");
                        i.setData(Uri.parse(url));
                    }

                    try {
                        activity.startActivity(i);
                        activity.finish();
                    } catch (Exception ex) {
                    }
                    break;
                case 50:
                    // getString throws if url or return is absent, and the outer catch then drops
                    // the message.
                    JSONObject jobj = (JSONObject)message.obj;

                    String videoURL = jobj.getString("url");
                    String retVal = jobj.getString("return");

                    ext = new Bundle();
                    ext.putString("URL", videoURL);

                    if (retVal == null) {
                        ext.putString("RETURN", "");
                    } else {
                        ext.putString("RETURN", retVal);
                    }

                    Intent videoPlayerIntent = new Intent(this.activity, AdlibVideoPlayer.class);
                    videoPlayerIntent.putExtras(ext);
                    // Unlike the other launches, this one leaves the dialog open.
                    try {
                        this.activity.startActivity(videoPlayerIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                    break;
            }}catch(Exception ee){}
    }
}
