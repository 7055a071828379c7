/*
 * Robolectric tests for the main screen's dialing loop against DialerServer. They cover preloading
 * the status lists, Start with the lead list and first call, the read countdown and its add
 * button, Stop, Exit, a repeated Start, a closed screen, and re-iteration when no leads remain.
 * Countdowns run in virtual time by idling the main looper for set durations, while server effects
 * are polled with waitFor.
 */
package com.mellatix.crmautodialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Status preload, Start, adding read seconds, Stop, Exit and re-iterating leads. */
public class AutoDialTest extends DialerTestBase {

  @Test
  public void mainScreenPreloadsTheStatusLists() throws Exception {
    mainScreen();
    // The lists are filled off the main thread, so the test polls until both hold four entries,
    // each list led by a prompt.
    waitFor(() -> Config.listChangeStatus.size() == 4 && Config.listChangeStatus22.size() == 4);
    assertEquals(Arrays.asList("Select Process State", "Interested", "Call Back Later", "Not Interested"), Config.listChangeStatus);
    assertEquals(Arrays.asList("Select Lead Process State", "Hot", "Warm", "Cold"), Config.listChangeStatus22);
  }

  @Test
  public void startListsTheLeadsAndCallsTheFirstWithThePrefix() throws Exception {
    prefs().edit().putString(Config.PREFICS_CODE_PREFERENCE, "+91").commit();
    // System.out is captured during login and dialing so the test can check that the API key is
    // never printed; finally restores it even if a step fails.
    PrintStream out = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setOut(new PrintStream(log, true));
    MainActivity activity;
    Intent call;
    try {
      activity = mainScreen();
      call = startAndDial();
    } finally {
      System.setOut(out);
    }
    assertFalse("API key in the log", log.toString().contains("key-asha-7"));

    // The +91 prefix is added only to the dialed number, while PREF_OUTGOING keeps the number
    // bare.
    assertEquals("tel:+919876500101", call.getData().toString());
    // Start opens server session 1 and stores its response ID, the lead ID that later names
    // recordings and the lead's schedule date, and it enables CallReceiver.
    assertEquals(Boolean.TRUE, server.session(1));
    assertEquals("1", prefs().getString(Config.PREF_RESPONSEID, ""));
    assertEquals("9876500101", prefs().getString(Config.PREF_OUTGOING, ""));
    assertEquals("101", prefs().getString(Config.PREF_LEADID, ""));
    assertEquals("2026-12-20 10:00:00", prefs().getString(Config.PREF_SCHDATE, ""));
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        activity.getPackageManager().getComponentEnabledSetting(new ComponentName(activity, CallReceiver.class)));

    ListView list = activity.findViewById(R.id.listView1);
    // Two leads are listed; the second row shows the mobile and name lines and hides text6 and
    // text8.
    assertEquals(2, list.getAdapter().getCount());
    View second = list.getAdapter().getView(1, null, list);
    assertEquals("Mobile: 9876500102", ((TextView) second.findViewById(R.id.text1)).getText().toString());
    assertEquals("Name: Meera ", ((TextView) second.findViewById(R.id.text2)).getText().toString());
    assertEquals(View.GONE, second.findViewById(R.id.text6).getVisibility());
    assertEquals(View.GONE, second.findViewById(R.id.text8).getVisibility());
  }

  @Test
  public void startWithoutLoginIsRefused() {
    // The activity is built directly, without the base class's login, so no credentials are saved
    // and Start is refused.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    activity.findViewById(R.id.buttoncallstart).performClick();
    assertEquals("Invalid Login Details.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void addReadSecondsExtendsTheReadCountdown() throws Exception {
    prefs().edit().putInt(Config.PREF_READ_SECOND, 5).commit();
    MainActivity activity = mainScreen();
    TextView timer = activity.findViewById(R.id.txtdetsec);
    startAndHoldLead();
    shadowOf(Looper.getMainLooper()).idle();

    // With read seconds at 5, after the add the timer reads 9 or 10; 8 more seconds leave 1 or 2,
    // and 3 more reach zero and start the call.
    activity.findViewById(R.id.buttonadddetsec).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(timer.getText().toString().matches("00:00:(09|10)"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    assertNull(shadowOf(activity).peekNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void stopClosesTheSessionAndTheCountdown() throws Exception {
    prefs().edit().putInt(Config.PREF_READ_SECOND, 30).commit();
    MainActivity activity = mainScreen();
    TextView timer = activity.findViewById(R.id.txtdetsec);
    startAndHoldLead();

    // Stop closes session 1, clears the response ID and resets the timer; idling past the full 30
    // seconds shows that the countdown really stopped.
    activity.findViewById(R.id.buttoncallend).performClick();
    waitFor(() -> Boolean.FALSE.equals(server.session(1)));
    assertEquals("", prefs().getString(Config.PREF_RESPONSEID, "x"));
    assertEquals("00:00:00", timer.getText().toString());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    assertNull(shadowOf(activity).peekNextStartedActivity());
  }

  @Test
  public void exitClosesTheSessionTheCountdownAndTheApp() throws Exception {
    prefs().edit().putInt(Config.PREF_READ_SECOND, 10).commit();
    MainActivity activity = mainScreen();
    startAndHoldLead();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

    // Exit also clears the outgoing number, so CallReceiver ignores later calls, and it starts
    // LoginActivity with EXIT.
    activity.findViewById(R.id.buttonexit).performClick();
    waitFor(() -> Boolean.FALSE.equals(server.session(1)));
    assertTrue(activity.isFinishing());
    assertEquals("", prefs().getString(Config.PREF_OUTGOING, "x"));
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(next.getBooleanExtra("EXIT", false));

    // A new screen's 10-second countdown places its one call at about 10 seconds, and no second
    // call follows, so the exited screen's countdown did not carry on.
    mainScreen();
    startAndHoldLead();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
    assertNull(shadowOf(main.get()).peekNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(Intent.ACTION_CALL, shadowOf(main.get()).getNextStartedActivity().getAction());
    assertNull(shadowOf(main.get()).peekNextStartedActivity());
  }

  @Test
  public void aSecondStartOrAClosedScreenPlacesNoExtraCall() throws Exception {
    prefs().edit().putInt(Config.PREF_READ_SECOND, 10).commit();
    MainActivity activity = mainScreen();
    TextView timer = activity.findViewById(R.id.txtdetsec);
    startAndHoldLead();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    // Pressing Start again 3 seconds in restarts the countdown at 10; the first countdown would
    // have fired 7 seconds later, yet nothing comes before the new one ends.
    activity.findViewById(R.id.buttoncallstart).performClick();
    waitFor(() -> timer.getText().toString().matches("00:00:(09|10)"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
    assertNull("call of the first Start's countdown", shadowOf(activity).peekNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
    assertNull(shadowOf(activity).peekNextStartedActivity());

    activity.findViewById(R.id.buttoncallstart).performClick();
    waitFor(() -> timer.getText().toString().matches("00:00:(09|10)"));
    // Destroying the screen during a countdown must end it, so 11 seconds pass with no call.
    main.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    assertNull("call from the closed screen", shadowOf(activity).peekNextStartedActivity());
  }

  @Test
  public void noLeadsLeftOffersReIteration() throws Exception {
    MainActivity activity = mainScreen("neha", "key-neha-9", "9");
    // This user's telly caller ID has no leads, so Start opens the re-iteration dialog.
    activity.findViewById(R.id.buttoncallstart).performClick();
    Dialog dialog = dialogWith(R.id.spin_eteratestatus);
    assertTrue(ShadowToast.showedToast("There is no any Leads to Call."));

    ((Spinner) dialog.findViewById(R.id.spin_eteratestatus)).setSelection(0);
    // Spinner choice 0 assigns lead 104 to telly caller ID 9, and the toast shows the server's
    // reply text as it came.
    dialog.findViewById(R.id.btneterate).performClick();
    waitFor(() -> "[{\"responseCode\":\"1 leads returned\"}]".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(dialog.isShowing());
    assertEquals("9", server.lead("104").fields.get("tallyCalletId"));

    activity.findViewById(R.id.buttoncallstart).performClick();
    // Start now finds lead 104 and dials it with no prefix, since none is set.
    assertEquals("tel:9876500104", nextCall().getData().toString());
  }

  @Test
  public void reIterationFlagsFollowTheSpinner() throws Exception {
    MainActivity activity = mainScreen("ravi", "key-ravi-8", "8");
    server.lead("103").called = true;
    activity.findViewById(R.id.buttoncallstart).performClick();
    Dialog dialog = dialogWith(R.id.spin_eteratestatus);
    ((Spinner) dialog.findViewById(R.id.spin_eteratestatus)).setSelection(1);
    // Choice 1 instead clears the called flag on lead 103 and leaves lead 104 unassigned.
    dialog.findViewById(R.id.btneterate).performClick();
    waitFor(() -> "[{\"responseCode\":\"1 leads returned\"}]".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(server.lead("103").called);
    assertEquals("", server.lead("104").fields.get("tallyCalletId"));
  }
}
