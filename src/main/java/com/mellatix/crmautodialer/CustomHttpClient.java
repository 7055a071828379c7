/*
 * Performs one blocking HTTP GET with a fresh client and returns the body as UTF-8 text; network
 * failures come out as the thrown exception.
 */
package com.mellatix.crmautodialer;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

public class CustomHttpClient {

  public static String executeHttpGet(String url) throws Exception {
    HttpClient httpClient = new DefaultHttpClient();
    HttpResponse response = httpClient.execute(new HttpGet(url));
    // The body is read before shutdown, which closes the connection it streams from.
    String body = EntityUtils.toString(response.getEntity(), "UTF-8");
    httpClient.getConnectionManager().shutdown();
    return body;
  }
}
