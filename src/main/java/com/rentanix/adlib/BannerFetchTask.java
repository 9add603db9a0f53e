/*
 * Posts a banner request and, when the JSON reply has res equal to "1", sends banner, width,
 * height and sec in a new JSONObject as message 10 to the given handler. A null reply, another res
 * value, a missing banner, width or height, or malformed JSON sends nothing.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONObject;

final class BannerFetchTask implements Runnable {
    final AdlibCore owner;

    private final String requestUrl;
    private final UrlEncodedFormEntity entity;
    private final Handler handler;

    BannerFetchTask(AdlibCore core, String requestUrl, UrlEncodedFormEntity entity, Handler handler) { owner = core; this.requestUrl = requestUrl; this.entity = entity; this.handler = handler; }

    @Override
    public final void run()
    {
        try {
            String resultStr = AdlibHttp.post(requestUrl,entity);

            if(resultStr == null){
                throw new Exception();
            }

            JSONObject jobj = new JSONObject(resultStr);

            if(jobj.getString("res").equals("1")){
                String bannerUrl = jobj.getString("banner");
                int width = jobj.getInt("width");
                int height = jobj.getInt("height");
                // sec falls back to 30 when the reply lacks it or it cannot be read as an int.
                int sec = 30;
                try{
                    sec = jobj.getInt("sec");
                }catch(Exception ex){
                    sec = 30;
                }

                JSONObject rsp = new JSONObject();
                rsp.put("banner", bannerUrl);
                rsp.put("width", width);
                rsp.put("height", height);
                rsp.put("sec", sec);

                // Message.obtain sets the target, so the reply is handled on the handler's own
                // thread.
                Message msg = Message.obtain(handler, 10, rsp);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {}
    }
}
