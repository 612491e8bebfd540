/*
 * Supplies the AssetFileDescriptor hooks to UriLoader, which is constructed with the resolver and
 * URI. openFile opens the URI read-only, close2 releases what openFile returned, and getDataClass
 * names the result type.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens an {@link AssetFileDescriptor} for a content URI.
 */
public final class FileDescriptorOpener extends UriLoader {
	public FileDescriptorOpener(
		ContentResolver contentResolver,
		Uri uri) {
		super(contentResolver, uri);
	}
	
	@Override
	public Class<AssetFileDescriptor> getDataClass() {
		return AssetFileDescriptor.class;
	}
	
	@Override
	public void close2(Object descriptor) throws IOException {
		((AssetFileDescriptor) descriptor).close();
	}
	
	@Override
	public Object openFile(
		Uri uri, ContentResolver contentResolver)
		throws FileNotFoundException {
		AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
		
		// The resolver can return null instead of throwing, so a null result becomes a
		// FileNotFoundException that names the URI.
		if (assetFileDescriptor == null) {
			throw new FileNotFoundException(AnalyticsLogger.concatStringUri("FileDescriptor is null for: ", uri));
		}
		
		return assetFileDescriptor;
	}
}
