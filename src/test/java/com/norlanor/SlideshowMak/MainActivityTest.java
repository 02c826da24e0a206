/*
 * Checks the new-album name dialog on the home screen: OK starts disabled, is enabled for a valid
 * name and is disabled again, with an error text, for an invalid one.
 */
package com.norlanor.SlideshowMak;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void albumNameDialogEnablesOkOnlyForValidName() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.btn_create_story).performClick();
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1);
		Button ok = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK);
		assertFalse(ok.isEnabled());

		name.setText("My Trip 2");
		assertTrue(ok.isEnabled());
		assertNull(name.getError());

		// Only a leading digit is rejected here; a digit later in the name, as in "My Trip 2",
		// passes with no error.
		name.setText("2Trip");
		assertFalse(ok.isEnabled());
		assertEquals("do not start with digits !!!", name.getError().toString());
	}
}
