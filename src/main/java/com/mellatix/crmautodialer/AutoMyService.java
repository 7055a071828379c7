/*
 * Uploads each file in the recording folder to the dialer server as a multipart POST, deleting a
 * file only when the server answers HTTP 200, and then stops the service. onStartCommand hands the
 * work to a new thread and returns at once. The host and telly caller ID come from the preferences
 * LoginActivity saves, and the folder is the one CallReceiver records into.
 */
package com.mellatix.crmautodialer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;
import cz.msebera.android.httpclient.entity.mime.content.StringBody;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;

/** Uploads every recording in the DialerAutoLead folder off the main thread, then stops. */
public class AutoMyService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, final int startId) {
    // Network calls are not allowed on the main thread, so the upload loop runs on its own thread,
    // and stopSelf runs only after the loop has finished.
    new Thread() {
      public void run() {
        uploadAll();
        // Passing startId means a start that arrived during the upload keeps the service alive for
        // its own run.
        stopSelf(startId);
      }
    }.start();
    return START_NOT_STICKY;
  }

  private void uploadAll() {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    String tellycallerid = sharedPrefs.getString(Config.PREF_TELLYID, "");
    String apiurl = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
    File[] files = CallReceiver.recordingDir().listFiles();
    // listFiles gives null when the folder can't be read; an empty folder gives an empty array, so
    // the loop does nothing.
    if (files == null) {
      return;
    }
    for (File f : files) {
      try {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://" + apiurl + "/uploadAutoDialAudioFIleAPI");
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.addPart("tellcallerid", new StringBody(tellycallerid));
        builder.addPart("file", new FileBody(f));
        httpPost.setEntity(builder.build());
        HttpResponse res = httpClient.execute(httpPost);
        EntityUtils.consume(res.getEntity());
        httpClient.getConnectionManager().shutdown();
        // Any other status, or an exception, leaves the file for a later run; the catch is per
        // file, so one failure doesn't stop the rest.
        if (res.getStatusLine().getStatusCode() == 200) {
          f.delete();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
