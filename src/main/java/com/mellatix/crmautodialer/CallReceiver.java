/*
 * Records call audio when the phone goes off hook for a call the dialer placed, and stops the
 * recording when the phone is idle again. The recorder lives in a static field because each
 * broadcast may reach a new receiver instance. It is non-null only while a recording runs, which
 * keeps a second off-hook from starting another. Off-hook also stores key CALL and the recording
 * path for the rest of the app; the path is empty when recording is off or fails.
 */
package com.mellatix.crmautodialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.File;

public class CallReceiver extends BroadcastReceiver {
  private static MediaRecorder recorder;

  @Override
  public void onReceive(Context context, Intent intent) {
    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
      String outgoing = sharedPrefs.getString(Config.PREF_OUTGOING, "");
      // An empty outgoing number means the dialer placed no call, so nothing is recorded or
      // written.
      if (outgoing.length() > 0 && recorder == null) {
        String filePath = "";
        if (sharedPrefs.getBoolean(Config.PREFS_CALLRECORD, false)) {
          filePath = startRecording(sharedPrefs.getString(Config.PREF_LEADID, ""));
        }
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(Config.PREF_KEY, "CALL");
        editor.putString(Config.PREF_FILE_PATH, filePath);
        editor.commit();
      }
    } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && recorder != null) {
      try {
        // stop throws if nothing was recorded, as with a call that ends at once; release and the
        // reset still run, so the next call can record.
        recorder.stop();
      } catch (Exception e) {
        e.printStackTrace();
      }
      recorder.release();
      recorder = null;
    }
  }

  private String startRecording(String leadID) {
    // The name is the lead ID, an underscore and the start time in milliseconds, so lead 101 gives
    // 101_ followed by the millis. The upload sends this same name.
    File file = new File(recordingDir(), leadID + "_" + System.currentTimeMillis() + ".3gp");
    recorder = new MediaRecorder();
    try {
      recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      recorder.setOutputFile(file.getAbsolutePath());
      recorder.prepare();
      recorder.start();
      return file.getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
      recorder.release();
      recorder = null;
      return "";
    }
  }

  /** The DialerAutoLead folder that MainActivity.makeOutputFile makes. */
  static File recordingDir() {
    File extStorage;
    // From API level R (30) the folder sits under the public Downloads directory, and before that
    // at the external storage root; mkdirs runs on every call and its result is not checked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      extStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    } else {
      extStorage = Environment.getExternalStorageDirectory();
    }
    File dir = new File(extStorage, "DialerAutoLead");
    dir.mkdirs();
    return dir;
  }
}
