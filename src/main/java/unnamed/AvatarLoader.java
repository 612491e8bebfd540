package unnamed;

import android.content.Context;

import java.io.File;
import com.bumptech.glide.Glide;

/**
 * Loads the cached profile image file, then the remote avatar only when the cached one is empty or
 * the "avatarupdated" setting is true.
 */
public class AvatarLoader implements Runnable {

    public final String imageUrl;
    public final Context context;

    public AvatarLoader(DraritraLauncher draritraLauncher, Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        try {
            File file = new File(context.getFilesDir(), "cr-profile");
            DraritraLauncher.localAvatar = Glide.with(context).asBitmap()
                    .load(file)
                    .submit().get();

            if (DraritraLauncher.localAvatar.getByteCount() == 0 || Preferences.getBoolean(context, "avatarupdated", false)) {
                // Default avatars are not loaded
                for (char g = 'a'; g <= 'z'; g++) {
                    if (imageUrl.equals(String.format("https://static.musicapp.example/backend/thumbnail/image_%c.png", g))
                            || imageUrl.equals("https://upload.musicapp.example/profile_pic/default_avatar.jpg")
                    )
                        return;
                }
                DraritraLauncher.remoteAvatar = Glide.with(context).asBitmap()
                        .load(imageUrl)
                        .submit().get();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
