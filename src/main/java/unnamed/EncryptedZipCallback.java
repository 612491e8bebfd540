/*
 * Handles an OkHttp response by saving the body as fileName in the app cache directory. It then
 * unpacks every zip entry under the theme directory for that name, and writes each file through an
 * AES CipherOutputStream. Network failure, unwritable external storage, and the end of extraction
 * each call callback.onComplete. Extraction errors are swallowed, so completion is reported even
 * if some entries were not written.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okio.BufferedSink;
import okio.Okio;

public class EncryptedZipCallback implements Callback {
    public final String url;
    public final Callback4 callback;
    public final Context context;
    public final String fileName;
    public EncryptedZipCallback(String url, Callback4 callback, Context context, String fileName) {
        this.url = url;
        this.callback = callback;
        this.context = context;
        this.fileName = fileName;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        callback.onComplete();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        File externalCacheDir;
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // On API 30 and above, the app-specific external files directory is checked, otherwise the
        // shared external storage root; this directory is only tested for writability, since the
        // download itself goes to getCacheDir.
        if (Build.VERSION.SDK_INT >= 30) {
            externalCacheDir = this.context.getExternalFilesDir("");
        } else {
            externalCacheDir = externalStorageDirectory;
        }
        // This early return still signals completion, so the caller is not left waiting.
        if (externalCacheDir == null || !externalCacheDir.canWrite()) {
            this.callback.onComplete();
            return;
        }
        File file = new File(this.context.getCacheDir(), this.fileName);
        // The sink is closed in finally so the file handle is released even when copying the body
        // fails; such an IOException propagates out of onResponse.
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        try {
            sink.writeAll(response.body().source());
        } finally {
            sink.close();
        }

        String path = ThemeManager.getThemeDirectory(this.context, this.fileName);
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String zipPath = file.getPath();
        ZipInputStream zis = null;
        try {
            FileInputStream is = new FileInputStream(zipPath);
            zis = new ZipInputStream(is);

            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                // Skip entries that would end up outside the target folder
                if (!new File(path + ze.getName()).getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    File fmd = new File(path + ze.getName());
                    if (!fmd.isDirectory()) {
                        fmd.mkdirs();
                    }
                    continue;
                }
                // Output paths are built by plain concatenation of path and the entry name, the
                // same way as in the check above.
                String outputFilePath = path + ze.getName();

                // Write
                FileOutputStream fout = new FileOutputStream(outputFilePath);
                try {
                String keyValues = "AES_KEY_16_BYTES";
                Key aesKey = new SecretKeySpec(keyValues.getBytes(), "AES");
                // The key and cipher are rebuilt for every entry; "AES" with no mode leaves mode
                // and padding to the provider default.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, aesKey);
                CipherOutputStream encryptedOut = new CipherOutputStream(fout, cipher);

                // Write to file
                byte[] buffer = new byte[8];
                int count;
                // zis.read returns -1 at the end of the current entry, not the whole archive, so
                // each file gets only its own bytes.
                while ((count = zis.read(buffer)) != -1) {
                    encryptedOut.write(buffer, 0, count);
                }

                encryptedOut.flush();
                // Closing the CipherOutputStream finishes the cipher, writing the final block, and
                // closes fout; the close in finally then runs on an already closed stream.
                encryptedOut.close();

                zis.closeEntry();
                } finally {
                    fout.close();
                }
            }

            zis.close();

        } catch(Exception e) {
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached after extraction whether it finished or hit an exception.
        this.callback.onComplete();
    }
}
