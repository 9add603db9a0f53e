/*
 * Asks the server for the current version, then either downloads an update or prepares and links
 * the extension. If the reply's ver needs an update, it passes url and ver to downloadUpdate.
 * Otherwise it calls prepareExtension and, when AdlibCore.extClassLoader exists, writes
 * getExtLocated into ExtJar's public field ext_located and sets extLoaded. Any failure, including
 * a null or malformed reply, calls onExtensionUnavailable unless extLoaded is already true.
 */
package com.rentanix.adlib;

import java.lang.reflect.Field;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONObject;

final class VersionCheckTask implements Runnable {
    final AdlibCore owner;

    private final String requestUrl;
    private final UrlEncodedFormEntity entity;

    VersionCheckTask(AdlibCore core, String requestUrl, UrlEncodedFormEntity entity) { owner = core; this.requestUrl = requestUrl; this.entity = entity; }

    @Override
    public final void run()
    {
        String resStr  = "";

        try {
            resStr = AdlibHttp.post(requestUrl, entity);
            if(resStr==null){throw new Exception();}

            try {
                JSONObject resObj = new JSONObject(resStr);
                int ver = resObj.getInt("ver");

                final boolean needUpdate = owner.needsUpdate(ver);
                if(needUpdate){
                    String url = resObj.getString("url");
                    owner.downloadUpdate(url, ver);
                }else{
                    owner.prepareExtension();

                    // Without a class loader nothing is linked, extLoaded keeps its value and
                    // onExtensionUnavailable is not called.
                    if(AdlibCore.extClassLoader != null)
                    try{
                        Class<?> cls = AdlibCore.extClassLoader.loadClass("com.rentanix.ormma.ExtJar");
                        Field fld = cls.getField("ext_located");
                        // For a static field set ignores its object argument, so passing fld
                        // works; were ext_located an instance field, set would throw and the catch
                        // would report the extension unavailable.
                        fld.set(fld, owner.getExtLocated());
                        owner.extLoaded = true;
                    }catch(Exception ex){
                        if(!owner.extLoaded) {
                            owner.onExtensionUnavailable();
                        }
                    }
                }

            }catch(Exception ex){
                if(!owner.extLoaded) {
                    owner.onExtensionUnavailable();
                }
            }

        } catch (Exception e) {
            if(!owner.extLoaded) {
                owner.onExtensionUnavailable();
            }
        }
    }
}
