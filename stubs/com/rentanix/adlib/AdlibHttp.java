// Stand-in for the ad library's HTTP client (the ad server is not rebuilt here): it posts nothing
// and answers null, which every caller treats as a failure.
package com.rentanix.adlib;

import org.apache.http.client.entity.UrlEncodedFormEntity;

final class AdlibHttp {
	static String post(String url, UrlEncodedFormEntity entity) {
		return null;
	}
}
