package com.mellatix.crmautodialer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import dialerserver.DialerServer;

import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the stand-in server and drives the app as a telecaller does. */
@RunWith(RobolectricTestRunner.class)
public abstract class DialerTestBase {
  protected DialerServer server;
  protected String host;
  protected ActivityController<MainActivity> main;

  @Before
  public void startServer() throws Exception {
    server = new DialerServer(Paths.get("stubs/dialerserver/dialer-data.txt"));
    host = "127.0.0.1:" + server.start(0);
    Config.listChangeStatus.clear();
    Config.listChangeStatus22.clear();
    FakeCallLog.duration = null;
    Robolectric.setupContentProvider(FakeCallLog.class, CallLog.AUTHORITY);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  protected SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  /** Logs in through LoginActivity and returns the intent that it starts. */
  protected Intent login(String user, String apikey, String tellyid) {
    Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    ((EditText) login.findViewById(R.id.edthost)).setText(host);
    ((EditText) login.findViewById(R.id.edtusername)).setText(user);
    ((EditText) login.findViewById(R.id.edtapikey)).setText(apikey);
    ((EditText) login.findViewById(R.id.edttellyid)).setText(tellyid);
    login.findViewById(R.id.btnlogin).performClick();
    return shadowOf(login).getNextStartedActivity();
  }

  /** Logs asha in and opens the main screen that the login starts. */
  protected MainActivity mainScreen() {
    return mainScreen("asha", "key-asha-7", "7");
  }

  protected MainActivity mainScreen(String user, String apikey, String tellyid) {
    main = Robolectric.buildActivity(MainActivity.class, login(user, apikey, tellyid)).setup();
    return main.get();
  }

  /** Idles the main looper until the condition holds, while background tasks talk to the server. */
  protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    assertTrue("condition not met in time", condition.getAsBoolean());
  }

  /** The newest dialog once it shows the view with this id. */
  protected static Dialog dialogWith(int id) throws InterruptedException {
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
    return ShadowDialog.getLatestDialog();
  }

  /** Presses Start and waits for the call that the app places. */
  protected Intent startAndDial() throws InterruptedException {
    main.get().findViewById(R.id.buttoncallstart).performClick();
    return nextCall();
  }

  /** Presses Start and waits until the first lead is held for dialing. */
  protected void startAndHoldLead() throws InterruptedException {
    main.get().findViewById(R.id.buttoncallstart).performClick();
    waitFor(() -> prefs().getString(Config.PREF_OUTGOING, "").length() > 0);
  }

  protected Intent nextCall() throws InterruptedException {
    waitFor(() -> {
      Intent next = shadowOf(main.get()).peekNextStartedActivity();
      return next != null && Intent.ACTION_CALL.equals(next.getAction());
    });
    return shadowOf(main.get()).getNextStartedActivity();
  }

  /** The phone goes off-hook and idle again, the call log holds the call, and the app comes back. */
  protected void callEnds(String number, int durationSec) {
    phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
    phoneState(TelephonyManager.EXTRA_STATE_IDLE);
    FakeCallLog.number = number;
    FakeCallLog.duration = "" + durationSec;
    main.pause().resume();
  }

  protected static void phoneState(String state) {
    Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    intent.putExtra(TelephonyManager.EXTRA_STATE, state);
    RuntimeEnvironment.getApplication().sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The device's call log: one outgoing call, once a test has set its duration. */
  public static class FakeCallLog extends ContentProvider {
    static String number, duration;

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      MatrixCursor cursor = new MatrixCursor(new String[] {CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION});
      if (duration != null) {
        long date = LocalDateTime.of(2026, 12, 17, 13, 5, 9).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        cursor.addRow(new Object[] {number, CallLog.Calls.OUTGOING_TYPE, date, duration});
      }
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }
}
