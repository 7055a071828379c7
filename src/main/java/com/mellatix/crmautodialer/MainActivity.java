/*
 * Runs a hands-free dialing loop: it fetches leads from a server over HTTP GET, lists them, counts
 * down and calls the first lead, then reads the call log when the activity resumes to judge that
 * call. A zero duration takes the fail-remark path and any other duration the success path; each
 * sends a follow-up URL, may start recording upload, and opens a countdown whose end fetches the
 * next lead. State is shared through default SharedPreferences keys from Config, static status
 * lists on Config, and this activity's timer fields. Network work runs on AsyncTask or Thread and
 * reports back on the UI thread, and withoutApiKey masks the key before any URL is printed.
 */
package com.mellatix.crmautodialer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;
import cz.msebera.android.httpclient.entity.mime.content.StringBody;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The loop goes clickcallmethod, then JSONAsyncTaskLead, then createCountDownTimerRead, which
 * dials; then onResume, PostTask, the fail or success remark sender, timerMethod, and
 * againcallmethod, which fetches again through JSONAsyncTaskLeadagain. Most steps pass data
 * through preferences rather than arguments, so the order in which keys are written and cleared
 * matters.
 */
public class MainActivity extends Activity {
  /**
   * Adds the configured read seconds to the pre-dial countdown while it runs; a press has no
   * effect until the first tick has set timerbool.
   */
  private Button buttonadddetsec;
  /**
   * Shows the pre-dial countdown as HH:MM:SS, written by onCreate, by each tick of aCounterread
   * and by the stop button.
   */
  private TextView txtdetsec;
  private Button btnstart, btnstop, buttonexit;
  /**
   * Shows the last call-log summary, which PostTask stores under PREF_LASTCALLDET so it survives a
   * restart and is shown again by onResume.
   */
  private TextView call;
  /**
   * Configured pre-dial delay in milliseconds, PREF_READ_SECOND times 1000; it is read again from
   * preferences before each use, so a saved setting applies to the next lead without a restart.
   */
  private long finalreadsec = 0;
  /**
   * Milliseconds left on the pre-dial countdown. Each tick updates it, finish and stop reset it to
   * 0, and createCountDownTimerRead reads this field rather than its parameter, so every caller
   * sets it first.
   */
  private long secaddread = 0;
  /**
   * Pre-dial countdown whose finish places the call; createCountDownTimerRead cancels the previous
   * instance before starting a new one, so only one runs at a time.
   */
  private CountDownTimer aCounterread;

  /**
   * Adapter for the recordings list in the upload dialog; doFileUpload replaces it with a fresh
   * listing after each successful upload.
   */
  private BaseAdapter fAdapter;

  /**
   * Date and time fields of the reschedule dialog, set to the current moment when it opens and
   * later rewritten by the picker listeners.
   */
  private EditText edtStartDT, edtStartTIME;

  /**
   * play_file_list is assigned when the upload dialog opens, and doFileUpload refreshes it after
   * each upload, so uploads are started from that dialog.
   */
  private ListView listView1, play_file_list;
  /**
   * Choices of the prefix spinner: position 0 saves an empty prefix, position 4 reveals the custom
   * field and saves its text, and positions 1 to 3 save the shown text itself as the dialing
   * prefix.
   */
  private String[] preficsarray = {"None", "+91", "91", "0", "Custom"};
  private ImageView imageabt, imagesett;
  /**
   * Settings dialog; it is kept in a field so its save, cancel and log buttons can dismiss it.
   */
  private Dialog viewDialog11;
  /**
   * Adapter showing every fetched lead; it is rebuilt on each fetch that has a dialable first
   * lead.
   */
  private MultiColumnList listadap;
  /**
   * Leads of the latest fetch, replaced by each lead task; only the first element is dialed.
   */
  private List<ModelClassLead> arraylist = new ArrayList<ModelClassLead>();
  /**
   * True from the first pre-dial tick until the countdown finishes or stop is pressed; it gates
   * the add-seconds button.
   */
  private boolean timerbool = false;
  /**
   * Milliseconds left on the between-calls countdown; each tick updates it and the add button
   * raises it by 10000 before the timer is rebuilt.
   */
  private long secadd = 0;
  /**
   * Between-calls countdown shown in the timerMethod dialog; its finish fetches the next lead.
   */
  private CountDownTimer aCounter;
  /**
   * viewDialog1 is the about dialog; the two remark dialogs are fields so onResume and the send
   * tasks can dismiss them from outside the method that built them.
   */
  private Dialog viewDialog1, viewDialogFailRemrk1, viewDialogsuceesRemrk1;
  private Spinner spin_Fail_remark;
  private Spinner spin_succes_remark, spin_eteratestatus;
  private Spinner spin_succes_remark22;
  /**
   * Fail reasons offered in the fail dialog, rebuilt each time it opens, with a placeholder at
   * index 0 that sends as None.
   */
  List<String> listChangeFailStatus = new ArrayList<String>();
  /**
   * The three re-iterate choices; their positions map to the flags UNASSIGN, ELAPSE and ALLMY.
   */
  List<String> listeterateStatus = new ArrayList<String>();

  private Dialog viewDialogReSchedule;
  /**
   * Picker state for rescheduling; pMonth is zero-based as in Calendar, so every display adds 1 to
   * it.
   */
  private int pYear;
  private int pMonth, pHour;
  private int pDay;
  private int pMinute;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.maincall);


    imageabt = (ImageView) findViewById(R.id.imageabt);

    imagesett = (ImageView) findViewById(R.id.imagesett);

    buttonadddetsec = (Button) findViewById(R.id.buttonadddetsec);

    txtdetsec = (TextView) findViewById(R.id.txtdetsec);

    call = (TextView) findViewById(R.id.call);

    listView1 = (ListView) findViewById(R.id.listView1);

    btnstart = (Button) findViewById(R.id.buttoncallstart);

    btnstop = (Button) findViewById(R.id.buttoncallend);


    buttonexit = (Button) findViewById(R.id.buttonexit);

    // Reads the saved pre-dial seconds and shows them as the starting countdown text before any
    // lead is fetched.
    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
    int seconds = sharedPrefs.getInt(Config.PREF_READ_SECOND, 0);
    finalreadsec = seconds * 1000;

    // Splits milliseconds into clock parts; for example 3725000 ms gives hours 1, minutes 2 and
    // seconds 5, shown as 01:02:05. Hours wrap at 24.
    long millis = finalreadsec;
    long seconds1 = (millis / 1000) % 60;
    long minutes = ((millis / (1000 * 60)) % 60);
    long hours = ((millis / (1000 * 60 * 60)) % 24);

    // Each part gets a leading zero only when below 10, so every field is two digits wide.
    String ths = "0";
    if (hours >= 10) {
      ths = "";
    }

    String tms = "0";
    if (minutes >= 10) {
      tms = "";
    }

    String tss = "0";
    if (seconds1 >= 10) {
      tss = "";
    }

    txtdetsec.setText(ths + hours + ":" + tms + minutes + ":" + tss + seconds1);

    secaddread = finalreadsec;
    System.out.println("read sec=" + secaddread);

    // Resets the schedule text to its fixed default, so a remark sent before any reschedule
    // carries that default as sheduleTime.
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
    editor.putString(Config.PREF_SDATE, "19800630173600");
    editor.commit();

    // Exit closes the open server log, stops both countdowns, clears the call state and returns to
    // LoginActivity.
    buttonexit.setOnClickListener(new OnClickListener() {
      public void onClick(View arg0) {
        try {
          SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
          String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
          String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
          String url = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
          String respID = sharedPrefs.getString(Config.PREF_RESPONSEID, "");
          // The close request goes out only when user, key, host and a response id are all
          // non-empty; a response id exists only after clickcallmethod has stored one from the
          // server.
          if (userName.length() > 0 && respID.length() > 0 && password.length() > 0 && url.length() > 0) {
            // Placeholders are filled by plain text replacement; for example responseId=<rid>
            // becomes responseId=42 when the stored id is 42. These values are not URL-encoded.
            String loginURL21 = new String("http://<host>/AutoDialLog?responseId=<rid>&tallycallerName=<username>&apikey=<apikey>").replace("<username>", userName).replace("<rid>", respID).replace("<apikey>", password).replace("<host>", url);
            System.out.println("callclick URL-->" + withoutApiKey(loginURL21));
            sendRespId sval21 = new sendRespId();
            // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a single shared
            // thread, so the pool executor is used to let this request run beside other pending
            // tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
              sval21.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL21);
            } else {
              sval21.execute(loginURL21);
            }

          }
        } catch (Exception e1) {


        }
        // The response id is cleared at once, without waiting for the server reply, so a later
        // close cannot reuse it.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
        editor.putString(Config.PREF_RESPONSEID, "");
        editor.commit();

        if (aCounter != null) {
          aCounter.cancel();
        }
        if (aCounterread != null) {
          aCounterread.cancel();
        }

        // Clearing the outgoing number and key stops onResume from treating the next resume as the
        // end of a call.
        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
        editor1.putString(Config.PREF_OUTGOING, "");
        editor1.putString(Config.PREF_KEY, "");
        editor1.commit();
        // LoginActivity is started with CLEAR_TOP and an EXIT extra after this activity finishes.
        MainActivity.this.finish();
        Intent i = new Intent(MainActivity.this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("EXIT", true);
        startActivity(i);

      }
    });


    // Reloads the read seconds so a newly saved setting applies to the addition.
    buttonadddetsec.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        int seconds = sharedPrefs.getInt(Config.PREF_READ_SECOND, 0);
        finalreadsec = seconds * 1000;

        // Only a running pre-dial countdown is extended: with 4 s left and a setting of 10,
        // secaddread becomes 4000 + 10000 = 14000 and the timer restarts at 14 s.
        if (aCounterread != null && timerbool) {
          aCounterread.cancel();

          secaddread = secaddread + finalreadsec;
          try {

            createCountDownTimerRead(secaddread);
          } catch (Exception e1) {
            e1.printStackTrace();
          }

        }
      }
    });

    // Start begins a session through clickcallmethod; errors are printed rather than shown.
    btnstart.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        try {
          clickcallmethod();

        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });

    // Stop closes the server log like exit but stays on this screen and resets both countdowns and
    // the display.
    btnstop.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        try {
          SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
          String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
          String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
          String url = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
          String respID = sharedPrefs.getString(Config.PREF_RESPONSEID, "");
          if (userName.length() > 0 && respID.length() > 0 && password.length() > 0 && url.length() > 0) {
            String loginURL21 = new String("http://<host>/AutoDialLog?responseId=<rid>&tallycallerName=<username>&apikey=<apikey>").replace("<username>", userName).replace("<rid>", respID).replace("<apikey>", password).replace("<host>", url);
            System.out.println("callclick URL-->" + withoutApiKey(loginURL21));
            sendRespId sval21 = new sendRespId();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
              sval21.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL21);
            } else {
              sval21.execute(loginURL21);
            }

          }
        } catch (Exception e1) {
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
        editor.putString(Config.PREF_RESPONSEID, "");
        editor.commit();
        if (aCounter != null) {
          aCounter.cancel();
        }

        if (aCounterread != null) {
          aCounterread.cancel();
        }
        // Zeroing both remaining times and timerbool makes the add-seconds button inactive until a
        // new countdown ticks.
        secadd = 0;
        secaddread = 0;
        txtdetsec.setText("00:00:00");
        timerbool = false;

      }
    });

    // Shows the about dialog full screen with a transparent background and an endlessly spinning
    // image.
    imageabt.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        try {
          viewDialog1 = new Dialog(MainActivity.this);
          viewDialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
              WindowManager.LayoutParams.FLAG_DIM_BEHIND);
          viewDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
          LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          View layout = li.inflate(R.layout.about, null);
          viewDialog1.setContentView(layout);
          viewDialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

          // Setting the background is wrapped separately so a failure there still lets the dialog
          // show.
          try {
            viewDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          } catch (Exception e) {
          }

          viewDialog1.show();

          ImageView bounceImage = (ImageView) layout.findViewById(R.id.imagerotate);
          rotate(360, bounceImage);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // Opens the settings dialog, which is not cancelable, so only save, cancel or the log button
    // closes it.
    imagesett.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        try {
          viewDialog11 = new Dialog(MainActivity.this);
          viewDialog11.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
              WindowManager.LayoutParams.FLAG_DIM_BEHIND);
          viewDialog11.requestWindowFeature(Window.FEATURE_NO_TITLE);
          LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          View layout = li.inflate(R.layout.alertstatus, null);
          viewDialog11.setContentView(layout);
          viewDialog11.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

          try {
            viewDialog11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          } catch (Exception e) {
          }

          viewDialog11.show();
          viewDialog11.setCancelable(false);

          final CheckBox chboxrecord = (CheckBox) layout.findViewById(R.id.chkboxcallrecord);
          final CheckBox chboxautoupload = (CheckBox) layout.findViewById(R.id.chkboxautoupload);
          final CheckBox chboxremarkdlg = (CheckBox) layout.findViewById(R.id.chkboxremarkdlg);

          // Defaults when never saved: recording off, remark dialog on, auto-upload off.
          boolean callrecord = sharedPrefs.getBoolean(Config.PREFS_CALLRECORD, false);
          boolean remarkdlg = sharedPrefs.getBoolean(Config.PREFS_REMARKDIALOG, true);
          boolean autoupload = sharedPrefs.getBoolean(Config.PREFS_AUTOUPLOAD, false);
          chboxrecord.setChecked(callrecord);
          chboxremarkdlg.setChecked(remarkdlg);
          chboxautoupload.setChecked(autoupload);


          Button btnsave = (Button) layout.findViewById(R.id.btnsavealert);
          Button btnlog = (Button) layout.findViewById(R.id.btncalllog);
          Button btncancel = (Button) layout.findViewById(R.id.btncancelalert);
          final Spinner spinprefics = (Spinner) layout.findViewById(R.id.spinprefics);
          final EditText edtcustome = (EditText) layout.findViewById(R.id.edtcustome);
          final EditText edtcustomesec = (EditText) layout.findViewById(R.id.edtcustomesec);
          final EditText edtreadsectimer = (EditText) layout.findViewById(R.id.edtreadsectimer);
          System.out.println("before spinner");
          ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.spinner, preficsarray);
          spAdapter.setDropDownViewResource(R.layout.spinnertitle);
          spinprefics.setAdapter(spAdapter);
          spAdapter.notifyDataSetChanged();
          SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
          // The saved spinner position and custom prefix are loaded before the listener is
          // attached; the selection call then lets the listener show or hide the custom field.
          final int spinpos = sharedPrefs.getInt(Config.SPIN_POS_PREFERENCE, 0);
          int sec = sharedPrefs.getInt(Config.PREF_READ_SECOND, 0);
          edtreadsectimer.setText("" + sec);
          final String preficscd = sharedPrefs.getString(Config.PREFICS_CODE_PREFERENCE, "");
          spinprefics.setSelection(spinpos);
          // Between-calls seconds are stored as a string with default 5, unlike the read seconds,
          // which are an int.
          String second = sharedPrefs.getString(Config.PREF_AUTO_SECOND, "5");
          edtcustomesec.setText(second + "");

          System.out.println("spinner set position");

          spinprefics.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
              System.out.println("spinner pos==" + arg2);
              // Position 4 is the Custom entry, the only one that needs the free-text field; it is
              // refilled with the saved custom prefix each time.
              if (arg2 == 4) {

                edtcustome.setVisibility(View.VISIBLE);
                edtcustome.setText("" + preficscd);
              } else {

                edtcustome.setVisibility(View.GONE);
              }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
          });

          // The log button swaps this dialog for the recordings upload dialog.
          btnlog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

              viewDialog11.dismiss();
              showAllAudioFileUpload();
            }
          });


          // Save writes all settings in two commits: spinner, seconds and prefix first, then the
          // three check boxes.
          btnsave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

              String sec = edtreadsectimer.getText().toString().trim();
              // An empty read-seconds field is refused with an error on the field and nothing is
              // saved; any other text is parsed as an int.
              if (sec.length() <= 0) {
                edtreadsectimer.setError("Invalid Seconds.");
                return;
              }

              int secint = Integer.parseInt(sec);
              int spinposition = spinprefics.getSelectedItemPosition();
              SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();

              editor.putInt(Config.SPIN_POS_PREFERENCE, spinposition);
              editor.putInt(Config.PREF_READ_SECOND, secint);


              // An empty between-calls field falls back to 5 seconds.
              String secauto = edtcustomesec.getText().toString().trim();
              if (secauto.length() <= 0) {
                editor.putString(Config.PREF_AUTO_SECOND, "5");
              } else {
                editor.putString(Config.PREF_AUTO_SECOND, secauto);
              }

              // Prefix mapping: position 0 saves an empty prefix, 4 saves the custom text, and
              // others save the array text; for example position 3 saves 0, so a lead number N is
              // later dialed as tel:0N.
              if (spinposition == 0) {
                editor.putString(Config.PREFICS_CODE_PREFERENCE, "");
              } else if (spinposition == 4) {
                String cutmrprefix = edtcustome.getText().toString().trim();
                editor.putString(Config.PREFICS_CODE_PREFERENCE, cutmrprefix);
              } else {
                String cutmrprefix = preficsarray[spinposition];
                editor.putString(Config.PREFICS_CODE_PREFERENCE, cutmrprefix);
              }

              editor.commit();

              boolean savecallrecord = chboxrecord.isChecked();
              boolean saveautoupload = chboxautoupload.isChecked();
              boolean saveremarkdlg = chboxremarkdlg.isChecked();

              SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
              editor1.putBoolean(Config.PREFS_CALLRECORD, savecallrecord);
              editor1.putBoolean(Config.PREFS_AUTOUPLOAD, saveautoupload);
              editor1.putBoolean(Config.PREFS_REMARKDIALOG, saveremarkdlg);
              editor1.commit();

              viewDialog11.dismiss();
            }
          });

          btncancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

              viewDialog11.dismiss();
            }
          });


        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // Creates the recordings folder at startup so recording and upload code find it.
    try {
      makeOutputFile();
    } catch (Exception e5) {
      e5.printStackTrace();
    }

    // Preloads the two remark status lists so the success dialog can fill its spinners without
    // waiting.
    try {
      methodGetSuccessStatus();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Starts a fetch for each static status list only when that list is empty, so the lists are
   * fetched once per process and shared by later success dialogs.
   */
  private void methodGetSuccessStatus() {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
    String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
    String apiurl = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
    String tellycallerid = sharedPrefs.getString(Config.PREF_TELLYID, "");

    //***************   Call API to get Remark Sucees Status
    if (Config.listChangeStatus.size() <= 0) {
      // Success statuses are fetched by telecaller id, not by user name.
      String loginURL20 = new String("http://<host>/GetSuccessStatusAPI?tallycallerId=<tallycalid>&apikey=<apikey>").replace("<tallycalid>", tellycallerid).replace("<apikey>", password).replace("<host>", apiurl);
      System.out.println("Remark Sucees url ===> " + withoutApiKey(loginURL20));
      JSONAsyncTaskSelectSuceesStatus00 sval = new JSONAsyncTaskSelectSuceesStatus00();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL20);
      } else {
        sval.execute(loginURL20);
      }
    }

    // Lead process states go into the second list, which fills the second spinner of the success
    // dialog.
    if (Config.listChangeStatus22.size() <= 0) {
      String loginURL2022 = new String("http://<host>/GetLeadProcessState?tallycallerId=<tallycalid>&apikey=<apikey>").replace("<tallycalid>", tellycallerid).replace("<apikey>", password).replace("<host>", apiurl);
      System.out.println("Remark Sucees url ===> " + withoutApiKey(loginURL2022));
      JSONAsyncTaskSelectLeadStatus00 sval00 = new JSONAsyncTaskSelectLeadStatus00();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        sval00.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL2022);
      } else {
        sval00.execute(loginURL2022);
      }
    }

  }

  /**
   * Fetches the next lead in AUTO_DIAL mode after the between-calls countdown ends or is skipped;
   * the stored response id is kept, so the server log opened at start stays open.
   */
  protected void againcallmethod() {


    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
    String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");

    String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
    String url = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
    if (userName.length() > 0 && password.length() > 0 && url.length() > 0) {

      String loginURL2 = new String("http://<host>/GetMyLead?tallycalleName=<username>&apikey=<apikey>&mode=<mdst>").replace("<username>", userName).replace("<mdst>", "AUTO_DIAL").replace("<apikey>", password).replace("<host>", url);

      System.out.println("loginURL-->" + withoutApiKey(loginURL2));


      // The schedule text, outgoing number and key are reset before the fetch so a failed fetch
      // cannot redial the previous lead.
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      editor.putString(Config.PREF_SDATE, "19800630173600");
      editor.putString(Config.PREF_OUTGOING, "");
      editor.putString(Config.PREF_KEY, "");
      editor.commit();
      JSONAsyncTaskLeadagain sval = new JSONAsyncTaskLeadagain();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL2);
      } else {
        sval.execute(loginURL2);
      }


    } else {
      // Missing user, key or host stops the loop here with a toast.
      Toast.makeText(MainActivity.this, "Invalid Login Details.", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (viewDialog1 != null) {
      if (viewDialog1.isShowing()) {
        viewDialog1.dismiss();
      }
    }
  }

  /**
   * Lead fetch used after each call; the whole parse shares one try, so a malformed element ends
   * parsing and only the leads before it are kept.
   */
  class JSONAsyncTaskLeadagain extends AsyncTask<String, Void, Boolean> {
    private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
    private List<ModelClassLead> leads = new ArrayList<ModelClassLead>();

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.setMessage("Please Wait");
      progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
      try {
        System.out.println("url===" + withoutApiKey(urls[0]));

        String tagjsontrue = CustomHttpClient.executeHttpGet(urls[0]);
        System.out.println("Line===>" + tagjsontrue);
        JSONArray jArray = new JSONArray(tagjsontrue);
        System.out.println("length is: " + jArray.length());
        for (int i = 0; i < jArray.length(); i++) {
          JSONObject json_data = jArray.getJSONObject(i);
          System.out.println("location at: " + i);
          ModelClassLead modelClassLead = new ModelClassLead();
          // getString throws on a missing key, which here aborts the rest of the array.
          modelClassLead.setLeaadId(json_data.getString("leaadId"));
          modelClassLead.setFirstName(json_data.getString("firstName"));
          modelClassLead.setLastName(json_data.getString("lastName"));
          modelClassLead.setCategoryId(json_data.getString("categoryId"));
          modelClassLead.setEmail(json_data.getString("email"));
          modelClassLead.setMobileNo(json_data.getString("mobileNo"));
          modelClassLead.setLeadProcessStatus(json_data.getString("leadProcessStatus"));
          modelClassLead.setStaffId(json_data.getString("staffId"));
          modelClassLead.setCompanyId(json_data.getString("companyId"));
          modelClassLead.setSheduleDate(json_data.getString("sheduleDate"));
          modelClassLead.setCreateDate(json_data.getString("createDate"));
          modelClassLead.setLeadState(json_data.getString("leadState"));
          modelClassLead.setLeadType(json_data.getString("leadType"));
          modelClassLead.setTallyCalletId(json_data.getString("tallyCalletId"));
          modelClassLead.setAutoDial(json_data.getString("autoDial"));
          modelClassLead.setCompanyName(json_data.getString("companyName"));
          modelClassLead.setWebsite(json_data.getString("website"));
          modelClassLead.setCountry(json_data.getString("Country"));
          modelClassLead.setState(json_data.getString("state"));
          modelClassLead.setCity(json_data.getString("city"));
          leads.add(modelClassLead);

        }

        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return true;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // The lead list is replaced even when empty, so the screen and state follow the latest
      // fetch.
      arraylist = leads;
      System.out.println("adapter size====> " + arraylist.size());
      progressDialog.dismiss();
      if (arraylist.size() > 0) {

        ModelClassLead modelClassLead1 = arraylist.get(0);
        String phoneNumber = modelClassLead1.getMobileNo().trim();
        String leadID = modelClassLead1.getLeaadId().trim();
        String Sheduletime = modelClassLead1.getSheduleDate().trim();
        // The text null is stripped from the id and schedule, so a lead without them stores empty
        // strings.
        leadID = leadID.replace("null", "");
        Sheduletime = Sheduletime.replace("null", "");

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
        editor.putString(Config.PREF_LEADID, "" + leadID);
        editor.putString(Config.PREF_SCHDATE, "" + Sheduletime);
        editor.commit();

        // A number must be longer than 4 characters to be dialed; otherwise the lead is stored but
        // no countdown starts and the loop stops here.
        if (phoneNumber.length() > 4) {
          long nowAsPerDeviceTimeZone = System.currentTimeMillis();
          Date currentLocalTime = new Date(nowAsPerDeviceTimeZone);
          long date = currentLocalTime.getTime();

          SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
          // The time of queuing the lead is saved as epoch milliseconds under PREF_DATE next to
          // the number to dial.
          editor1.putLong(Config.PREF_DATE, date);
          editor1.putString(Config.PREF_OUTGOING, phoneNumber);
          editor1.commit();

          if (viewDialog1 != null && viewDialog1.isShowing()) {
            viewDialog1.dismiss();
          }
          listadap = new MultiColumnList(MainActivity.this, arraylist);
          listView1.setAdapter(listadap);
          listadap.notifyDataSetChanged();

          // The countdown restarts from the configured seconds; with 0 seconds CountDownTimer
          // finishes at once and the call is placed almost immediately.
          SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
          int sec = sharedPrefs.getInt(Config.PREF_READ_SECOND, 0);
          finalreadsec = sec * 1000;
          secaddread = finalreadsec;

          createCountDownTimerRead(secaddread);
        }
      } else {

        // With no leads, every per-call key is cleared and the re-iterate dialog offers to return
        // leads to the pool.
        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
        editor1.putString(Config.PREF_OUTGOING, "");
        editor1.putString(Config.PREF_KEY, "");
        editor1.putString(Config.PREF_LEADID, "");
        editor1.putString(Config.PREF_SCHDATE, "");
        editor1.commit();

        Toast.makeText(MainActivity.this, "There is no any Leads to Call.", Toast.LENGTH_LONG).show();
        getinfoReEterateLeads();

      }

    }
  }


  /**
   * Lets the user ask the server to return leads, choosing unassigned leads, leads past their
   * schedule, or all leads of this telecaller.
   */
  public void getinfoReEterateLeads() {


    final Dialog viewDialogeterate = new Dialog(MainActivity.this);
    viewDialogeterate.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    viewDialogeterate.requestWindowFeature(Window.FEATURE_NO_TITLE);
    LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = li.inflate(R.layout.dialog_eterate, null);
    viewDialogeterate.setContentView(layout);
    viewDialogeterate.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    try {
      viewDialogeterate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    } catch (Exception e) {
    }

    viewDialogeterate.show();

    Button btnAdd = (Button) layout.findViewById(R.id.btneterate);
    Button btncancel = (Button) layout.findViewById(R.id.btneterateclose);

    spin_eteratestatus = (Spinner) layout.findViewById(R.id.spin_eteratestatus);

    // The list is cleared first because it is a field reused by each call to this dialog.
    listeterateStatus.clear();
    listeterateStatus.add("Rerurn UnAssign Leads");
    listeterateStatus.add("Rerurn Elapse Shedule Leads");
    listeterateStatus.add("Return All Leads of Telecaller");

    ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this, R.layout.spinnertitlefail, listeterateStatus);
    spin_eteratestatus.setAdapter(spAdapter);
    spAdapter.notifyDataSetChanged();


    btncancel.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        try {
          if (viewDialogeterate != null && viewDialogeterate.isShowing()) {
            viewDialogeterate.dismiss();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });

    btnAdd.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        String statu = "";
        // Position 0 sends UNASSIGN, 1 sends ELAPSE, and anything else sends ALLMY.
        int sp1 = spin_eteratestatus.getSelectedItemPosition();
        if (sp1 == 0) {
          statu = "UNASSIGN";
        } else if (sp1 == 1) {
          statu = "ELAPSE";
        } else {
          statu = "ALLMY";
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
        String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
        String apiurl = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");


        // Only the flag is URL-encoded; user, host and key go in as they are.
        String loginURL20 = new String("http://<host>/ReEterate?tallycalleName=<username>&flag=<flg>&apikey=<apikey>").replace("<username>", userName).replace("<flg>", URLEncoder.encode(statu)).replace("<host>", apiurl).replace("<apikey>", password);
        System.out.println("eterate Send url ===> " + withoutApiKey(loginURL20));

        // The dialog is closed before the request starts, so the task's progress dialog and result
        // toast show on their own.
        try {
          if (viewDialogeterate != null && viewDialogeterate.isShowing()) {
            viewDialogeterate.dismiss();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        JSONAsyncTaskEterate sval = new JSONAsyncTaskEterate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL20);
        } else {
          sval.execute(loginURL20);
        }


      }
    });


  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (aCounterread != null) {
      aCounterread.cancel();
    }
    if (aCounter != null) {
      aCounter.cancel();
    }
    if (viewDialog1 != null) {
      if (viewDialog1.isShowing()) {
        viewDialog1.dismiss();
      }

    }
  }

  /**
   * Starts a session: it asks the server to open a dial log with responseId 0 and, for the
   * response id returned, stores it and fetches the first lead.
   */
  private void clickcallmethod() {

    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
    final String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
    final String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
    final String url = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
    if (userName.length() > 0 && password.length() > 0 && url.length() > 0) {

      SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
      // Clearing the old response id first means a failed open leaves no id for later close
      // requests to send.
      editor1.putString(Config.PREF_RESPONSEID, "");
      editor1.commit();
      final String reqURLcall = new String("http://<host>/AutoDialLog?responseId=<rid>&tallycallerName=<username>&apikey=<apikey>").replace("<username>", userName).replace("<rid>", "0").replace("<apikey>", password).replace("<host>", url);
      System.out.println("callclick URL-->" + withoutApiKey(reqURLcall));

      try {
        // The request runs on a plain thread; its result is handed to a Handler to get back to the
        // UI thread.
        new Thread() {
          String res = "";

          // This Handler is built during the thread object's construction, which happens on the UI
          // thread, so it uses the main looper and handleMessage can show toasts and start tasks.
          private Handler grpmessageHandler2 = new Handler() {

            public void handleMessage(Message grpmsg2) {
              super.handleMessage(grpmsg2);
              int respcode2 = grpmsg2.what;

              // The worker always sends what 2, so this branch runs on success and failure alike;
              // failure shows up as an empty res.
              if (respcode2 == 2) {

                try {
                  System.out.println("respp URL-->" + res);

                  JSONArray resparr = new JSONArray(res);
                  // Every array element with a numeric responseId stores its id and starts its own
                  // lead fetch, so the id from the last such element is the one kept.
                  for (int i = 0; i < resparr.length(); i++) {
                    JSONObject jsonObj = resparr.getJSONObject(i);
                    String responseId = jsonObj.getString("responseId");

                    // The parse result is discarded; a non-numeric id throws and leads to the
                    // error toast instead of a fetch.
                    if (responseId.length() > 0) {
                      try {
                        // only numeric response ids are accepted
                        Integer.parseInt(responseId);

                        String loginURL2 = new String("http://<host>/GetMyLead?tallycalleName=<username>&apikey=<apikey>&mode=<mdst>").replace("<username>", userName).replace("<mdst>", "AUTO_DIAL").replace("<apikey>", password).replace("<host>", url);
                        System.out.println("loginURL-->" + withoutApiKey(loginURL2));

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                        editor.putString(Config.PREF_SDATE, "19800630173600");
                        editor.putString(Config.PREF_OUTGOING, "");
                        editor.putString(Config.PREF_KEY, "");
                        // The response id is written together with the reset call keys so the
                        // close request and the lead fetch see a consistent state.
                        editor.putString(Config.PREF_RESPONSEID, responseId);
                        editor.commit();

                        JSONAsyncTaskLead sval = new JSONAsyncTaskLead();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                          sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL2);
                        } else {
                          sval.execute(loginURL2);
                        }

                      } catch (Exception e) {

                        Toast.makeText(MainActivity.this, "Error to get Leads.", Toast.LENGTH_LONG).show();
                      }

                    }
                  }

                } catch (Exception e) {
                  Toast.makeText(MainActivity.this, "Error to get Leads.", Toast.LENGTH_LONG).show();
                }

              }
            }
          };

          // On an HTTP failure res stays empty, so the handler's JSONArray parse throws and the
          // user sees the error toast.
          public void run() {
            Message m2 = Message.obtain();
            m2.what = 2;

            try {

              res = CustomHttpClient.executeHttpGet(reqURLcall).toString();
              Bundle b2 = new Bundle();
              b2.putString("text", res);
              m2.setData(b2);
            } catch (Exception e) {
              Bundle b2 = new Bundle();
              b2.putString("text", res);
              m2.setData(b2);
              e.printStackTrace();
            }

            // The message goes out in both branches, so the handler always runs once per start
            // press.
            grpmessageHandler2.sendMessage(m2);
          }
        }.start();

      } catch (Exception e1) {

        Toast.makeText(MainActivity.this, "Error to get Leads.", Toast.LENGTH_LONG).show();
      }
    } else {
      Toast.makeText(MainActivity.this, "Invalid Login Details.", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Starts the pre-dial countdown; it cancels any running one and reads secaddread for the length,
   * ticking every second.
   */
  protected void createCountDownTimerRead(long secaddread2) {

    if (aCounterread != null) {
      aCounterread.cancel();
    }
    aCounterread = new CountDownTimer(secaddread, 1000) {
      // Each tick shows remaining time as HH:MM:SS; for example 61000 ms left shows 00:01:01.
      public void onTick(long millisUntilFinished) {
        long millis = millisUntilFinished;
        long seconds = (millis / 1000) % 60;
        long minutes = ((millis / (1000 * 60)) % 60);
        long hours = ((millis / (1000 * 60 * 60)) % 24);

        String ths = "0";
        if (hours >= 10) {
          ths = "";
        }

        String tms = "0";
        if (minutes >= 10) {
          tms = "";
        }

        String tss = "0";
        if (seconds >= 10) {
          tss = "";
        }

        txtdetsec.setText(ths + hours + ":" + tms + minutes + ":" + tss + seconds);

        // Saving the remaining time lets the add-seconds button extend from the current point
        // rather than from the start.
        secaddread = millisUntilFinished;
        timerbool = true;
      }

      // At the end the display and flags reset and the stored lead number is dialed with the saved
      // prefix.
      public void onFinish() {
        secaddread = 0;
        txtdetsec.setText("00:00:00");
        timerbool = false;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        String outnum = sharedPrefs.getString(Config.PREF_OUTGOING, "");
        String preficscode = sharedPrefs.getString(Config.PREFICS_CODE_PREFERENCE, "");
        System.out.println("----------" + preficscode);
        System.out.println("------" + outnum);

        // The same more-than-4-characters rule as in the lead tasks; an empty number means the
        // lead was cleared, so nothing is dialed.
        if (outnum.length() > 4) {

          SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
          // Resetting the schedule text here gives each new call the default until the user
          // reschedules it.
          editor.putString(Config.PREF_SDATE, "19800630173600");
          editor.commit();


          System.out.println("CallReceiver call from mainactivity---------");
          try {
            // CallReceiver is enabled before dialing; DONT_KILL_APP keeps the app process running
            // while the component state changes.
            ComponentName receiver = new ComponentName(MainActivity.this, CallReceiver.class);
            PackageManager pm = MainActivity.this.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
          } catch (Exception e) {
            e.printStackTrace();
          }

          // ACTION_CALL dials at once without the dialer confirmation and needs the CALL_PHONE
          // permission.
          Uri number2 = Uri.parse("tel:" + preficscode + outnum);
          Intent callIntent = new Intent(Intent.ACTION_CALL, number2);
          startActivity(callIntent);

        }

      }
    }.start();
  }

  /**
   * Makes sure the DialerAutoLead recordings folder exists under shared storage and warns by toast
   * when it cannot be created or written.
   */
  private void makeOutputFile() {


    try {
      String extStorage = "";

      try {
        // On Android R and later the folder sits in the public Downloads directory, earlier under
        // the external storage root; the same choice is repeated in the upload and listing code so
        // all three agree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          extStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        } else {
          extStorage = Environment.getExternalStorageDirectory().toString();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // If the storage lookup failed, extStorage stays empty and the path becomes /DialerAutoLead
      // at the root.
      File dir = new File(extStorage + "/DialerAutoLead");
      // mkdir creates only the last level; mkdirs is tried next if the folder still does not
      // exist.
      dir.mkdir();
      System.out.println("Location==== " + dir);
      if (!dir.exists()) {
        try {
          dir.mkdirs();
        } catch (Exception e) {
          System.out.println("RecordService::makeOutputFile unable to create directory " + dir + ": " + e.getMessage());

          Toast.makeText(MainActivity.this, "CallRecorder was unable to create the directory " + dir + " to store recordings: " + e, Toast.LENGTH_SHORT).show();
        }
      } else {
        // An existing but unwritable folder only produces a warning; nothing else is stopped.
        if (!dir.canWrite()) {
          System.out.println("RecordService::makeOutputFile does not have write permission for directory: " + dir);

          Toast.makeText(MainActivity.this, "CallRecorder does not have write permission for the directory directory " + dir + " to store recordings", Toast.LENGTH_SHORT).show();

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Shows every file in the recordings folder with back and upload-all buttons; upload-all closes
   * the dialog and starts one upload thread per file.
   */
  private void showAllAudioFileUpload() {


    final Dialog viewDialog119 = new Dialog(MainActivity.this);
    viewDialog119.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    viewDialog119.requestWindowFeature(Window.FEATURE_NO_TITLE);
    LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = li.inflate(R.layout.call_log, null);
    viewDialog119.setContentView(layout);
    viewDialog119.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    try {
      viewDialog119.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    } catch (Exception e) {
    }

    viewDialog119.show();

    play_file_list = (ListView) layout.findViewById(R.id.play_file_list);
    Button cancel = (Button) layout.findViewById(R.id.btnback);
    Button allupload = (Button) layout.findViewById(R.id.btnupload);


    // The folder is created first so the listing below finds a directory.
    makeOutputFile();
    List<String> filelis = getAllAudioFiles();

    System.out.println("listAudiofile==" + filelis.size());

    fAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.spinner, filelis);
    play_file_list.setAdapter(fAdapter);
    fAdapter.notifyDataSetChanged();

    allupload.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        viewDialog119.dismiss();
        // The toast appears as soon as the threads are started; each file's own result toast comes
        // later from doFileUpload.
        uploadAudioFiles();

        Toast.makeText(MainActivity.this, "Upload Files Sucessfully...", Toast.LENGTH_SHORT).show();
      }
    });

    cancel.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {

        viewDialog119.dismiss();
      }
    });

  }


  /**
   * Uploads every file in the recordings folder on its own thread; with no files it shows a toast
   * and returns.
   */
  private void uploadAudioFiles() {
    List<String> listAudiofile = getAllAudioFiles();
    if (listAudiofile.size() <= 0) {
      Toast.makeText(MainActivity.this, "There is no any Audio Files are available in Folder.", Toast.LENGTH_SHORT).show();
      return;
    }

    try {
      for (int i = 0; i < listAudiofile.size(); i++) {
        String filenameArray = listAudiofile.get(i);
        System.out.println("Receive filename:::" + filenameArray);

        String extStorage = "";

        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            extStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
          } else {
            extStorage = Environment.getExternalStorageDirectory().toString();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The folder path is rebuilt the same way as getAllAudioFiles does, so each listed name
        // resolves against the same directory.
        final File location = new File(extStorage + "/DialerAutoLead");
        location.mkdir();
        System.out.println("path before = " + location.getAbsolutePath());

        final String selectedPath1 = location.getAbsolutePath() + "/" + filenameArray;
        // The loop index is copied into a final so each thread reports its own file number.
        final int position = i;
        System.out.println("selectedPath1==" + selectedPath1);
        // Threads run at the same time, so result toasts may arrive in any order.
        new Thread() {
          public void run() {
            doFileUpload(selectedPath1, position);
          }
        }.start();

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts one file as multipart to the upload endpoint with the telecaller id; on HTTP 200 it
   * deletes the file and refreshes the list on the UI thread, otherwise the file stays for a later
   * try.
   */
  private void doFileUpload(String selectedPath1, final int position) {

    final String exsistingFileName = selectedPath1;

    try {

      SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
      String tellycallerid = sharedPrefs.getString(Config.PREF_TELLYID, "");
      String apiurl = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");

      // This endpoint takes no API key; the telecaller id travels as a form part.
      String actionurl = "http://<host>/uploadAutoDialAudioFIleAPI";
      actionurl = new String(actionurl).replace("<host>", apiurl);


      File f = new File(exsistingFileName);
      HttpClient httpClient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(actionurl);

      MultipartEntityBuilder builder = MultipartEntityBuilder.create();
      // BROWSER_COMPATIBLE mode writes multipart headers the way web browsers do.
      builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

      FileBody fileBody = new FileBody(f);
      StringBody stringBody = new StringBody(tellycallerid);

      // Part names tellcallerid and file are what the server reads.
      builder.addPart("tellcallerid", stringBody);
      builder.addPart("file", fileBody);
      httpPost.setEntity(builder.build());
      HttpResponse res = httpClient.execute(httpPost);
      // The whole body is read before the connection manager shuts down, since the stream closes
      // with it; the body is kept for the error message and the log.
      BufferedReader r = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), "UTF-8"));
      final StringBuilder total = new StringBuilder();
      String line;
      while ((line = r.readLine()) != null) {
        total.append(line);
      }
      r.close();
      httpClient.getConnectionManager().shutdown();
      // Any status other than 200 throws, the outer catch prints it, and the file is neither
      // deleted nor listed again.
      if (res.getStatusLine().getStatusCode() != 200) {
        throw new IOException("Upload refused: " + res.getStatusLine() + " " + total);
      }

      // Toasts and list updates must run on the UI thread, so the success handling is posted there
      // from the upload thread.
      runOnUiThread(new Runnable() {
        public void run() {
          try {
            // position + 1 numbers files from 1 by their place in the listing taken before upload.
            Toast.makeText(MainActivity.this, (position + 1) + " Audio upload to server successfully.", Toast.LENGTH_SHORT).show();
          } catch (Exception e) {
            e.printStackTrace();
          }

          System.out.println("Response:>>>>>>>>>> " + total);

          //***************  delete file here
          File filedlt = new File(exsistingFileName);
          filedlt.delete();
          System.out.println("filedeleted...." + filedlt);

          List<String> filelis = getAllAudioFiles();

          System.out.println("listAudiofile==" + filelis.size());

          // A fresh listing replaces the adapter so deleted files drop out of the open dialog.
          fAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.spinnertitle, filelis);
          play_file_list.setAdapter(fAdapter);
          fAdapter.notifyDataSetChanged();
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("Exception--->" + e);
    }
  }

  /**
   * Lists every entry name in the recordings folder, including any subfolders, creating the folder
   * first; any error returns what was collected so far, possibly an empty list.
   */
  private List<String> getAllAudioFiles() {
    final List<String> filelis = new ArrayList<String>();
    try {
      String extStorage = "";

      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          extStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        } else {
          extStorage = Environment.getExternalStorageDirectory().toString();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      File dir = new File(extStorage + "/DialerAutoLead");
      dir.mkdir();

      File folder = dir;
      // The filter records each name and rejects it, so list returns nothing useful and filelis
      // ends up holding all the names.
      FilenameFilter textFilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {

          filelis.add(name);
          System.out.println("get audio file === " + name);
          return false;
        }

      };
      folder.list(textFilter);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return filelis;
  }

  /**
   * Masks the key before URLs are printed: for example host/X?apikey=abc&a=1 becomes
   * host/X?apikey=***&a=1; the value is replaced up to the next ampersand or the end.
   */
  private static String withoutApiKey(String url) {
    return url.replaceAll("apikey=[^&]*", "apikey=***");
  }

  /**
   * Spins the view from 0 to degree around its centre every 3 seconds without end; fillAfter keeps
   * the final angle if the animation stops.
   */
  private void rotate(float degree, ImageView imgview) {
    final RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

    rotateAnim.setDuration(3000);
    rotateAnim.setFillAfter(true);
    rotateAnim.setRepeatCount(Animation.INFINITE);
    imgview.startAnimation(rotateAnim);
  }


  @Override
  protected void onResume() {
    super.onResume();
    System.out.println("on resume============");


    // Open remark dialogs are dismissed first so a fresh one can be shown for the call just ended.
    try {
      if (viewDialogFailRemrk1 != null) {
        viewDialogFailRemrk1.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      if (viewDialogsuceesRemrk1 != null) {
        viewDialogsuceesRemrk1.dismiss();

      }
    } catch (Exception e) {
      e.printStackTrace();
    }


    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
    String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
    String url = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
    String calllogdata = sharedPrefs.getString(Config.PREF_LASTCALLDET, "");
    System.out.println("url=" + url + "--us--" + userName);

    String key = sharedPrefs.getString(Config.PREF_KEY, "");
    System.out.println("on resume key=" + key);
    // The last saved call summary is shown each time the screen returns.
    call.setText(calllogdata);

    // Only the key value CALL starts the check; the key is cleared in many places here so later
    // resumes do nothing.
    if (key != null && key.equals("CALL")) {
      String ot = sharedPrefs.getString(Config.PREF_OUTGOING, "");

      if (ot != null && ot.length() > 0) {
        System.out.println("prepare for new call============");
        try {
          ComponentName receiver = new ComponentName(MainActivity.this, CallReceiver.class);
          PackageManager pm = MainActivity.this.getPackageManager();

          // CallReceiver is enabled again before the log check.
          pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
          e.printStackTrace();
        }


        // The log is read on a background task because the dialer may not yet have written the
        // call.
        PostTask sval = new PostTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
          sval.execute("");
        }

      } else {
        System.out.println("onresume not get mobile no========");

      }
    }


  }

  /**
   * Returns a summary of the newest outgoing call whose logged number ends with strmobile, or an
   * empty string when none matches or the query fails.
   */
  private String getCallDetails(String strmobile) {
    System.out.println("call getCallDetails==");
    StringBuffer sb = new StringBuffer();
    try {
      int x = 1;
      System.out.println("call details==" + x);
      // Sorting by date descending makes the first match the most recent call.
      Cursor managedCursor = managedQuery(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
      if (managedCursor != null) {
        try {
          int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
          int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
          int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
          int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

          while (managedCursor.moveToNext()) {
            String phNumber = managedCursor.getString(number);
            String callType = managedCursor.getString(type);
            String callDate = managedCursor.getString(date);
            // The log stores the call time as epoch milliseconds, which is formatted as yyyy-MM-dd
            // HH:mm:ss.
            Date callDayTime = new Date(Long.valueOf(callDate));
            SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String callDayTime1 = timeFormatter.format(callDayTime);
            String callDuration = managedCursor.getString(duration);
            String dir = null;
            // Only outgoing, incoming and missed types get a label.
            int dircode = Integer.parseInt(callType);
            switch (dircode) {
              case CallLog.Calls.OUTGOING_TYPE:
                dir = "OUTGOING";
                break;

              case CallLog.Calls.INCOMING_TYPE:
                dir = "INCOMING";
                break;

              case CallLog.Calls.MISSED_TYPE:
                dir = "MISSED";
                break;
            }


            // endsWith lets a stored number match a logged number that carries the dialing prefix;
            // x stops after the first match while the loop reads the rest of the cursor.
            if (phNumber.endsWith(strmobile) && dir.equalsIgnoreCase("OUTGOING") && x == 1) {
              // The summary is comma-separated label:- value pairs in a fixed order, and PostTask
              // parses it by that order.
              sb.append("\nPhone Number:- " + phNumber + ", \nCall Type:- " + dir + ", \nCall Date:- " + callDayTime1 + ", \nCall duration in sec:- " + callDuration);
              x = x + 1;
              System.out.println("call details==" + x + "---" + sb.toString());
            }
          }
          try {
            // stopManagingCursor is called before close so the activity does not try to manage a
            // closed cursor.
            stopManagingCursor(managedCursor);
            managedCursor.close();
          } catch (Exception e2) {

          }
        } catch (Exception e) {
          System.out.println("get calldetails error----");
          e.printStackTrace();
        }
      }

    } catch (Exception e1) {
      e1.printStackTrace();
    }


    return sb.toString();
  }


  /**
   * Reports a call that did not connect; with the remark dialog off it sends at once with reason
   * None and Close false, otherwise it shows a dialog to pick a reason, close flag and reschedule.
   */
  private void FailRemarkmethod(final String durationSec, final String dur3) {


    try {
      // The schedule text is reset so a new fail report sends the default unless the user
      // reschedules from this dialog.
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
      editor.putString(Config.PREF_SDATE, "19800630173600");
      editor.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }


    try {
      if (viewDialogFailRemrk1 != null) {
        viewDialogFailRemrk1.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    boolean isRemarkDlg = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(Config.PREFS_REMARKDIALOG, true);
    // The no-dialog path lets the loop run unattended, since the send task starts the
    // between-calls countdown when done.
    if (!isRemarkDlg) {

      String sheduletime_default3 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
          .getString(Config.PREF_SDATE, "19800630173600");
      // substring from 0 to the length keeps the whole string.
      String Sdate = sheduletime_default3.substring(0, sheduletime_default3.length());
      System.out.println("SheduleDate1---->>>>" + Sdate);

      SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
      String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
      String apiurl = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
      String tellycallerid = sharedPrefs.getString(Config.PREF_TELLYID, "");
      String leadID = sharedPrefs.getString(Config.PREF_LEADID, "");

      // Only the calling time, schedule text and new status are URL-encoded; tallycallerId,
      // leadId, host and key are inserted as they are.
      String loginURL20 = new String("http://<host>/AndroidAutoDialFailFollowUp?tallycallerId=<tallycalid>&Close=<clyn>&callingTime=<caltime>&sheduleTime=<scheduldatetime>&newStatus=<newstatus>&followupType=OutBound&callStatus=<callstatus>&leadId=<leadid>&apikey=<apikey>").replace("<tallycalid>", tellycallerid)
          .replace("<clyn>", "false")
          .replace("<caltime>", URLEncoder.encode(dur3))
          .replace("<scheduldatetime>", URLEncoder.encode(Sdate))
          .replace("<newstatus>", URLEncoder.encode("None"))
          .replace("<callstatus>", "Fail")
          .replace("<host>", apiurl)
          .replace("<leadid>", leadID)
          .replace("<apikey>", password);
      System.out.println("LeaadId ......===> " + leadID);
      System.out.println("Remark Fail Send url ===> " + withoutApiKey(loginURL20));
      JSONAsyncTaskSendFailRemark sval = new JSONAsyncTaskSendFailRemark();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL20);
      } else {
        sval.execute(loginURL20);
      }

    } else {
      // Dialog path: the user picks a reason, chooses the close flag with the radio buttons and
      // may reschedule before sending.
      viewDialogFailRemrk1 = new Dialog(MainActivity.this);
      viewDialogFailRemrk1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
          WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      viewDialogFailRemrk1.requestWindowFeature(Window.FEATURE_NO_TITLE);
      LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View layout = li.inflate(R.layout.alertresponse_failed, null);
      viewDialogFailRemrk1.setContentView(layout);
      viewDialogFailRemrk1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      try {
        viewDialogFailRemrk1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      } catch (Exception e) {
      }
      viewDialogFailRemrk1.show();

      Button btnAdd = (Button) layout.findViewById(R.id.btnyesresp);
      Button btncancel = (Button) layout.findViewById(R.id.btnSchedule);
      Button btndel = (Button) layout.findViewById(R.id.btnRemarkclose);

      spin_Fail_remark = (Spinner) layout.findViewById(R.id.spin_Fail_remark);
      final RadioButton radioButtonServer1 = (RadioButton) layout.findViewById(R.id.radioButtonServer11);
      final RadioButton radioButtonServer2 = (RadioButton) layout.findViewById(R.id.radioButtonServer22);

      // The list is rebuilt each time so reopening the dialog does not repeat items.
      listChangeFailStatus.clear();
      listChangeFailStatus.add("Select Fail Reason");
      listChangeFailStatus.add("Busy");
      listChangeFailStatus.add("Call Waiting");
      listChangeFailStatus.add("Switched Off");
      listChangeFailStatus.add("Network Error");
      listChangeFailStatus.add("Number Does not Exist");
      listChangeFailStatus.add("Ringing not Response");

      ArrayAdapter<String> spAdapter3 = new ArrayAdapter<String>(this, R.layout.spinnertitlefail, listChangeFailStatus);
      spin_Fail_remark.setAdapter(spAdapter3);
      spAdapter3.notifyDataSetChanged();


      // Schedule opens the reschedule dialog, whose update writes PREF_SDATE, so a send pressed
      // afterwards carries the new time.
      btncancel.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {

          reScheduleDefault();
        }
      });


      // Closing without sending clears the outgoing number and key; no countdown starts, so the
      // loop waits for the user.
      btndel.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {

          try {
            if (viewDialogFailRemrk1 != null) {
              viewDialogFailRemrk1.dismiss();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          try {
            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
            editor1.putString(Config.PREF_OUTGOING, "");
            editor1.putString(Config.PREF_KEY, "");
            editor1.commit();
          } catch (Exception e) {
            e.printStackTrace();
          }


        }
      });


      btnAdd.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {

          String failremark = "None";
          int sp3 = spin_Fail_remark.getSelectedItemPosition();
          // Index 0 is the placeholder, sent as None; any other choice is sent by its text.
          if (sp3 == 0) {
            failremark = "None";
          } else {
            failremark = spin_Fail_remark.getSelectedItem().toString();
          }

          String sendremarkstatus = "";
          // The first radio button sends Close false; any other state sends true.
          if (radioButtonServer1.isChecked()) {
            sendremarkstatus = "false";
          } else {
            sendremarkstatus = "true";
          }

          // PREF_SDATE is read at press time, so a reschedule done earlier in this dialog is
          // included.
          String sheduletime_default3 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
              .getString(Config.PREF_SDATE, "19800630173600");
          String Sdate = sheduletime_default3.substring(0, sheduletime_default3.length());
          System.out.println("SheduleDate1---->>>>" + Sdate);

          SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
          String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
          String apiurl = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
          String tellycallerid = sharedPrefs.getString(Config.PREF_TELLYID, "");
          String leadID = sharedPrefs.getString(Config.PREF_LEADID, "");

          String loginURL20 = new String("http://<host>/AndroidAutoDialFailFollowUp?tallycallerId=<tallycalid>&Close=<clyn>&callingTime=<caltime>&sheduleTime=<scheduldatetime>&newStatus=<newstatus>&followupType=OutBound&callStatus=<callstatus>&leadId=<leadid>&apikey=<apikey>").replace("<tallycalid>", tellycallerid)
              .replace("<clyn>", sendremarkstatus)
              .replace("<caltime>", URLEncoder.encode(dur3))
              .replace("<scheduldatetime>", URLEncoder.encode(Sdate))
              .replace("<newstatus>", URLEncoder.encode(failremark))
              .replace("<callstatus>", "Fail")
              .replace("<host>", apiurl)
              .replace("<leadid>", leadID)
              .replace("<apikey>", password);
          System.out.println("LeaadId ......===> " + leadID);
          System.out.println("Remark Fail Send url ===> " + withoutApiKey(loginURL20));
          JSONAsyncTaskSendFailRemark sval = new JSONAsyncTaskSendFailRemark();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL20);
          } else {
            sval.execute(loginURL20);
          }

        }
      });

    }

  }

  /**
   * Reports a connected call; with the remark dialog off it sends fixed None statuses and remark
   * NA, otherwise it shows two status spinners, a remark field, a close flag and reschedule.
   */
  private void SuceesRemarkmethod(final String durationSec, final String dur3) {


    try {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
      editor.putString(Config.PREF_SDATE, "19800630173600");
      editor.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }


    try {
      // The fail dialog is dismissed here too, so only the success dialog is left on screen.
      if (viewDialogFailRemrk1 != null) {
        viewDialogFailRemrk1.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    boolean isRemarkDlg = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(Config.PREFS_REMARKDIALOG, true);
    // Automatic path: both statuses are None and the remark is NA.
    if (!isRemarkDlg) {

      String remarkdigloselspin21 = "None";
      String remarkdigloselspin22 = "None";

      System.out.println("selected remarks is===> " + remarkdigloselspin21);
      System.out.println("selected remarks is===> " + remarkdigloselspin21);
      String editmark = "NA";
      String editremarktextvalue = null;

      if (editmark.trim().length() <= 0) {
        editremarktextvalue = "NA";
      } else {
        editremarktextvalue = editmark;
      }
      System.out.println("value of edittext===>>> " + editremarktextvalue);

      //************  Get Audio file path


      SharedPreferences sharedPrefs3 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
      String recoredfile_s3 = sharedPrefs3.getString(Config.PREF_FILE_PATH, "");
      String sheduletime_s3 = sharedPrefs3.getString(Config.PREF_SDATE, "19800630173600");
      System.out.println("Sdate==" + sheduletime_s3);
      System.out.println("File Audio path>>>>>>>>" + recoredfile_s3);
      String filepath_s3 = "NA";
      try {
        // Only the last path segment of the recording is sent; a name of 2 characters or fewer,
        // including empty, becomes NA.
        filepath_s3 = recoredfile_s3.substring(recoredfile_s3.lastIndexOf("/") + 1);
        if (filepath_s3.trim().length() <= 2) {
          filepath_s3 = "NA";
        }
      } catch (Exception e) {
      }

      System.out.println("File Audio path after convrt >>>>>>" + filepath_s3);

      String datetimes3 = sheduletime_s3.substring(0, sheduletime_s3.length());

      SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
      String talycallername = sharedPrefs.getString(Config.PREF_USER_NAME, "");
      String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
      String apiurl = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
      String tellycallerid = sharedPrefs.getString(Config.PREF_TELLYID, "");
      String leadID = sharedPrefs.getString(Config.PREF_LEADID, "");

      //******** Send sucees Status and Remark to Server
      String loginURL20 = new String("http://<host>/AndroidAutoDialSuccessRemark?tallycalleName=<talycallername>&Close=<clyn>&callingTime=<caltime>&remark=<remark>&sheduleTime=<scheduldatetime>&newStatus=<newstatus>&audoiFilePath=<audiofilepath>&callDuration=<calduration>&leadId=<leadid>&callStatus=<calstatus>&reqfollowupTime=0&apikey=<apikey>&followupType=OutBound&successStatus=<sucst>&leadState=<leadst>").replace("<talycallername>", talycallername)
          .replace("<clyn>", "false")
          .replace("<caltime>", URLEncoder.encode(dur3))
          .replace("<remark>", URLEncoder.encode(editremarktextvalue))
          .replace("<scheduldatetime>", URLEncoder.encode(datetimes3))
          .replace("<sucst>", URLEncoder.encode(remarkdigloselspin21))
          .replace("<leadst>", URLEncoder.encode(remarkdigloselspin22))
          .replace("<newstatus>", URLEncoder.encode(remarkdigloselspin22))
          .replace("<audiofilepath>", URLEncoder.encode(filepath_s3))
          .replace("<calduration>", durationSec)
          .replace("<host>", apiurl)
          .replace("<calstatus>", "Success")
          .replace("<leadid>", leadID)
          .replace("<apikey>", password);
      System.out.println("Remark Sucees Send url ===> " + withoutApiKey(loginURL20));
      JSONAsyncTaskSendSuceesRemark sval = new JSONAsyncTaskSendSuceesRemark();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL20);
      } else {
        sval.execute(loginURL20);
      }

    } else {

      // Dialog path; the spinners come from the static Config lists when loaded, or from a fetch
      // whose task fills them when done.
      viewDialogsuceesRemrk1 = new Dialog(MainActivity.this);
      viewDialogsuceesRemrk1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
          WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      viewDialogsuceesRemrk1.requestWindowFeature(Window.FEATURE_NO_TITLE);
      LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View layout = li.inflate(R.layout.alertresponse_sucess, null);
      viewDialogsuceesRemrk1.setContentView(layout);
      viewDialogsuceesRemrk1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      try {
        viewDialogsuceesRemrk1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      } catch (Exception e) {
      }
      viewDialogsuceesRemrk1.show();

      Button btnfollow = (Button) layout.findViewById(R.id.btnSchedule);
      Button btncancel = (Button) layout.findViewById(R.id.btnyesresp);
      Button btndel = (Button) layout.findViewById(R.id.btnRemarkclose);
      TextView chooseyes = (TextView) layout.findViewById(R.id.textViewkey);
      TextView chooseno = (TextView) layout.findViewById(R.id.textViewresponse);


      spin_succes_remark = (Spinner) layout.findViewById(R.id.spin_succes_remark);
      spin_succes_remark22 = (Spinner) layout.findViewById(R.id.spin_succes_remark22);
      final EditText editremark = (EditText) layout.findViewById(R.id.editTextremark);

      final RadioButton radioButtonServer1 = (RadioButton) layout.findViewById(R.id.radioButtonServer1);
      final RadioButton radioButtonServer2 = (RadioButton) layout.findViewById(R.id.radioButtonServer2);


      // An empty list means the startup fetch has not filled it; this fetch sets the adapter
      // itself on completion.
      if (Config.listChangeStatus.size() <= 0) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
        String apiurl = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
        String tellycallerid = sharedPrefs.getString(Config.PREF_TELLYID, "");

        //***************  Call API to get Remark Sucees Status
        String loginURL20 = new String("http://<host>/GetSuccessStatusAPI?tallycallerId=<tallycalid>&apikey=<apikey>").replace("<tallycalid>", tellycallerid).replace("<apikey>", password).replace("<host>", apiurl);
        System.out.println("Remark Sucees url ===> " + withoutApiKey(loginURL20));
        JSONAsyncTaskSelectSuceesStatus sval = new JSONAsyncTaskSelectSuceesStatus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL20);
        } else {
          sval.execute(loginURL20);
        }
      } else {
        try {
          // The adapter wraps the shared static list directly.
          ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this, R.layout.spinnertitlefail, Config.listChangeStatus);
          spin_succes_remark.setAdapter(spAdapter);
          spAdapter.notifyDataSetChanged();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }


      if (Config.listChangeStatus22.size() <= 0) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
        String apiurl = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
        String tellycallerid = sharedPrefs.getString(Config.PREF_TELLYID, "");

        String loginURL2022 = new String("http://<host>/GetLeadProcessState?tallycallerId=<tallycalid>&apikey=<apikey>").replace("<tallycalid>", tellycallerid).replace("<apikey>", password).replace("<host>", apiurl);
        System.out.println("Remark Sucees url ===> " + withoutApiKey(loginURL2022));
        JSONAsyncTaskSelectLeadStatus sval22 = new JSONAsyncTaskSelectLeadStatus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          sval22.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL2022);
        } else {
          sval22.execute(loginURL2022);
        }
      } else {

        try {
          ArrayAdapter<String> spAdapter22 = new ArrayAdapter<String>(this, R.layout.spinnertitlefail, Config.listChangeStatus22);
          spin_succes_remark22.setAdapter(spAdapter22);
          spAdapter22.notifyDataSetChanged();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // Schedule writes PREF_SDATE through the reschedule dialog before the user sends.
      btnfollow.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          reScheduleDefault();
        }
      });


      // Closing without sending clears the call state and leaves the loop waiting.
      btndel.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {

          try {
            if (viewDialogsuceesRemrk1 != null) {
              viewDialogsuceesRemrk1.dismiss();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          try {
            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
            editor1.putString(Config.PREF_OUTGOING, "");
            editor1.putString(Config.PREF_KEY, "");
            editor1.commit();
          } catch (Exception e) {
            e.printStackTrace();
          }


        }
      });


      // Despite its name this button sends the success remark.
      btncancel.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          int sp1 = spin_succes_remark.getSelectedItemPosition();
          int sp2 = spin_succes_remark22.getSelectedItemPosition();

          String remarkdigloselspin21 = "None";
          String remarkdigloselspin22 = "None";

          // Index 0 of each spinner is the placeholder added by the fetch task and is sent as
          // None.
          if (sp1 == 0) {
            remarkdigloselspin21 = "None";
          } else {
            remarkdigloselspin21 = spin_succes_remark.getSelectedItem().toString();
          }

          if (sp2 == 0) {
            remarkdigloselspin22 = "None";
          } else {
            remarkdigloselspin22 = spin_succes_remark22.getSelectedItem().toString();
          }

          String sendremarkstatus = "";
          if (radioButtonServer1.isChecked()) {
            sendremarkstatus = "false";
          } else {
            sendremarkstatus = "true";
          }

          System.out.println("selected remarks is===> " + remarkdigloselspin21);
          System.out.println("selected remarks is===> " + remarkdigloselspin22);
          String editmark = editremark.getText().toString().trim();
          String editremarktextvalue = null;

          // An empty remark is sent as NA.
          if (editmark.trim().length() <= 0) {
            editremarktextvalue = "NA";
          } else {
            editremarktextvalue = editmark;
          }
          System.out.println("value of edittext===>>> " + editremarktextvalue);

          //************  Get Audio file path


          SharedPreferences sharedPrefs3 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
          String recoredfile_s3 = sharedPrefs3.getString(Config.PREF_FILE_PATH, "");
          String sheduletime_s3 = sharedPrefs3.getString(Config.PREF_SDATE, "19800630173600");
          System.out.println("Sdate==" + sheduletime_s3);
          System.out.println("File Audio path>>>>>>>>" + recoredfile_s3);
          String filepath_s3 = "NA";
          try {
            filepath_s3 = recoredfile_s3.substring(recoredfile_s3.lastIndexOf("/") + 1);
            if (filepath_s3.trim().length() <= 2) {
              filepath_s3 = "NA";
            }
          } catch (Exception e) {
          }

          System.out.println("File Audio path after convrt >>>>>>" + filepath_s3);

          String datetimes3 = sheduletime_s3.substring(0, sheduletime_s3.length());

          SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
          String talycallername = sharedPrefs.getString(Config.PREF_USER_NAME, "");
          String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
          String apiurl = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
          String tellycallerid = sharedPrefs.getString(Config.PREF_TELLYID, "");
          String leadID = sharedPrefs.getString(Config.PREF_LEADID, "");


          //******** Send sucees Status and Remark to Server
          String loginURL20 = new String("http://<host>/AndroidAutoDialSuccessRemark?tallycalleName=<talycallername>&Close=<clyn>&callingTime=<caltime>&remark=<remark>&sheduleTime=<scheduldatetime>&newStatus=<newstatus>&audoiFilePath=<audiofilepath>&callDuration=<calduration>&leadId=<leadid>&callStatus=<calstatus>&reqfollowupTime=0&apikey=<apikey>&followupType=OutBound&successStatus=<sucst>&leadState=<leadst>").replace("<talycallername>", talycallername)
              .replace("<clyn>", sendremarkstatus)
              .replace("<caltime>", URLEncoder.encode(dur3))
              .replace("<remark>", URLEncoder.encode(editremarktextvalue))
              .replace("<scheduldatetime>", URLEncoder.encode(datetimes3))
              .replace("<sucst>", URLEncoder.encode(remarkdigloselspin21))
              .replace("<leadst>", URLEncoder.encode(remarkdigloselspin22))
              .replace("<newstatus>", URLEncoder.encode(remarkdigloselspin22))
              .replace("<audiofilepath>", URLEncoder.encode(filepath_s3))
              .replace("<calduration>", durationSec)
              .replace("<host>", apiurl)
              .replace("<calstatus>", "Success")
              .replace("<leadid>", leadID)
              .replace("<apikey>", password);
          System.out.println("Remark Sucees Send url ===> " + withoutApiKey(loginURL20));
          JSONAsyncTaskSendSuceesRemark sval = new JSONAsyncTaskSendSuceesRemark();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL20);
          } else {
            sval.execute(loginURL20);
          }


        }
      });
    }

  }


  /**
   * Sends the success remark, shows the raw server reply, closes the dialog, may start the
   * recording upload and then opens the between-calls countdown.
   */
  class JSONAsyncTaskSendSuceesRemark extends AsyncTask<String, Void, Boolean> {
    private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
    String responseCodeSucess = "";
    String data = "";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.setMessage("Please Wait");
      progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
      // Returns true on every path, including network errors; the reply text, possibly empty, is
      // what the user sees.
      try {
        System.out.println("Send Remark url===" + withoutApiKey(urls[0]));
        data = CustomHttpClient.executeHttpGet(urls[0]);
        System.out.println("Send Remark Line===>" + data);

        //Parse Response JSON  and get Error code

        try {
          // The responseCode of the last array element is kept; a reply that is not a JSON array
          // is printed and ignored.
          JSONArray jArray = new JSONArray(data);
          System.out.println("length is: " + jArray.length());
          for (int i = 0; i < jArray.length(); i++) {
            JSONObject json_data = jArray.getJSONObject(i);
            responseCodeSucess = json_data.getString("responseCode");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }


        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return true;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      progressDialog.dismiss();
      System.out.println("response sucess Send Remark ====" + result);
      Toast.makeText(MainActivity.this, "" + data, Toast.LENGTH_LONG).show();

      try {
        // The success dialog is closed only once the server has answered.
        if (viewDialogsuceesRemrk1 != null) {
          viewDialogsuceesRemrk1.dismiss();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }


      //Do File upload
      try {
        // With auto-upload on, the upload check is handed to PostTaskUpload.
        boolean isAutoUpload = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(Config.PREFS_AUTOUPLOAD, false);
        if (isAutoUpload) {
          System.out.println("=====start on resume for upload file=========");
          PostTaskUpload sval = new PostTaskUpload();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
          } else {
            sval.execute("");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // The countdown length comes from settings; 0 or less becomes 1 second, while text that is
        // not a number throws and no countdown opens.
        String second = sharedPrefs.getString(Config.PREF_AUTO_SECOND, "5");
        long long1 = Long.parseLong(second);
        if (long1 <= 0) {
          long1 = 1;
        }
        timerMethod(long1);
      } catch (Exception e) {
        e.printStackTrace();
      }


      if (!result) {
        Toast.makeText(MainActivity.this, "Unable to fetch data from server", Toast.LENGTH_LONG).show();
      }

    }
  }

  /**
   * Same flow as the success sender but for the fail report, closing the fail dialog afterward.
   */
  class JSONAsyncTaskSendFailRemark extends AsyncTask<String, Void, Boolean> {
    private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
    String responseCodeFail = "";
    String data = "";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.setMessage("Please Wait");
      progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
      try {
        System.out.println("url===" + withoutApiKey(urls[0]));
        data = CustomHttpClient.executeHttpGet(urls[0]);
        System.out.println("Line===>" + data);

        //Parse Response JSON  and get Error code

        try {
          JSONArray jArray = new JSONArray(data);
          System.out.println("length is: " + jArray.length());
          for (int i = 0; i < jArray.length(); i++) {
            JSONObject json_data = jArray.getJSONObject(i);
            responseCodeFail = json_data.getString("responseCode");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }


        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return true;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      progressDialog.dismiss();
      System.out.println("Send Fail Remark response ====" + result);
      // The raw server reply is shown as is.
      Toast.makeText(MainActivity.this, "" + data, Toast.LENGTH_LONG).show();

      try {
        if (viewDialogFailRemrk1 != null) {
          viewDialogFailRemrk1.dismiss();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      //Do File upload
      try {
        boolean isAutoUpload = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(Config.PREFS_AUTOUPLOAD, false);
        if (isAutoUpload) {
          System.out.println("=====start on resume for upload file=========");
          PostTaskUpload sval = new PostTaskUpload();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
          } else {
            sval.execute("");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        // Zero or negative settings become 1 second, so the next lead follows almost at once.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        String second = sharedPrefs.getString(Config.PREF_AUTO_SECOND, "5");
        long long1 = Long.parseLong(second);
        if (long1 <= 0) {
          long1 = 1;
        }
        timerMethod(long1);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (!result) {
        Toast.makeText(MainActivity.this, "Unable to fetch data from server", Toast.LENGTH_LONG).show();
      }

    }
  }

  /**
   * Sends the re-iterate request and shows the raw reply; unlike the remark senders it starts no
   * countdown.
   */
  class JSONAsyncTaskEterate extends AsyncTask<String, Void, Boolean> {
    private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
    String responseCodeFail = "";
    String data = "";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.setMessage("Please Wait");
      progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
      try {
        System.out.println("url===" + withoutApiKey(urls[0]));
        data = CustomHttpClient.executeHttpGet(urls[0]);
        System.out.println("Line===>" + data);

        //Parse Response JSON  and get Error code

        try {
          JSONArray jArray = new JSONArray(data);
          System.out.println("length is: " + jArray.length());
          for (int i = 0; i < jArray.length(); i++) {
            JSONObject json_data = jArray.getJSONObject(i);
            responseCodeFail = json_data.getString("responseCode");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return true;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      progressDialog.dismiss();
      System.out.println("Send Fail Remark response ====" + result);
      Toast.makeText(MainActivity.this, "" + data, Toast.LENGTH_LONG).show();
      if (!result) {
        Toast.makeText(MainActivity.this, "Unable to fetch data from server", Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Waits for the ended call in the call log, then picks the fail or success remark path from its
   * duration.
   */
  public class PostTask extends AsyncTask<String, Integer, String> {
    private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
    String resp = "";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.setMessage("Please Wait");
      progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
      System.out.println("====PostTask===doInBackground===");
      // Up to 4 tries 2 seconds apart, about 8 seconds at most, since the log entry can appear
      // after the activity resumes.
      for (int i = 0; i < 4; i++) {
        try {
          SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
          String mobileno = sharedPrefs.getString(Config.PREF_OUTGOING, "");
          if (mobileno != null && mobileno.length() > 0) {
            resp = getCallDetails(mobileno);
            System.out.println("resp PostTask ===" + resp);
            // A summary containing the stored number ends the wait early.
            if (resp != null && resp.contains("" + mobileno)) {
              System.out.println("resp PostTask===" + resp + "----PostTask" + mobileno);
              break;
            }
          }

          // Only InterruptedException is caught; the sleep ends the try so another attempt
          // follows.
          Thread.sleep(2 * 1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

      try {
        ComponentName receiver = new ComponentName(MainActivity.this, CallReceiver.class);
        PackageManager pm = MainActivity.this.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // The return value is ignored; the summary travels in resp.
      return "All Done!";
    }

    @Override
    protected void onPostExecute(String result) {
      System.out.println("==start===PostTask=====onPostExecute====");
      SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
      String outgoingnumber_s = sharedPrefs.getString(Config.PREF_OUTGOING, "");
      progressDialog.dismiss();

      try {
        // resp is matched against the current number; if no summary was found the tokens are too
        // few, the index read throws and the catch skips the remark.
        if (resp.contains(outgoingnumber_s)) {

          SharedPreferences sharedPrefs2 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
          SharedPreferences.Editor editor = sharedPrefs2.edit();
          editor.putString(Config.PREF_LASTCALLDET, resp);
          editor.commit();

          call.setText(resp);

          String durationSec = "";
          String dur3 = "";

          List<String> providers = new ArrayList<String>();
          // Tokens split on commas; for a summary Phone Number:- N, Call Type:- OUTGOING, Call
          // Date:- D, Call duration in sec:- 35 the values after :- are N, OUTGOING, D and 35.
          StringTokenizer st = new StringTokenizer(resp, ",");
          while (st.hasMoreTokens()) //check availibility
          {
            String pairs = st.nextToken().trim();
            int index = pairs.indexOf(":-");
            String splitpairs = pairs.substring(index + 2, pairs.length()).trim();
            providers.add(splitpairs); //add token to arrayList
          }

          // Index 3 is the duration in seconds and index 2 the formatted call time.
          durationSec = providers.get(3);
          dur3 = providers.get(2);
          System.out.println("dur3==" + dur3);

          // A duration of exactly 0 means the call did not connect and takes the fail path.
          if (durationSec.equalsIgnoreCase("0")) {

            FailRemarkmethod(durationSec, dur3);
          } else {

            SuceesRemarkmethod(durationSec, dur3);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      System.out.println("==end===PostTask=====onPostExecute====");
    }
  }

  /**
   * Runs no background work, so onPostExecute calls uploadAudioFilesBack on the UI thread right
   * after the task is scheduled.
   */
  class PostTaskUpload extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
      return "";
    }

    @Override
    protected void onPostExecute(String result) {
      uploadAudioFilesBack();
    }
  }

  /**
   * Adapter showing one lead per row in up to eight labeled lines, hiding any line whose values
   * are all empty.
   */
  private class MultiColumnList extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ModelClassLead> arrayh;

    public MultiColumnList(Context context, List<ModelClassLead> arrayhead) {
      arrayh = arrayhead;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
      // Row count follows the list it was built with; a new fetch builds a new adapter.
      return arrayh.size();
    }

    public Object getItem(int arg0) {
      return null;
    }

    public long getItemId(int position) {
      return position;
    }

    private ViewHolder holder;

    /**
     * Recycled rows reuse the holder kept in the view tag, so lookups happen only when a row is
     * first inflated.
     */
    @Override
    public View getView(int position, View convertView1, ViewGroup parent) {

      if (convertView1 == null) {
        convertView1 = inflater.inflate(R.layout.listviewmulticol, null);

        holder = new ViewHolder();


        holder.text1 = (TextView) convertView1.findViewById(R.id.text1);
        holder.text2 = (TextView) convertView1.findViewById(R.id.text2);
        holder.text3 = (TextView) convertView1.findViewById(R.id.text3);
        holder.text4 = (TextView) convertView1.findViewById(R.id.text4);
        holder.text5 = (TextView) convertView1.findViewById(R.id.text5);
        holder.text6 = (TextView) convertView1.findViewById(R.id.text6);
        holder.text7 = (TextView) convertView1.findViewById(R.id.text7);
        holder.text8 = (TextView) convertView1.findViewById(R.id.text8);


        convertView1.setTag(holder);

      } else {
        holder = (ViewHolder) convertView1.getTag();
      }

      ModelClassLead mdl = arrayh.get(position);

      // N/A is removed from every field so a lead with only placeholder values shows nothing for
      // that line.
      String text1 = mdl.getMobileNo().replace("N/A", "");
      String text2 = mdl.getFirstName().replace("N/A", "") + " " + mdl.getLastName().replace("N/A", "");

      String text3 = mdl.getCity().replace("N/A", "") + " " + mdl.getState().replace("N/A", "") + " " + mdl.getCountry().replace("N/A", "");
      String text4 = mdl.getCompanyName().replace("N/A", "") + " " + mdl.getCompanyId().replace("N/A", "");

      String text5 = mdl.getLeadType().replace("N/A", "") + " " + mdl.getLeadState().replace("N/A", "") + " " + mdl.getLeaadId().replace("N/A", "");
      String text6 = mdl.getWebsite().replace("N/A", "") + " " + mdl.getEmail().replace("N/A", "");

      String text7 = mdl.getCreateDate().replace("N/A", "");
      String text8 = mdl.getSheduleDate().replace("N/A", "");


      // Each line is hidden when its combined text trims to empty, for example a name of N/A plus
      // N/A leaves only a space.
      if (text1.trim().length() > 0) {
        holder.text1.setVisibility(View.VISIBLE);
        holder.text1.setText("Mobile: " + text1);
      } else {
        holder.text1.setVisibility(View.GONE);
      }

      if (text2.trim().length() > 0) {
        holder.text2.setVisibility(View.VISIBLE);
        holder.text2.setText("Name: " + text2);
      } else {
        holder.text2.setVisibility(View.GONE);
      }

      if (text3.trim().length() > 0) {
        holder.text3.setVisibility(View.VISIBLE);
        holder.text3.setText("Add: " + text3);
      } else {
        holder.text3.setVisibility(View.GONE);
      }

      if (text4.trim().length() > 0) {
        holder.text4.setVisibility(View.VISIBLE);
        holder.text4.setText("Company: " + text4);
      } else {
        holder.text4.setVisibility(View.GONE);
      }

      if (text5.trim().length() > 0) {
        holder.text5.setVisibility(View.VISIBLE);
        holder.text5.setText("Lead: " + text5);
      } else {
        holder.text5.setVisibility(View.GONE);
      }

      if (text6.trim().length() > 0) {
        holder.text6.setVisibility(View.VISIBLE);
        holder.text6.setText("Web-Email: " + text6);
      } else {
        holder.text6.setVisibility(View.GONE);
      }

      if (text7.trim().length() > 0) {
        holder.text7.setVisibility(View.VISIBLE);
        holder.text7.setText("Create Date: " + text7);
      } else {
        holder.text7.setVisibility(View.GONE);
      }

      if (text8.trim().length() > 0) {
        holder.text8.setVisibility(View.VISIBLE);
        holder.text8.setText("Schedule Date: " + text8);
      } else {
        holder.text8.setVisibility(View.GONE);
      }

      return convertView1;
    }

    /**
     * Caches the eight text views of one row.
     */
    public class ViewHolder {


      public TextView text1;
      public TextView text2;
      public TextView text3;
      public TextView text4;
      public TextView text5;
      public TextView text6;
      public TextView text7;
      public TextView text8;

    }
  }


  /**
   * Sends the reschedule update and reports success when the reply text contains the character 1
   * anywhere.
   */
  class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
    private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
    String data = "";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.setMessage("Please Wait");
      progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
      try {
        System.out.println("url===" + withoutApiKey(urls[0]));
        data = CustomHttpClient.executeHttpGet(urls[0]);
        System.out.println("Line===>" + data);

        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return true;
      }

    }

    @Override
    protected void onPostExecute(Boolean result) {
      progressDialog.dismiss();
      System.out.println("response ====" + result);
      // An error leaves data empty, which contains no 1, so a failed request shows the failure
      // toast.
      if (data.contains("1")) {
        Toast.makeText(MainActivity.this, "Reschedule Successfully Updated...", Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(MainActivity.this, "Failed To Update Reschedule...", Toast.LENGTH_LONG).show();
      }
    }

  }

  /**
   * Fire-and-forget close of the server dial log; the reply is only printed and errors are logged.
   */
  private class sendRespId extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
      String response = "";
      String res = "";
      try {
        res = params[0];
        System.out.println("sendtoken_url : " + withoutApiKey(res));
        response = CustomHttpClient.executeHttpGet(res);
      } catch (Exception e) {
        Log.e("sendtoken_url", "pushmsgfcm id get loginscreen Error :  " + e);
      }
      return response;
    }

    @Override
    protected void onPostExecute(String res) {
      super.onPostExecute(res);

      try {
        System.out.println("response : " + res);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Startup fetch of success statuses: the list is reset to its placeholder in the background and
   * filled from the reply in onPostExecute without touching any spinner.
   */
  class JSONAsyncTaskSelectSuceesStatus00 extends AsyncTask<String, Void, String> {
    String data = "";

    @Override
    protected String doInBackground(String... urls) {
      try {
        System.out.println("url===" + withoutApiKey(urls[0]));

        // The placeholder at index 0 is what the success dialog maps to None.
        Config.listChangeStatus.clear();
        Config.listChangeStatus.add("Select Process State");

        data = CustomHttpClient.executeHttpGet(urls[0]);
        System.out.println("Line===>" + data);

        return data;
      } catch (Exception e) {
        e.printStackTrace();
        return data;
      }
    }

    @Override
    protected void onPostExecute(String result) {

      try {
        // A reply that is not an array leaves only the placeholder, and the list is not empty, so
        // later dialogs will not fetch again.
        JSONArray jArray = new JSONArray(data);
        System.out.println("length is: " + jArray.length());
        for (int i = 0; i < jArray.length(); i++) {
          JSONObject json_data = jArray.getJSONObject(i);
          String stateName = json_data.getString("State_Name");
          Config.listChangeStatus.add(stateName);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Dialog-time fetch of success statuses: parses in the background and then binds the list to the
   * success spinner.
   */
  class JSONAsyncTaskSelectSuceesStatus extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... urls) {
      try {
        System.out.println("url===" + withoutApiKey(urls[0]));

        Config.listChangeStatus.clear();
        Config.listChangeStatus.add("Select Process State");

        String tagjsontrue = CustomHttpClient.executeHttpGet(urls[0]);
        System.out.println("Line===>" + tagjsontrue);
        JSONArray jArray = new JSONArray(tagjsontrue);
        System.out.println("length is: " + jArray.length());
        for (int i = 0; i < jArray.length(); i++) {
          JSONObject json_data = jArray.getJSONObject(i);
          String stateName = json_data.getString("State_Name");
          Config.listChangeStatus.add(stateName);
        }
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return true;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {

      try {
        // The spinner field belongs to the latest success dialog; any failure in binding is
        // printed.
        ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.spinnertitlefail, Config.listChangeStatus);
        spin_succes_remark.setAdapter(spAdapter);
        spAdapter.notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (!result) {
        Toast.makeText(MainActivity.this, "Unable to fetch data from server", Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Startup fetch of lead process states for the second list, with a placeholder at index 0 and
   * elements added on the UI thread.
   */
  class JSONAsyncTaskSelectLeadStatus00 extends AsyncTask<String, Void, String> {
    String data = "";

    @Override
    protected String doInBackground(String... urls) {
      try {
        System.out.println("url===" + withoutApiKey(urls[0]));

        Config.listChangeStatus22.clear();
        Config.listChangeStatus22.add("Select Lead Process State");

        data = CustomHttpClient.executeHttpGet(urls[0]);
        System.out.println("Line===>" + data);

        return data;
      } catch (Exception e) {
        e.printStackTrace();
        return data;
      }
    }

    @Override
    protected void onPostExecute(String result) {

      try {
        JSONArray jArray = new JSONArray(data);
        System.out.println("length is: " + jArray.length());
        for (int i = 0; i < jArray.length(); i++) {
          JSONObject json_data = jArray.getJSONObject(i);
          String stateName = json_data.getString("State_Name");
          Config.listChangeStatus22.add(stateName);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Dialog-time fetch of lead process states, binding them to the second success spinner when
   * done.
   */
  class JSONAsyncTaskSelectLeadStatus extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... urls) {
      try {
        System.out.println("url===" + withoutApiKey(urls[0]));

        Config.listChangeStatus22.clear();
        Config.listChangeStatus22.add("Select Lead Process State");

        String tagjsontrue = CustomHttpClient.executeHttpGet(urls[0]);
        System.out.println("Line===>" + tagjsontrue);
        JSONArray jArray = new JSONArray(tagjsontrue);
        System.out.println("length is: " + jArray.length());
        for (int i = 0; i < jArray.length(); i++) {
          JSONObject json_data = jArray.getJSONObject(i);
          String stateName = json_data.getString("State_Name");
          Config.listChangeStatus22.add(stateName);
        }
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return true;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {

      try {
        ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.spinnertitlefail, Config.listChangeStatus22);
        spin_succes_remark22.setAdapter(spAdapter);
        spAdapter.notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (!result) {
        Toast.makeText(MainActivity.this, "Unable to fetch data from server", Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Inserts a contact with one display name and one mobile number in a single batch, so the three
   * inserts are applied together.
   */
  public void WritePhoneContact(String displayName, String number, Context ctx) {

    ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
    // The raw contact is the first operation, so its index is 0; the back-references below fill in
    // the id that insert produces.
    int rawContactID = operationList.size();
    // Null account type and name give a contact not tied to any account.
    operationList.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
    operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactID).withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, displayName).build());
    operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID).withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
    try {
      ContentResolver cr = ctx.getContentResolver();
      cr.applyBatch(ContactsContract.AUTHORITY, operationList);
    } catch (RemoteException e) {
      System.out.println(e.getMessage());
    } catch (OperationApplicationException e) {
      System.out.println(e.getMessage());
    }
  }

  /**
   * Shows the reschedule dialog with the lead's current schedule and date and time fields set to
   * now; update sends the new time and stores it as PREF_SDATE for the remark sent next.
   */
  private void reScheduleDefault() {

    viewDialogReSchedule = new Dialog(MainActivity.this);
    viewDialogReSchedule.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    viewDialogReSchedule.requestWindowFeature(Window.FEATURE_NO_TITLE);
    LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = li.inflate(R.layout.activity_dialog_reschedule, null);
    viewDialogReSchedule.setContentView(layout);
    viewDialogReSchedule.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    try {
      viewDialogReSchedule.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    } catch (Exception e) {
    }

    viewDialogReSchedule.show();

    TextView txtscheduldate = (TextView) viewDialogReSchedule.findViewById(R.id.txtcurrentSchedule);
    edtStartDT = (EditText) viewDialogReSchedule.findViewById(R.id.edtStartDT);
    edtStartTIME = (EditText) viewDialogReSchedule.findViewById(R.id.edtStartTIME);
    Button btnupdate = (Button) viewDialogReSchedule.findViewById(R.id.btnUpdate);
    Button btncancel = (Button) viewDialogReSchedule.findViewById(R.id.btnCancel);

    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
    String sheduledat = sharedPrefs.getString(Config.PREF_SCHDATE, "");
    // Schedule text containing either of two fixed markers is shown as NA instead of the raw
    // value.
    if (sheduledat.contains("1980") || sheduledat.contains("3880")) {
      txtscheduldate.setText("NA");
    } else {
      txtscheduldate.setText("" + sheduledat);
    }

    Calendar cal = Calendar.getInstance();
    pYear = cal.get(Calendar.YEAR);
    pMonth = cal.get(Calendar.MONTH);
    pDay = cal.get(Calendar.DAY_OF_MONTH);
    pHour = cal.get(Calendar.HOUR_OF_DAY);
    pMinute = cal.get(Calendar.MINUTE);

    // Month and day are zero-padded, with the zero-based month shifted up by 1, giving yyyy-MM-dd.
    String ms1 = "0";
    if (pMonth + 1 >= 10) {
      ms1 = "";
    }

    String ds1 = "0";
    if (pDay >= 10) {
      ds1 = "";
    }

    edtStartDT.setText(pYear + "-" + ms1 + (pMonth + 1) + "-" + ds1 + pDay);

    String hs = "0";
    if (pHour >= 10) {
      hs = "";
    }

    String ms = "0";
    if (pMinute >= 10) {
      ms = "";
    }

    edtStartTIME.setText(hs + pHour + ":" + ms + pMinute);

    // showDialog uses managed dialogs: onCreateDialog runs on the first show of each id and later
    // shows reuse that picker.
    edtStartDT.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {

        showDialog(1);
      }
    });

    edtStartTIME.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        showDialog(2);
      }
    });


    btnupdate.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        String strt = edtStartDT.getText().toString().trim();
        String timestar = edtStartTIME.getText().toString().trim();
        System.out.println("replaced====start time: " + timestar);
        // The stored and sent value has the form yyyy-MM-dd HH:mm:00, with seconds fixed at 00.
        String rescheduletime = strt + " " + timestar + ":00";
        System.out.println("====== Start Date" + rescheduletime);

        // A date of 9 characters or fewer, or a time of 4 or fewer, is refused; the picker output
        // is 10 and 5 characters.
        if (strt.length() <= 9) {
          Toast.makeText(getApplication(), "Start date incorrect...!", Toast.LENGTH_LONG).show();
          return;
        }

        if (timestar.length() <= 4) {
          Toast.makeText(getApplication(), "Start Time incorrect...!", Toast.LENGTH_LONG).show();
          return;
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
        String apiurl = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
        String leadid = sharedPrefs.getString(Config.PREF_LEADID, "");

        // Only spaces are escaped, as %20; lead id and key go in as they are.
        String loginurl = new String("http://<host>/updateSheduleDateAPI?leadid=<leadid>&shDate=<dt>&apikey=<apikey>").replace("<leadid>", leadid).replace("<host>", apiurl).replace("<dt>", rescheduletime.replace(" ", "%20")).replace("<apikey>", password);
        System.out.println("URL:==" + withoutApiKey(loginurl));

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
        // Stored before the request, so the remark sent next carries this time even if the update
        // fails.
        editor.putString(Config.PREF_SDATE, "" + rescheduletime);
        editor.commit();

        JSONAsyncTask sval = new JSONAsyncTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          sval.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginurl);
        } else {
          sval.execute(loginurl);
        }

      }
    });

    btncancel.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        viewDialogReSchedule.dismiss();
      }
    });


  }

  /**
   * Starts AutoMyService when the recordings folder has files, otherwise shows a toast.
   */
  private void uploadAudioFilesBack() {

    try {
      List<String> listAudiofile = getAllAudioFiles();
      if (listAudiofile.size() <= 0) {
        Toast.makeText(MainActivity.this, "There is no any Audio Files are available in Folder.", Toast.LENGTH_SHORT).show();

      } else {
        try {
          System.out.println("Auto upload service run Main Activity=========");
          Intent downloader = new Intent(MainActivity.this, AutoMyService.class);
          startService(downloader);

        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    switch (id) {
      case 1:
        System.out.println("=========case dialog start date-------");
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);

      case 2:
        System.out.println("=========case dialog start timeime-------");
        Calendar ct = Calendar.getInstance();
        pHour = ct.get(Calendar.HOUR_OF_DAY);
        pMinute = ct.get(Calendar.MINUTE);
        return new TimePickerDialog(this, pTimeSetListener, pHour, pMinute, true);
    }

    return null;
  }

  /**
   * Writes the picked date into the start-date field as yyyy-MM-dd.
   */
  private DatePickerDialog.OnDateSetListener pDateSetListener = new
      DatePickerDialog.OnDateSetListener() {

        // monthOfYear is zero-based; for example month 2 and day 5 are shown as -03-05.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
          pYear = year;
          pMonth = monthOfYear;
          pDay = dayOfMonth;
          System.out.println("--------datepicker call--------");
          updateDisplay();

          String ms1 = "0";
          if (pMonth + 1 >= 10) {
            ms1 = "";
          }

          String ds1 = "0";
          if (pDay >= 10) {
            ds1 = "";
          }

          edtStartDT.setText(pYear + "-" + ms1 + (pMonth + 1) + "-" + ds1 + pDay);
          System.out.println("Start Date Picker==" + pYear + "-" + ms1 + (pMonth + 1) + "-" + ds1 + pDay);

        }

        private void updateDisplay() {

          String ms1 = "0";
          if (pMonth + 1 >= 10) {
            ms1 = "";
          }

          String ds1 = "0";
          if (pDay >= 10) {
            ds1 = "";
          }

          edtStartDT.setText(pYear + "-" + ms1 + (pMonth + 1) + "-" + ds1 + pDay);
          System.out.println("Start Date Picker==Update===" + pYear + "-" + ms1 + (pMonth + 1) + "-" + ds1 + pDay);

        }

      };

  /**
   * Writes the picked time as HH:mm; for example 9 and 5 are shown as 09:05.
   */
  private TimePickerDialog.OnTimeSetListener pTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

    public void onTimeSet(TimePicker arg0, int Hour, int Minute) {

      pHour = Hour;
      pMinute = Minute;
      System.out.println("--------time picker call--------");
      updateDisplay2();

      String hs = "0";
      if (pHour >= 10) {
        hs = "";
      }

      String ms = "0";
      if (pMinute >= 10) {
        ms = "";
      }
      edtStartTIME.setText(hs + pHour + ":" + ms + pMinute);
      System.out.println("Start Time Picker==" + hs + pHour + ":" + ms + pMinute);

    }

    private void updateDisplay2() {

      String hs = "0";
      if (pHour >= 10) {
        hs = "";
      }

      String ms = "0";
      if (pMinute >= 10) {
        ms = "";
      }

      edtStartTIME.setText(hs + pHour + ":" + ms + pMinute);
      System.out.println("Start Time Picker==update==" + hs + pHour + ":" + ms + pMinute);
    }

  };

  /**
   * First lead fetch of a session; each element is parsed in its own try, so a malformed lead is
   * skipped and the rest are kept.
   */
  class JSONAsyncTaskLead extends AsyncTask<String, Void, Boolean> {
    private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
    private List<ModelClassLead> leads = new ArrayList<ModelClassLead>();

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog.setMessage("Please Wait");
      progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
      try {
        System.out.println("url===" + withoutApiKey(urls[0]));

        String tagjsontrue = CustomHttpClient.executeHttpGet(urls[0]);
        System.out.println("Line===>" + tagjsontrue);
        JSONArray jArray = new JSONArray(tagjsontrue);
        System.out.println("length is: " + jArray.length());
        for (int i = 0; i < jArray.length(); i++) {
          try {
            JSONObject json_data = jArray.getJSONObject(i);
            System.out.println("location at: " + i);
            ModelClassLead modelClassLead = new ModelClassLead();
            modelClassLead.setLeaadId(json_data.getString("leaadId"));
            modelClassLead.setFirstName(json_data.getString("firstName"));
            modelClassLead.setLastName(json_data.getString("lastName"));
            modelClassLead.setCategoryId(json_data.getString("categoryId"));
            modelClassLead.setEmail(json_data.getString("email"));
            modelClassLead.setMobileNo(json_data.getString("mobileNo"));
            modelClassLead.setLeadProcessStatus(json_data.getString("leadProcessStatus"));
            modelClassLead.setStaffId(json_data.getString("staffId"));
            modelClassLead.setCompanyId(json_data.getString("companyId"));
            modelClassLead.setSheduleDate(json_data.getString("sheduleDate"));
            modelClassLead.setCreateDate(json_data.getString("createDate"));
            modelClassLead.setLeadState(json_data.getString("leadState"));
            modelClassLead.setLeadType(json_data.getString("leadType"));
            modelClassLead.setTallyCalletId(json_data.getString("tallyCalletId"));
            modelClassLead.setAutoDial(json_data.getString("autoDial"));
            modelClassLead.setCompanyName(json_data.getString("companyName"));
            modelClassLead.setWebsite(json_data.getString("website"));
            modelClassLead.setCountry(json_data.getString("Country"));
            modelClassLead.setState(json_data.getString("state"));
            modelClassLead.setCity(json_data.getString("city"));
            leads.add(modelClassLead);
          } catch (Exception e) {
            e.printStackTrace();
          }

        }

        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return true;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // Same handling as in the repeat fetch: the first lead is stored and, when dialable, shown
      // and counted down to a call.
      arraylist = leads;
      System.out.println("adapter size====> " + arraylist.size());
      progressDialog.dismiss();
      if (arraylist.size() > 0) {

        ModelClassLead modelClassLead1 = arraylist.get(0);
        String phoneNumber = modelClassLead1.getMobileNo().trim();
        String leadID = modelClassLead1.getLeaadId().trim();
        String Sheduletime = modelClassLead1.getSheduleDate().trim();
        leadID = leadID.replace("null", "");
        Sheduletime = Sheduletime.replace("null", "");

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
        editor.putString(Config.PREF_LEADID, "" + leadID);
        editor.putString(Config.PREF_SCHDATE, "" + Sheduletime);
        editor.commit();


        // A number of 4 characters or fewer stores the lead but starts no countdown.
        if (phoneNumber.length() > 4) {
          long nowAsPerDeviceTimeZone = System.currentTimeMillis();
          Date currentLocalTime = new Date(nowAsPerDeviceTimeZone);
          long date = currentLocalTime.getTime();

          SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
          editor1.putLong(Config.PREF_DATE, date);
          editor1.putString(Config.PREF_OUTGOING, phoneNumber);
          editor1.commit();

          if (viewDialog1 != null && viewDialog1.isShowing()) {
            viewDialog1.dismiss();
          }
          listadap = new MultiColumnList(MainActivity.this, arraylist);
          listView1.setAdapter(listadap);
          listadap.notifyDataSetChanged();

          SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
          int sec = sharedPrefs.getInt(Config.PREF_READ_SECOND, 0);
          finalreadsec = sec * 1000;
          secaddread = finalreadsec;

          createCountDownTimerRead(secaddread);

        }
      } else {

        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
        editor1.putString(Config.PREF_OUTGOING, "");
        editor1.putString(Config.PREF_KEY, "");
        editor1.putString(Config.PREF_LEADID, "");
        editor1.putString(Config.PREF_SCHDATE, "");
        editor1.commit();

        Toast.makeText(MainActivity.this, "There is no any Leads to Call.", Toast.LENGTH_LONG).show();
        getinfoReEterateLeads();
      }

    }
  }

  /**
   * Shows the non-cancelable between-calls countdown of sec1 seconds; its end or the skip button
   * fetches the next lead, while stop and exit end the loop.
   */
  public void timerMethod(final long sec1) {
    System.out.println("==========timerMethod==========");
    try {
      final Dialog viewDialog111 = new Dialog(MainActivity.this);
      viewDialog111.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
          WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      viewDialog111.requestWindowFeature(Window.FEATURE_NO_TITLE);
      LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View layout = li.inflate(R.layout.callseconds, null);
      viewDialog111.setContentView(layout);
      viewDialog111.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      try {
        viewDialog111.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      } catch (Exception e) {
      }
      viewDialog111.show();
      viewDialog111.setCancelable(false);

      final Button btnhrs = (Button) layout.findViewById(R.id.btnhours);
      final Button btnminutes = (Button) layout.findViewById(R.id.btnminutes);
      final Button btnseconds = (Button) layout.findViewById(R.id.btnseconds);

      Button btnhndgl = (Button) layout.findViewById(R.id.btnstophandler);
      Button btnCall = (Button) layout.findViewById(R.id.btnskiptimer);
      Button btnstop = (Button) layout.findViewById(R.id.btnstoptimer);
      Button btnadd1 = (Button) layout.findViewById(R.id.btnaddseconds);

      // Seconds become milliseconds in secadd, which createCountDownTimer reads as the timer
      // length.
      secadd = sec1 * 1000;
      createCountDownTimer(secadd, btnhrs, btnminutes, btnseconds, viewDialog111);

      // Skip cancels the countdown and fetches the next lead at once.
      btnCall.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {

          if (aCounter != null) {
            aCounter.cancel();
          }
          viewDialog111.dismiss();

          SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
          editor1.putString(Config.PREF_OUTGOING, "");
          editor1.putString(Config.PREF_KEY, "");
          editor1.commit();
          againcallmethod();
        }
      });

      // Stop closes the server log, cancels the countdown and clears the call state and response
      // id, leaving the app on this screen.
      btnstop.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {

          try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
            String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
            String url = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
            String respID = sharedPrefs.getString(Config.PREF_RESPONSEID, "");
            if (userName.length() > 0 && respID.length() > 0 && password.length() > 0 && url.length() > 0) {
              String loginURL21 = new String("http://<host>/AutoDialLog?responseId=<rid>&tallycallerName=<username>&apikey=<apikey>").replace("<username>", userName).replace("<rid>", respID).replace("<apikey>", password).replace("<host>", url);
              System.out.println("callclick URL-->" + withoutApiKey(loginURL21));
              sendRespId sval21 = new sendRespId();
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sval21.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL21);
              } else {
                sval21.execute(loginURL21);
              }

            }
          } catch (Exception e1) {


          }

          if (aCounter != null) {
            aCounter.cancel();
          }
          viewDialog111.dismiss();

          SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
          editor1.putString(Config.PREF_OUTGOING, "");
          editor1.putString(Config.PREF_KEY, "");
          editor1.putString(Config.PREF_RESPONSEID, "");
          editor1.commit();

        }
      });


      // Each press adds 10 seconds to what is left: 3000 ms left becomes 13000, and the timer is
      // rebuilt from that.
      btnadd1.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {

          // The call keys are cleared here so a resume while waiting does not start a call-log
          // check.
          SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
          editor1.putString(Config.PREF_OUTGOING, "");
          editor1.putString(Config.PREF_KEY, "");
          editor1.commit();

          secadd = secadd + 10000;

          if (aCounter != null) {
            aCounter.cancel();
          }
          createCountDownTimer(secadd, btnhrs, btnminutes, btnseconds, viewDialog111);

        }
      });

      // Closes the server log and the countdown, clears the call state and returns to
      // LoginActivity.
      btnhndgl.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            String userName = sharedPrefs.getString(Config.PREF_USER_NAME, "");
            String password = sharedPrefs.getString(Config.PREF_APIKEY, "");
            String url = sharedPrefs.getString(Config.PREF_HOSTURL, "dialer-server.example");
            String respID = sharedPrefs.getString(Config.PREF_RESPONSEID, "");
            if (userName.length() > 0 && respID.length() > 0 && password.length() > 0 && url.length() > 0) {
              String loginURL21 = new String("http://<host>/AutoDialLog?responseId=<rid>&tallycallerName=<username>&apikey=<apikey>").replace("<username>", userName).replace("<rid>", respID).replace("<apikey>", password).replace("<host>", url);
              System.out.println("callclick URL-->" + withoutApiKey(loginURL21));
              sendRespId sval21 = new sendRespId();
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sval21.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginURL21);
              } else {
                sval21.execute(loginURL21);
              }

            }
          } catch (Exception e1) {

          }

          if (aCounter != null) {
            aCounter.cancel();
          }
          viewDialog111.dismiss();

          SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
          editor1.putString(Config.PREF_OUTGOING, "");
          editor1.putString(Config.PREF_KEY, "");
          editor1.putString(Config.PREF_RESPONSEID, "");
          editor1.commit();

          MainActivity.this.finish();
          Intent i = new Intent(MainActivity.this, LoginActivity.class);
          i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          i.putExtra("EXIT", true);
          startActivity(i);


        }
      });


    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds and starts the between-calls countdown from the secadd field with one-second ticks,
   * splitting the remaining time across three buttons; it does not cancel an earlier timer, so
   * callers cancel first.
   */
  private void createCountDownTimer(final long secadd2, final Button btnhrs, final Button btnminutes, final Button btnseconds, final Dialog viewDialog111) {
    aCounter = new CountDownTimer(secadd, 1000) {
      public void onTick(long millisUntilFinished) {
        long millis = millisUntilFinished;
        long seconds = (millis / 1000) % 60;
        long minutes = ((millis / (1000 * 60)) % 60);
        long hours = ((millis / (1000 * 60 * 60)) % 24);

        String ths = "0";
        if (hours >= 10) {
          ths = "";
        }

        String tms = "0";
        if (minutes >= 10) {
          tms = "";
        }

        String tss = "0";
        if (seconds >= 10) {
          tss = "";
        }
        // Hours, minutes and seconds each go on their own button, zero-padded to two digits.
        btnhrs.setText(ths + hours);
        btnminutes.setText(tms + minutes);
        btnseconds.setText(tss + seconds);

        // Saving the remaining time lets the add button extend from now.
        secadd = millisUntilFinished;
      }

      // At zero the dialog closes, the call keys are cleared and the next lead is fetched,
      // continuing the loop.
      public void onFinish() {

        viewDialog111.dismiss();

        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
        editor1.putString(Config.PREF_OUTGOING, "");
        editor1.putString(Config.PREF_KEY, "");
        editor1.commit();
        againcallmethod();


      }
    }.start();
  }
}
