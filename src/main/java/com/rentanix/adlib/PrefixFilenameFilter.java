/*
 * Accepts directory entries whose names start with the given prefix; AssetDownloadTask uses prefix
 * i to choose files for template substitution.
 */
package com.rentanix.adlib;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter implements FilenameFilter {
    final AdlibCore owner;

    private String prefix;
    public PrefixFilenameFilter(AdlibCore core, String str){owner = core;prefix = str;}

    @Override
    public final boolean accept(File file, String s){
        if (s == null)
        {
            return false;
        }
        // indexOf equal to 0 is a starts-with test, so an empty prefix accepts every non-null
        // name.
        if (s.indexOf(prefix) == 0)
        {
            return true;
        }
        return false;
    }
}
