/*
 * Collects the host, user name, API key and telly caller ID, refuses the login while any of them
 * is blank, saves them to the default preferences and opens the main screen. The EXIT extra lets
 * the main screen close the app: it starts this activity, which then finishes before showing
 * anything.
 */
package com.mellatix.crmautodialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

public class LoginActivity extends Activity {
  private EditText edthost, edtusername, edtapikey, edttellyid;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent().getBooleanExtra("EXIT", false)) {
      finish();
      return;
    }
    setContentView(R.layout.login);

    edthost = (EditText) findViewById(R.id.edthost);
    edtusername = (EditText) findViewById(R.id.edtusername);
    edtapikey = (EditText) findViewById(R.id.edtapikey);
    edttellyid = (EditText) findViewById(R.id.edttellyid);
    Button btnlogin = (Button) findViewById(R.id.btnlogin);

    btnlogin.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        String host = edthost.getText().toString().trim();
        String userName = edtusername.getText().toString().trim();
        String apikey = edtapikey.getText().toString().trim();
        String tellyid = edttellyid.getText().toString().trim();
        // The single | evaluates every check, so each empty field gets its own error mark instead
        // of only the first.
        if (isEmpty(edthost, host) | isEmpty(edtusername, userName) | isEmpty(edtapikey, apikey) | isEmpty(edttellyid, tellyid)) {
          return;
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
        editor.putString(Config.PREF_HOSTURL, host);
        editor.putString(Config.PREF_USER_NAME, userName);
        editor.putString(Config.PREF_APIKEY, apikey);
        editor.putString(Config.PREF_TELLYID, tellyid);
        // commit writes synchronously, so MainActivity, started next, already reads the new
        // values.
        editor.commit();

        startActivity(new Intent(LoginActivity.this, MainActivity.class));
      }
    });
  }

  /**
   * Values arrive trimmed, so a field holding only spaces counts as empty.
   */
  private boolean isEmpty(EditText field, String value) {
    if (value.length() <= 0) {
      field.setError("Required");
      return true;
    }
    return false;
  }
}
