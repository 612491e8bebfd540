/*
 * Backs up the app's preferences and its database into a MixerBox folder on external storage when
 * the backup action arrives, then reports the outcome to an activity. The folder is created if
 * needed and its files are deleted first, so a run leaves only its own copies. Preferences are
 * written as one serialized Map; the database file is copied with FileChannels. The two results
 * combine into one status code, which is sent as the "backupStat" extra to an activity whose
 * action comes from the request's "restoreAction" extra.
 */
package lanmevia.mb32.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.util.Map;

import unnamed.Preferences;

public class BackupService extends IntentService {
    /**
     * Intents with any other action, or a null intent, are ignored and no status is sent.
     */
    public String backupAction = "lanmevia.mb32k.action.improve.backup";

    public BackupService() {
        super("BackupService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (backupAction.equals(action)) {
                // Becomes the action of the result intent, so the caller decides which activity
                // receives the status.
                String restoreAction = intent.getStringExtra("restoreAction");
                File _data = Environment.getExternalStorageDirectory();
                int backupStatus = 0; //0: all success, -2: storage not writable, -4: both failed, -5: app settings failed, -6: db failed
                if(_data.canWrite()) {
                    File folder_path = new File(_data.getAbsolutePath()
                                                        + "/MixerBox");
                    // The mkdirs result is ignored; the isDirectory check below keeps the cleanup
                    // from running on a missing folder.
                    folder_path.mkdirs();
                    if(folder_path.isDirectory()) {
                        String contents[] = folder_path.list();
                        for(int i = 0; i < contents.length; i++) {
                            // delete removes plain files and empty directories only; a non-empty
                            // subfolder is left in place.
                            new File(folder_path, contents[i]).delete();
                        }
                    }
                    // backupDB starts false, so a missing database file counts as a database
                    // failure: prefs written plus no database gives -6.
                    boolean backupPref = true, backupDB = false;

                    //export app settings
                    FileOutputStream f = null;
                    ObjectOutputStream o = null;
                    File file = new File(folder_path, "BackupData_lanmevia.mb32k.pref");
                    try {
                        f = new FileOutputStream(file);
                        o = new ObjectOutputStream(f);
                        // The whole preference map is one serialized object, so a restore must
                        // read it back with ObjectInputStream and cast it to a Map.
                        Map<String, ?> all_contents = Preferences.getInstance(BackupService.this).settings.getAll();
                        o.writeObject(all_contents);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        backupPref = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        backupPref = false;
                    } finally {
                        try {
                            // Closing the ObjectOutputStream also closes the FileOutputStream
                            // under it; f is closed directly only when the object stream was never
                            // created. An error here does not clear backupPref.
                            if (o != null) {
                                o.flush();
                                o.close();
                            } else if (f != null) {
                                f.close();
                            }
                        } catch (IOException  e) {
                            e.printStackTrace();
                        }
                    }

                    //export app database
                    File currentDB = BackupService.this.getDatabasePath("mixerboxdb.db");
                    File backupDBFile = new File(folder_path, "BackupDB.db");
                    if(currentDB.exists()) {
                        FileChannel src = null, dst = null;
                        try {
                            src = new FileInputStream(currentDB)
                                    .getChannel();
                            dst = new FileOutputStream(backupDBFile)
                                    .getChannel();
                            // Copies src.size() bytes into the backup file, starting at position
                            // 0, in a single transferFrom call.
                            dst.transferFrom(src, 0, src.size());
                            src.close();
                            dst.close();
                            // Set only after both channels closed without error; any exception
                            // above leaves it false.
                            backupDB = true;
                        } catch (Exception e) {
                            backupDB = false;
                        } finally {
                            try {
                                if (src != null) {
                                    src.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (dst != null) {
                                    dst.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    //set backup status
                    backupStatus = backupPref? (backupDB? 0: -6) : (backupDB? -5: -4);
                }
                else
                    backupStatus = -2;

                PackageManager pm = getPackageManager();

                Intent i = new Intent(restoreAction);

                i.putExtra("backupStat", backupStatus);

                // Starting only when some activity matches the action avoids
                // ActivityNotFoundException; with no match the status is silently dropped.
                if(pm.queryIntentActivities(i, 0).size() > 0) {
                    // NEW_TASK is required to start an activity from a service context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        }
    }

}
