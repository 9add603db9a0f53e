/*
 * Posts a campaign request, reads a JSON array of file names and downloads each one
 * CampaignManager cannot find locally. When caching is on, it stores the campaign id and the raw
 * reply as settings. It then tells CampaignManager to update. Any exception ends the run and skips
 * the remaining steps.
 */
package com.rentanix.adlib;

import android.content.Context;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONArray;

final class CampaignSyncTask implements Runnable {
    final AdlibCore owner;

    private final String requestUrl;
    private final UrlEncodedFormEntity entity;
    private final String campaignId;

    CampaignSyncTask(AdlibCore core, String url, UrlEncodedFormEntity entity, String campaignId) { owner = core; requestUrl = url; this.entity = entity; this.campaignId = campaignId; }

    @Override
    public final void run()
    {
        try {
            String resultStr = AdlibHttp.post(requestUrl, entity);
            if(resultStr==null){throw new Exception();}

            JSONArray resJsonObj = new JSONArray(resultStr);

            for(int i=0;i<resJsonObj.length();i++){
                String fileName = (String)resJsonObj.get(i);

                Context ctx = owner.context;
                CampaignManager.getInstance();
                // The getInstance result is discarded; findFile is invoked on the class.
                if(CampaignManager.findFile(ctx, fileName) == null){
                    owner.downloadCampaignFile(fileName);
                }
            }

            // Reached only if every lookup and download call returned without throwing.
            if(owner.cacheCampaign) {
                owner.saveSetting("campaign", campaignId);
                owner.saveSetting("dialog", resultStr);
            }

            CampaignManager.getInstance().update(owner.context);

        } catch (Exception e) {}
    }
}
