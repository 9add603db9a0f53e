package com.rentanix.adlib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

final class AssetDownloadTask implements Runnable {
    final AdlibCore owner;

    private final String jsonData;
    /**
     * Prefix for every file path, joined by plain string concatenation with ids, ok and m.html.
     */
    private final String basePath;

    private int successCount;

    AssetDownloadTask(AdlibCore core, String jsonData, String basePath) { owner = core; this.jsonData = jsonData; this.basePath = basePath; successCount = 0; }

    /**
     * Canonicalises both paths and appends a separator to the base, so a sibling directory whose
     * name merely starts with the base name does not match.
     */
    private boolean isInsideBase(File file) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        if (!base.endsWith(File.separator)) base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    public final void run()
    {
        try
        {
            JSONArray jarr = new JSONArray(jsonData);
            for (int i=0; i< jarr.length(); i++) {
                JSONObject jobj = (JSONObject)jarr.get(i);
                String id = (String)jobj.get("id");
                String uri = (String)jobj.get("url");
                // A url without a question mark gets ?&ver= appended; one with a query just gets
                // &ver= added.
                if (uri.indexOf("?") < 0) uri += "?";
                uri += "&ver="+AdlibCore.version;

                try {
                    File out = new File(basePath+id);
                    // A rejected path or failed download only skips this entry, but the count then
                    // falls short and the template step is skipped.
                    if(!isInsideBase(out)) throw new Exception();
                    if(owner.downloadFile(uri, out)){
                        successCount ++;
                    } else throw new Exception();
                }catch(Exception e){}
            }

            // An empty array also passes, since 0 equals 0.
            if(successCount == jarr.length()){
                File ok = new File(basePath+"ok");
                ok.createNewFile();

                String mtmpl = basePath+"m.html";
                mtmpl = AdlibCore.readFile(mtmpl);

                File dir = new File(basePath);
                // listFiles returns null if basePath is not a readable directory, which throws
                // here and ends the run.
                File[] files = dir.listFiles(new PrefixFilenameFilter(owner, "i"));
                for (int i=0;i<files.length;i++) {
                    String fpath = files[i].getAbsolutePath();
                    String fname = files[i].getName();
                    mtmpl = mtmpl.replace("#"+fname+"#", "file://"+fpath);
                }
                String apiKey = owner.getSetting("api");
                // An empty api setting leaves #APPID# in place.
                if(!apiKey.equals("")) mtmpl = mtmpl.replace("#APPID#", apiKey);

                // The ok marker, created empty above, is overwritten with the filled template;
                // m.html itself is not changed.
                FileOutputStream fos = new FileOutputStream(ok);
                try {
                    fos.write(mtmpl.getBytes());
                } finally {
                    fos.close();
                }
            }
        }catch(Exception ex){}
    }
}
