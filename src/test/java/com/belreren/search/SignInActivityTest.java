/*
 * Robolectric tests of SignInActivity's flows: sign-in success and failure, a refused empty field,
 * sign-up, and the forgotten-password form for a known and an unknown email. Each test starts
 * fresh from Screens.startApp and the LOGIN intent. Fields and buttons are found by walking the
 * window's view tree: EditTexts in tree order and buttons by exact text. The tests therefore
 * depend on the layout's field order and on the string resources. Replies arrive asynchronously,
 * so each result is awaited as a finishing activity, a shown text, or the latest alert dialog
 * Robolectric recorded.
 */
package com.belreren.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belreren.Actions;
import com.belreren.activities.MainActivity;
import com.belreren.activities.SignInActivity;
import com.belreren.model.CnetModel;
import com.belreren.views.NavigationView;
import com.obrirel.apps.cnet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** J12: SignInActivity as the menu's LOGIN item opens it, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	/**
	 * The model as startApp leaves it, with no user signed in.
	 */
	private CnetModel model;
	private SignInActivity signIn;

	@Before
	public void openSignIn() throws Exception {
		model = Screens.startApp();
		signIn = Screens.launch(SignInActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Actions.LOGIN.CLASS));
	}

	@After
	public void closeScreens() throws Exception {
		Screens.closeAll();
	}

	@Test
	public void aHeldUserSignsInAndTheMenuShowsTheUserName() throws Exception {
		// The email goes into the first EditText and the password into the second.
		signIn("techfan@example.com", "secret1");
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return signIn.isFinishing();
			}
		});
		// Once the activity has finished, the model must hold the user under the expected user
		// name.
		assertEquals("techfan", model.getUser().getUserName());

		MainActivity main = Screens.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The menu must be opened and the looper run before the NavigationView's texts include the
		// user name.
		main.findViewById(R.id.menuBtn).performClick();
		Screens.idle();
		List<String> menu = Screens.texts(Screens.find(main.getWindow().getDecorView(), NavigationView.class));
		assertTrue(menu.toString(), menu.contains("techfan"));
	}

	@Test
	public void aWrongPasswordShowsTheServersErrorAndAnEmptyFieldIsRefused() throws Exception {
		signIn("techfan@example.com", "wrong");
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// The latest dialog carries the server's error. Its title and message are read from the
		// shadow and compared with string resources.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(signIn.getString(R.string.invalid_credentials), title(error));
		assertEquals(signIn.getString(R.string.err_credentials), message(error));
		// A failed sign-in leaves the screen open, no user in the model, and the sign-in button
		// still showing.
		assertFalse(signIn.isFinishing());
		assertNull(model.getUser());
		assertTrue(Screens.texts(signIn.getWindow().getDecorView()).contains(signIn.getString(R.string.sign_in_caps)));
		error.dismiss();
		// Clears Robolectric's record of dialogs, so the next getLatestAlertDialog can only return
		// a dialog the empty-field attempt shows.
		ShadowAlertDialog.reset();

		// There is no await here: the empty email is refused at once, and the message must mention
		// the email address label.
		signIn("", "secret1");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message(refused), message(refused).contains(signIn.getString(R.string.email_address)));
		assertNull(model.getUser());
	}

	@Test
	public void signingUpCreatesTheAccountAndShowsTheActivationScreen() throws Exception {
		View screen = signIn.getWindow().getDecorView();
		// Switches the same screen to the sign-up form. The idle lets the new fields appear before
		// they are collected.
		button(screen, signIn.getString(R.string.create_cnet_acct)).performClick();
		Screens.idle();
		List<EditText> fields = new ArrayList<EditText>();
		collectFields(screen, fields);
		// The fields are filled by position: the same email twice, then a user name, then a
		// password. The first CheckBox found is then checked.
		fields.get(0).setText("reader@example.com");
		fields.get(1).setText("reader@example.com");
		fields.get(2).setText("reader");
		fields.get(3).setText("secret9");
		Screens.find(screen, CheckBox.class).setChecked(true);
		button(screen, signIn.getString(R.string.join_cnet)).performClick();
		// Success shows the activation heading on this same screen rather than finishing the
		// activity.
		awaitText(signIn.getString(R.string.account_activation_head));
	}

	@Test
	public void forgotPasswordMailsAHeldUserAndShowsThePasswordSentScreen() throws Exception {
		View screen = signIn.getWindow().getDecorView();
		button(screen, signIn.getString(R.string.forgot_password)).performClick();
		Screens.idle();
		// The form's first EditText takes the email.
		Screens.find(screen, EditText.class).setText("techfan@example.com");
		button(screen, signIn.getString(R.string.password_send)).performClick();
		awaitText(signIn.getString(R.string.password_sent));
	}

	@Test
	public void forgotPasswordForAnUnknownEmailShowsTheServersError() throws Exception {
		View screen = signIn.getWindow().getDecorView();
		button(screen, signIn.getString(R.string.forgot_password)).performClick();
		Screens.idle();
		Screens.find(screen, EditText.class).setText("nobody@example.com");
		button(screen, signIn.getString(R.string.password_send)).performClick();
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must still be showing and password_sent must be absent, so the failure has
		// not also moved on to the success view.
		assertTrue(error.isShowing());
		assertEquals(signIn.getString(R.string.err_server), title(error));
		assertEquals(signIn.getString(R.string.err_server_fault), message(error));
		assertFalse(Screens.texts(screen).contains(signIn.getString(R.string.password_sent)));
	}

	private void awaitText(final String text) throws Exception {
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.texts(signIn.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/**
	 * Fills the first two EditTexts of the current form, clicks the TextView whose text equals
	 * sign_in_caps, then runs the looper once. Callers await any server reply themselves. button
	 * returns null when no such text exists, so a missing button fails here with a
	 * NullPointerException.
	 */
	private void signIn(String email, String password) throws Exception {
		List<EditText> fields = new ArrayList<EditText>();
		collectFields(signIn.getWindow().getDecorView(), fields);
		fields.get(0).setText(email);
		fields.get(1).setText(password);
		button(signIn.getWindow().getDecorView(), signIn.getString(R.string.sign_in_caps)).performClick();
		Screens.idle();
	}

	/**
	 * Walks depth-first, a view before its children, so the list follows the layout's tree order.
	 */
	private static void collectFields(View v, List<EditText> out) {
		if (v instanceof EditText) out.add((EditText) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectFields(((ViewGroup) v).getChildAt(i), out);
	}

	private static TextView button(View v, String text) {
		// contentEquals compares the label with the CharSequence the TextView holds, so any
		// TextView, a Button included, can match.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = button(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static String title(AlertDialog dialog) {
		// String.valueOf turns a missing title into the text null instead of throwing.
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	private static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}
}
