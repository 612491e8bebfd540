/*
 * Bridges the Draritra SDK's user-profile callbacks to the app's profile state, which is kept in
 * static fields on DraritraLauncher. The SDK reads the first name, an always-empty last name and
 * the cached avatar; when the user edits the name or avatar inside the SDK, the static fields are
 * updated first and the change is then sent to the app's backend through MixerBoxUtils or
 * ApiClient, using the MainPage held here.
 */
package unnamed;

import android.graphics.Bitmap;

import app.draritra.vlive.DraritraSDK;

import java.io.File;
import java.io.FileOutputStream;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Supplies the Draritra SDK with the user's name and avatar and forwards edits made there.
 */
public class DraritraUserInfoListener implements DraritraSDK.ClientUserInfoInterface {

    public final DraritraLauncher profileStore;

    public final MainPage mainPage;

    public DraritraUserInfoListener(DraritraLauncher store, MainPage mp)
    {
        profileStore = store;
        mainPage = mp;
    }

    @Override
    public String getFirstName() {
        // The stored name is offered only when it is non-empty and not yet marked synced;
        // otherwise the SDK gets an empty string.
        if (!DraritraLauncher.userName.isEmpty() && !DraritraLauncher.nameSynced) 
            return DraritraLauncher.userName;
        return "";
    }

    @Override
    public String getLastName() {
      return "";
    }

    @Override
    public Bitmap getAvatar() {
        return DraritraLauncher.avatar;
    }

    @Override
    public void onUserNameChanged(String s) {
        // A null or unchanged name is ignored; otherwise nameSynced is cleared, so getFirstName
        // offers the new name until it is marked synced again.
        if (s != null && !s.equals(DraritraLauncher.userName)) {
            DraritraLauncher.userName = s;
            DraritraLauncher.nameSynced = false;
            final MainPage mp = mainPage;

            if (mp != null) {
                MixerBoxUtils.updateUserName(mp, s, new Callback4() {

                    @Override
                    public void onComplete() {

                        MixerBoxUtils.logEvent(mainPage, "editNameFromCR", null);
                    }
                });
            }
        }
    }

    @Override
    public void onUserAvatarChanged(Bitmap avatarBitmap) {
        DraritraLauncher.avatar = avatarBitmap;
        final Bitmap avatar = avatarBitmap;
        // Compression and upload run on a new thread; the static avatar is already replaced before
        // it starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DraritraLauncher store = profileStore;
                MainPage mp = mainPage;
                if (mp != null && avatar != null) {
                    String url = ApiClient.getApiUrl(mp, "uploadUserImage");
                    File file = new File(mp.getFilesDir(), "cr-profile");
                    // The bitmap is written as a full-quality JPEG to one fixed file in app
                    // storage, replaced on each change; a write failure skips the upload.
                    try (FileOutputStream stream = new FileOutputStream(file.getAbsoluteFile())) {
                        avatar.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    ApiClient.postRequestBody(url, RequestBody.create(MediaType.get("image/jpeg"), file),
                            new ProfilePictureUpdateHandler(store, mp, mp));
                }
            }
        }).start();
    }
}
