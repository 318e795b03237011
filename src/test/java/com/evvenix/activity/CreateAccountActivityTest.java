/*
 * Drives the sign-in screen against the webmail server. Correct credentials are stored and open
 * the mail home. A wrong password shows the invalid-credentials alert and leaves nothing stored.
 * The show-password box switches the field's input type, and each confirm dialog runs the runnable
 * of the button that is pressed.
 */
package com.evvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evvenix.AppTestCase;
import com.evvenix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CreateAccountActivityTest extends AppTestCase {

	private CreateAccountActivity signIn(String password) {
		CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
		// Drains what the activity posted during setup before the fields are filled.
		idle();
		((EditText) activity.findViewById(R.id.txt_username)).setText(USER);
		((EditText) activity.findViewById(R.id.txt_password)).setText(password);
		((EditText) activity.findViewById(R.id.txt_server)).setText(mail.server());
		activity.findViewById(R.id.btn_sign_in).performClick();
		// Lets the login task's result, posted to the main looper, reach the activity.
		idle();
		return activity;
	}

	@Test
	public void goodCredentialsAreStoredAndOpenMailHome() {
		CreateAccountActivity activity = signIn(PASSWORD);

		assertEquals(MailHomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertEquals(USER, settings.userName);
		assertEquals(PASSWORD, settings.password);
		assertEquals(mail.server(), settings.serverHost);
	}

	@Test
	public void wrongPasswordShowsInvalidCredentialsAndStoresNothing() {
		CreateAccountActivity activity = signIn("wrong");

		assertEquals(activity.getString(R.string.label_invalid_credentials), alertMessage());
		assertNull(nextStarted(activity));
		// AppConfig is rebuilt for each test, so a null user name shows the refused login wrote
		// nothing.
		assertNull(settings.userName);
	}

	@Test
	public void showPasswordSwitchesTheInputType() {
		CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
		EditText password = (EditText) activity.findViewById(R.id.txt_password);
		CheckBox show = (CheckBox) activity.findViewById(R.id.chk_show_password);

		show.setChecked(true);
		// The input type also holds class bits such as TYPE_CLASS_TEXT, so only the variation part
		// is compared.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
		show.setChecked(false);
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
	}

	@Test
	public void confirmButtonsRunTheirRunnables() {
		CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
		List<String> ran = new ArrayList<String>();

		// Pressing the negative button must run only the "no" runnable. The list order then proves
		// that "yes" never ran and that the second dialog's positive button ran "ok".
		activity.showConfirm("Send?", "Yes", "No", () -> ran.add("yes"), () -> ran.add("no"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		activity.showConfirmDialog("Title", "Sure?", "OK", () -> ran.add("ok"), null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(List.of("no", "ok"), ran);
		// The first dialog is closed once its button is clicked.
		assertTrue(!dialog.isShowing());
	}
}
