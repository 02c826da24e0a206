/*
 * Checks InternalStorageContentProvider registered under its authority. getType gives image/jpeg
 * for a .jpg path and null for .png, and openFile hands back a descriptor onto img_temp.jpg in the
 * app's files directory.
 */
package com.norlanor.SlideshowMak;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class InternalStorageContentProviderTest {

	@Test
	public void givesJpegTypeAndOpensTheTempFile() throws Exception {
		InternalStorageContentProvider provider = Robolectric.setupContentProvider(
				InternalStorageContentProvider.class, "eu.janmuller.android.simplecropimage.example");
		assertEquals("image/jpeg", provider.getType(Uri.withAppendedPath(InternalStorageContentProvider.contentUri, "img.jpg")));
		assertNull(provider.getType(Uri.withAppendedPath(InternalStorageContentProvider.contentUri, "img.png")));

		// Although the mode passed is "r", three bytes are written through the descriptor and a
		// three-byte file is expected, so the descriptor must accept writes.
		ParcelFileDescriptor fd = provider.openFile(InternalStorageContentProvider.contentUri, "r");
		try (FileOutputStream out = new FileOutputStream(fd.getFileDescriptor())) {
			out.write(new byte[] { 1, 2, 3 });
		}
		assertEquals(3, new File(provider.getContext().getFilesDir(), "img_temp.jpg").length());
	}
}
