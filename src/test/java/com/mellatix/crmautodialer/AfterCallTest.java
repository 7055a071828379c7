/*
 * Robolectric tests that drive MainActivity from the end of a call onward against DialerServer.
 * They check the remark dialogs, the follow-up fields the server receives, the countdown to the
 * next call, recording uploads and rescheduling. Login, dialing, phone-state broadcasts, dialog
 * lookup and polling come from DialerTestBase. Server work happens on background threads, so
 * server-side checks go through waitFor, and idling the Looper advances the countdowns in virtual
 * time.
 */
package com.mellatix.crmautodialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dialerserver.DialerServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** After the call: fail and success remarks, the next-call countdown, recording uploads and rescheduling. */
public class AfterCallTest extends DialerTestBase {

  /** Logs in, starts, and lets the first lead's call end after durationSec; returns the remark dialog. */
  private Dialog remarkAfterCall(int durationSec, int remarkView) throws Exception {
    // Lead 101's number is given without a prefix, which is what the app dials when no prefix
    // preference is set; remarkView picks the fail or success dialog by a view that only that
    // dialog contains.
    mainScreen();
    startAndDial();
    callEnds("9876500101", durationSec);
    return dialogWith(remarkView);
  }

  private Map<String, String> lastFollowUp(String leadId) throws Exception {
    DialerServer.Lead lead = server.lead(leadId);
    // Waits for the first follow-up to arrive, then takes the last one in the list, which is the
    // most recent remark sent.
    waitFor(() -> server.lead(leadId).followUps.size() > 0);
    return lead.followUps.get(lead.followUps.size() - 1);
  }

  @Test
  public void zeroSecondCallOpensTheFailRemarkWhichSendsTheReason() throws Exception {
    prefs().edit().putBoolean(Config.PREFS_CALLRECORD, true).putString(Config.PREFICS_CODE_PREFERENCE, "+91").commit();
    mainScreen();
    // Before Start the outgoing number is still empty, so CallReceiver ignores this off-hook and
    // writes neither the CALL key nor a file path.
    phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
    phoneState(TelephonyManager.EXTRA_STATE_IDLE);
    assertEquals("", prefs().getString(Config.PREF_KEY, ""));
    assertFalse(prefs().contains(Config.PREF_FILE_PATH));

    startAndDial();
    // Now the outgoing number is set and recording is on, so off-hook writes CALL and a path
    // inside the recording folder.
    phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
    assertEquals("CALL", prefs().getString(Config.PREF_KEY, ""));
    File recording = new File(prefs().getString(Config.PREF_FILE_PATH, ""));
    assertEquals(CallReceiver.recordingDir(), recording.getParentFile());
    // The ended call's number carries the +91 prefix, and 0 seconds counts as a failed call, so
    // the fail remark opens.
    callEnds("+919876500101", 0);

    Dialog dialog = dialogWith(R.id.spin_Fail_remark);
    assertTrue(((TextView) main.get().findViewById(R.id.call)).getText().toString().contains("Call duration in sec:- 0"));
    assertTrue(prefs().getString(Config.PREF_LASTCALLDET, "").contains("Phone Number:- +919876500101"));
    ((Spinner) dialog.findViewById(R.id.spin_Fail_remark)).setSelection(1);
    // Fail item 1 is sent as newStatus Busy, and the second radio button asks the server to close
    // the lead, which shows below as Close true.
    dialog.findViewById(R.id.radioButtonServer22).performClick();
    dialog.findViewById(R.id.btnyesresp).performClick();

    Map<String, String> sent = lastFollowUp("101");
    assertEquals("Busy", sent.get("newStatus"));
    assertEquals("Fail", sent.get("callStatus"));
    assertEquals("true", sent.get("Close"));
    assertTrue(server.lead("101").closed);
    dialogWith(R.id.btnskiptimer);
    assertFalse(dialog.isShowing());
  }

  @Test
  public void remarksWithoutTheirDialogSendNone() throws Exception {
    // With the remark dialog off, each follow-up is sent at once with defaults: a fail gets status
    // None and no close, and a success gets None statuses and NA for the remark and the file.
    prefs().edit().putBoolean(Config.PREFS_REMARKDIALOG, false).commit();
    mainScreen();
    startAndDial();
    callEnds("9876500101", 0);
    Map<String, String> sent = lastFollowUp("101");
    assertEquals("None", sent.get("newStatus"));
    assertEquals("Fail", sent.get("callStatus"));
    assertEquals("false", sent.get("Close"));
    assertFalse(server.lead("101").closed);

    dialogWith(R.id.btnskiptimer).findViewById(R.id.btnskiptimer).performClick();
    nextCall();
    // 35 seconds counts as answered, so callStatus is Success; recording is off, so the file is
    // NA.
    callEnds("9876500102", 35);
    sent = lastFollowUp("102");
    assertEquals("Success", sent.get("callStatus"));
    assertEquals("None", sent.get("successStatus"));
    assertEquals("None", sent.get("leadState"));
    assertEquals("NA", sent.get("remark"));
    assertEquals("NA", sent.get("audoiFilePath"));
  }

  @Test
  public void answeredCallOpensTheSuccessRemarkWithTheServersStatuses() throws Exception {
    prefs().edit().putBoolean(Config.PREFS_CALLRECORD, true).commit();
    Dialog dialog = remarkAfterCall(35, R.id.spin_succes_remark);
    String recording = new File(prefs().getString(Config.PREF_FILE_PATH, "")).getName();
    Spinner status = dialog.findViewById(R.id.spin_succes_remark);
    Spinner state = dialog.findViewById(R.id.spin_succes_remark22);
    // Four items: a prompt at index 0 and three process states from the server, the same list
    // AutoDialTest expects in Config.listChangeStatus.
    assertEquals(4, status.getAdapter().getCount());
    assertEquals("Interested", status.getAdapter().getItem(1));
    status.setSelection(1);
    state.setSelection(1);
    dialog.findViewById(R.id.btnyesresp).performClick();

    Map<String, String> sent = lastFollowUp("101");
    assertEquals("Success", sent.get("callStatus"));
    assertEquals("Interested", sent.get("successStatus"));
    assertEquals("Hot", sent.get("leadState"));
    assertEquals("NA", sent.get("remark"));
    assertEquals("35", sent.get("callDuration"));
    assertEquals("2026-12-17 13:05:09", sent.get("callingTime"));
    // Only the file name is sent, not the full path; it starts with the lead ID and an underscore,
    // as CallReceiver names recordings.
    assertEquals(recording, sent.get("audoiFilePath"));
    assertTrue(recording.startsWith("101_"));
    assertFalse(server.lead("101").closed);
  }

  @Test
  public void nextCallCountdownAddsSkipsAndDialsAtZero() throws Exception {
    Dialog remark = remarkAfterCall(0, R.id.spin_Fail_remark);
    remark.findViewById(R.id.btnyesresp).performClick();
    Dialog timer = dialogWith(R.id.btnskiptimer);
    Button seconds = timer.findViewById(R.id.btnseconds);
    // The countdown reads 4 or 5, depending on whether a tick has passed; the add button adds 10,
    // giving 14 or 15.
    assertTrue(seconds.getText().toString().matches("0[45]"));
    timer.findViewById(R.id.btnaddseconds).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(seconds.getText().toString().matches("1[45]"));
    // After 13 more seconds 1 or 2 remain, so no call is placed yet; 2 more seconds reach zero,
    // and the next lead is dialed without a prefix because none is set.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
    assertNull(shadowOf(main.get()).peekNextStartedActivity());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("tel:9876500102", nextCall().getData().toString());
    assertFalse(timer.isShowing());

    // Lead 102 is the last one, so skipping this countdown fetches the leads again and finds none.
    callEnds("9876500102", 0);
    dialogWith(R.id.spin_Fail_remark).findViewById(R.id.btnyesresp).performClick();
    Dialog last = dialogWith(R.id.btnskiptimer);
    ListView leads = main.get().findViewById(R.id.listView1);
    synchronized (server) { // the stand-in answers under its own lock: the fetch waits until this block ends
      // The click and the idle both run before any reply can exist, so the fetch is still pending
      // when the block ends.
      last.findViewById(R.id.btnskiptimer).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Polls up to 200 times at 25 ms, about five seconds, until the reply is queued on the main
    // looper, so the check below runs after it has arrived.
    for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
      Thread.sleep(25);
    }
    // The ListView's own row count must equal its adapter's count, meaning the adapter was not
    // changed without the list being told.
    assertEquals("rows shown before the answer is handed to the list", leads.getCount(), leads.getAdapter().getCount());
    dialogWith(R.id.spin_eteratestatus);
    assertTrue(ShadowToast.showedToast("There is no any Leads to Call."));
  }

  @Test
  public void countdownStopEndsTheSessionAndStopAndExitLeaves() throws Exception {
    Dialog remark = remarkAfterCall(0, R.id.spin_Fail_remark);
    remark.findViewById(R.id.btnyesresp).performClick();
    Dialog timer = dialogWith(R.id.btnstoptimer);
    // Stop on the countdown closes server session 1, clears the response ID and places no call,
    // even 10 seconds later.
    timer.findViewById(R.id.btnstoptimer).performClick();
    waitFor(() -> Boolean.FALSE.equals(server.session(1)));
    assertFalse(timer.isShowing());
    assertEquals("", prefs().getString(Config.PREF_RESPONSEID, "x"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    assertNull(shadowOf(main.get()).peekNextStartedActivity());

    // A fresh Start opens session 2 and dials the next lead, 102.
    assertEquals("tel:9876500102", startAndDial().getData().toString());
    callEnds("9876500102", 0);
    dialogWith(R.id.spin_Fail_remark).findViewById(R.id.btnyesresp).performClick();
    // Stop and Exit closes session 2, finishes the screen and starts LoginActivity with EXIT set,
    // which makes that activity finish at once.
    dialogWith(R.id.btnstophandler).findViewById(R.id.btnstophandler).performClick();
    waitFor(() -> Boolean.FALSE.equals(server.session(2)));
    assertTrue(main.get().isFinishing());
    Intent next = shadowOf(main.get()).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(next.getBooleanExtra("EXIT", false));
  }

  @Test
  public void autoUploadSendsTheRecordingAndDeletesIt() throws Exception {
    prefs().edit().putBoolean(Config.PREFS_CALLRECORD, true).putBoolean(Config.PREFS_AUTOUPLOAD, true).commit();
    Dialog remark = remarkAfterCall(0, R.id.spin_Fail_remark);
    File recording = new File(prefs().getString(Config.PREF_FILE_PATH, ""));
    // Known bytes go into the recording so the upload can be compared byte for byte.
    Files.write(recording.toPath(), "voice".getBytes(StandardCharsets.UTF_8));
    remark.findViewById(R.id.btnyesresp).performClick();

    waitFor(() -> shadowOf(main.get()).peekNextStartedService() != null);
    Intent service = shadowOf(main.get()).getNextStartedService();
    assertEquals(AutoMyService.class.getName(), service.getComponent().getClassName());
    // Robolectric only records a started service, so the test builds the service from the same
    // intent and runs onStartCommand itself.
    Robolectric.buildService(AutoMyService.class, service).create().startCommand(0, 1);
    // AutoMyService deletes a file only after HTTP 200, so the file's disappearance means the
    // server accepted it; the server stored it under telly caller ID 7.
    waitFor(() -> !recording.exists());
    assertArrayEquals("voice".getBytes(StandardCharsets.UTF_8), server.upload("7", recording.getName()));
  }

  /** Settings, then its recordings button: the list of recordings. */
  private Dialog recordings() throws Exception {
    main.get().findViewById(R.id.imagesett).performClick();
    dialogWith(R.id.btncalllog).findViewById(R.id.btncalllog).performClick();
    return dialogWith(R.id.play_file_list);
  }

  @Test
  public void uploadRefusedByTheServerKeepsTheRecording() throws Exception {
    // No login runs here, so the host and telly caller ID are set directly; the server refuses ID
    // 99.
    prefs().edit().putString(Config.PREF_HOSTURL, host).putString(Config.PREF_TELLYID, "99").commit();
    File recording = new File(CallReceiver.recordingDir(), "101_1.3gp");
    Files.write(recording.toPath(), "voice".getBytes(StandardCharsets.UTF_8));
    AutoMyService service = Robolectric.buildService(AutoMyService.class).create().startCommand(0, 1).get();
    // stopSelf follows the upload loop, so once the service has stopped itself it has tried every
    // file.
    waitFor(() -> shadowOf(service).isStoppedBySelf());
    assertTrue(recording.exists());
    assertNull(server.upload("99", "101_1.3gp"));
  }

  @Test
  public void recordingsListUploadsAllOrSaysThereAreNone() throws Exception {
    mainScreen();
    File recording = new File(CallReceiver.recordingDir(), "102_1.3gp");
    Files.write(recording.toPath(), "talk".getBytes(StandardCharsets.UTF_8));
    prefs().edit().putString(Config.PREF_TELLYID, "99").commit();
    // Threads alive before the click are noted, so only the upload threads the click starts are
    // joined, each for up to 5 seconds.
    Set<Thread> running = Thread.getAllStackTraces().keySet();
    recordings().findViewById(R.id.btnupload).performClick();
    for (Thread upload : Thread.getAllStackTraces().keySet()) {
      if (!running.contains(upload)) {
        upload.join(5000);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("refused upload keeps the recording", recording.exists());

    // Telly caller ID 7 is accepted, so this upload deletes the file.
    prefs().edit().putString(Config.PREF_TELLYID, "7").commit();
    Dialog list = recordings();
    ListView files = list.findViewById(R.id.play_file_list);
    assertEquals(1, files.getAdapter().getCount());
    assertEquals("102_1.3gp", files.getAdapter().getItem(0));
    list.findViewById(R.id.btnupload).performClick();
    waitFor(() -> !recording.exists());
    assertArrayEquals("talk".getBytes(StandardCharsets.UTF_8), server.upload("7", "102_1.3gp"));

    // The folder is now empty, so the upload button only shows the none-available toast.
    recordings().findViewById(R.id.btnupload).performClick();
    assertTrue(ShadowToast.showedToast("There is no any Audio Files are available in Folder."));
  }

  @Test
  public void rescheduleSendsThePickedDateAndRefusesAShortOne() throws Exception {
    Dialog remark = remarkAfterCall(0, R.id.spin_Fail_remark);
    remark.findViewById(R.id.btnSchedule).performClick();
    Dialog dialog = dialogWith(R.id.btnUpdate);
    // The dialog shows the lead's current schedule as the server sent it.
    assertEquals("2026-12-20 10:00:00", ((TextView) dialog.findViewById(R.id.txtcurrentSchedule)).getText().toString());

    dialog.findViewById(R.id.edtStartDT).performClick();
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // updateDate takes a zero-based month, so 0 appears as month 01 in the field.
    date.updateDate(2027, 0, 5);
    date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    dialog.findViewById(R.id.edtStartTIME).performClick();
    TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
    time.updateTime(9, 30);
    time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("2027-01-05", ((EditText) dialog.findViewById(R.id.edtStartDT)).getText().toString());
    assertEquals("09:30", ((EditText) dialog.findViewById(R.id.edtStartTIME)).getText().toString());
    // The server and the PREF_SDATE preference both receive the date and time joined together,
    // with :00 seconds added.
    dialog.findViewById(R.id.btnUpdate).performClick();
    waitFor(() -> "Reschedule Successfully Updated...".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("2027-01-05 09:30:00", server.lead("101").fields.get("sheduleDate"));
    assertEquals("2027-01-05 09:30:00", prefs().getString(Config.PREF_SDATE, ""));

    ((EditText) dialog.findViewById(R.id.edtStartDT)).setText("2027-1-5");
    // A date whose month and day are not zero-padded is refused with a toast.
    dialog.findViewById(R.id.btnUpdate).performClick();
    assertEquals("Start date incorrect...!", ShadowToast.getTextOfLatestToast());
  }
}
