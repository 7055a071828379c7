package com.mellatix.crmautodialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Log in, the main screen, settings, about and saving a contact. */
public class StartTest extends DialerTestBase {

  @Test
  public void loginStoresTheFieldsAndOpensTheMainScreen() {
    Intent next = login("asha", "key-asha-7", "7");
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(host, prefs().getString(Config.PREF_HOSTURL, ""));
    assertEquals("asha", prefs().getString(Config.PREF_USER_NAME, ""));
    assertEquals("key-asha-7", prefs().getString(Config.PREF_APIKEY, ""));
    assertEquals("7", prefs().getString(Config.PREF_TELLYID, ""));
  }

  @Test
  public void loginRefusesAnEmptyFieldAndExitFinishes() {
    Intent none = login("asha", "", "7");
    assertNull(none);
    assertFalse(prefs().contains(Config.PREF_USER_NAME));

    Intent exit = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("EXIT", true);
    assertTrue(Robolectric.buildActivity(LoginActivity.class, exit).create().get().isFinishing());
  }

  @Test
  public void mainScreenShowsTheReadTimerAndMakesTheRecordingFolder() {
    prefs().edit().putInt(Config.PREF_READ_SECOND, 3725).commit();
    MainActivity activity = mainScreen();
    assertEquals("01:02:05", ((TextView) activity.findViewById(R.id.txtdetsec)).getText().toString());
    File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    assertTrue(new File(downloads, "DialerAutoLead").isDirectory());
  }

  @Test
  public void settingsSaveAndReadBack() throws Exception {
    Activity activity = mainScreen();
    activity.findViewById(R.id.imagesett).performClick();
    Dialog dialog = dialogWith(R.id.spinprefics);
    Spinner prefix = dialog.findViewById(R.id.spinprefics);
    prefix.setSelection(4);
    waitFor(() -> dialog.findViewById(R.id.edtcustome).getVisibility() == View.VISIBLE);
    ((EditText) dialog.findViewById(R.id.edtcustome)).setText("0044");
    ((EditText) dialog.findViewById(R.id.edtcustomesec)).setText("7");
    ((EditText) dialog.findViewById(R.id.edtreadsectimer)).setText("12");
    ((CheckBox) dialog.findViewById(R.id.chkboxcallrecord)).setChecked(true);
    ((CheckBox) dialog.findViewById(R.id.chkboxremarkdlg)).setChecked(false);
    dialog.findViewById(R.id.btnsavealert).performClick();

    assertFalse(dialog.isShowing());
    assertEquals("0044", prefs().getString(Config.PREFICS_CODE_PREFERENCE, ""));
    assertEquals("7", prefs().getString(Config.PREF_AUTO_SECOND, ""));
    assertTrue(prefs().getBoolean(Config.PREFS_CALLRECORD, false));
    assertFalse(prefs().getBoolean(Config.PREFS_REMARKDIALOG, true));

    activity.findViewById(R.id.imagesett).performClick();
    Dialog again = dialogWith(R.id.spinprefics);
    assertEquals(4, ((Spinner) again.findViewById(R.id.spinprefics)).getSelectedItemPosition());
    assertEquals("12", ((EditText) again.findViewById(R.id.edtreadsectimer)).getText().toString());
    assertTrue(((CheckBox) again.findViewById(R.id.chkboxcallrecord)).isChecked());

    ((Spinner) again.findViewById(R.id.spinprefics)).setSelection(1);
    EditText read = again.findViewById(R.id.edtreadsectimer);
    read.setText("");
    again.findViewById(R.id.btnsavealert).performClick();
    assertEquals("Invalid Seconds.", read.getError().toString());
    assertEquals(12, prefs().getInt(Config.PREF_READ_SECOND, 0));
    assertEquals("0044", prefs().getString(Config.PREFICS_CODE_PREFERENCE, ""));
    again.findViewById(R.id.btncancelalert).performClick();
    assertFalse(again.isShowing());
  }

  @Test
  public void aboutRotatesItsImage() throws Exception {
    mainScreen().findViewById(R.id.imageabt).performClick();
    ImageView image = dialogWith(R.id.imagerotate).findViewById(R.id.imagerotate);
    assertTrue(image.getAnimation() instanceof RotateAnimation);
  }

  @Test
  public void writePhoneContactInsertsNameAndMobile() {
    MainActivity activity = mainScreen();
    activity.WritePhoneContact("Anil Kumar", "9876500101", activity);
    List<ContentProviderOperation> ops = shadowOf(activity.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
    assertEquals(3, ops.size());
    assertEquals(ContactsContract.RawContacts.CONTENT_URI, ops.get(0).getUri());
    ContentProviderResult[] raw = {new ContentProviderResult(Uri.parse("content://com.android.contacts/raw_contacts/5"))};
    ContentValues name = ops.get(1).resolveValueBackReferences(raw, 1);
    ContentValues phone = ops.get(2).resolveValueBackReferences(raw, 2);
    assertEquals("Anil Kumar", name.getAsString(StructuredName.DISPLAY_NAME));
    assertEquals(5L, (long) name.getAsLong(StructuredName.RAW_CONTACT_ID));
    assertEquals("9876500101", phone.getAsString(Phone.NUMBER));
    assertEquals(Phone.TYPE_MOBILE, (int) phone.getAsInteger(Phone.TYPE));
  }
}
