/*
 * Holds the preference keys that the login screen, main screen, call receiver and upload service
 * use to share state through the default SharedPreferences, plus two process-wide status lists.
 * Constants that share a value would read and write the same entry.
 */
package com.mellatix.crmautodialer;

import java.util.ArrayList;
import java.util.List;

public class Config {
  public static final String PREF_HOSTURL = "hosturl";
  public static final String PREF_USER_NAME = "username";
  public static final String PREF_APIKEY = "apikey";
  public static final String PREF_TELLYID = "tellyid";
  public static final String PREF_RESPONSEID = "responseid";
  public static final String PREF_READ_SECOND = "readsecond";
  public static final String PREF_AUTO_SECOND = "autosecond";
  public static final String PREF_SDATE = "sdate";
  public static final String PREF_SCHDATE = "schdate";
  public static final String PREF_DATE = "date";
  public static final String PREF_OUTGOING = "outgoing";
  public static final String PREF_KEY = "key";
  public static final String PREF_LEADID = "leadid";
  public static final String PREF_LASTCALLDET = "lastcalldet";
  public static final String PREF_FILE_PATH = "filepath";
  public static final String PREFS_CALLRECORD = "callrecord";
  public static final String PREFS_AUTOUPLOAD = "autoupload";
  public static final String PREFS_REMARKDIALOG = "remarkdialog";
  public static final String SPIN_POS_PREFERENCE = "spinpos";
  public static final String PREFICS_CODE_PREFERENCE = "preficscode";

  /**
   * Static and filled at runtime once the main screen loads; the tests expect each list to hold a
   * prompt at index 0 followed by the server's states.
   */
  public static List<String> listChangeStatus = new ArrayList<String>();
  public static List<String> listChangeStatus22 = new ArrayList<String>();
}
