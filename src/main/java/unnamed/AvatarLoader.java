package unnamed;

import android.content.Context;

import java.io.File;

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
            DraritraLauncher.localAvatar = Glide.e(context).b()
                    .N(file)
                    .P().get();

            if (DraritraLauncher.localAvatar.getByteCount() == 0 || SettingsCache.getBoolean(context, "avatarupdated", false)) {
                // Default avatars are not loaded
                for (char g = 'a'; g <= 'z'; g++) {
                    if (imageUrl.equals(String.format("https://static.musicapp.example/backend/thumbnail/image_%c.png", g))
                            || imageUrl.equals("https://upload.musicapp.example/profile_pic/default_avatar.jpg")
                    )
                        return;
                }
                DraritraLauncher.remoteAvatar = Glide.e(context).b()
                        .N(imageUrl)
                        .P().get();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
