/*
 * Robolectric tests that drive MainActivity's forum account screen and the screens it starts
 * against the ForumFixture server: sign in and out, sign up, private messages, people, the paged
 * conversations inbox and the drawer. Each test opens module 7, waits with idleUntil, and reads or
 * taps card rows by walking the view tree. A screen the card starts is built from its captured
 * intent, filled in and submitted, and its result code is fed back with receiveResult so that the
 * card reloads.
 */
package app.forum.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.appyet.activity.MainActivity;
import com.appyet.activity.forum.ForumConversationActivity;
import com.appyet.activity.forum.ForumMessageActivity;
import com.appyet.activity.forum.ForumNewConversationActivity;
import com.appyet.activity.forum.ForumPeopleActivity;
import com.appyet.activity.forum.ForumSearchActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.appyet.activity.forum.ForumSignUpActivity;
import com.appyet.metadata.MetadataModuleForum;
import com.google.android.material.navigation.NavigationView;
import com.smart.iptv.premium.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** The forum account screen and the conversations inbox against the stand-in forum server (alice holds 26 conversations). */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountTest extends ForumFixture {
	private MainActivity activity;

	@Before
	public void start() {
		// Module 7 with the Account layout is added before MainActivity is built, so the activity
		// starts with it already in the metadata.
		addModule(app, 7, "Account", url);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void openAccount() {
		activity.openModule("Forum", 7L, null, false, false);
		// Runs the main looper's queued work, so the module's fragment is attached before the test
		// reads its views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown views with that id in a card. */
	private List<String> texts(int card, int id) {
		List<String> texts = new ArrayList<>();
		collect(activity.findViewById(card), id, texts);
		return texts;
	}

	private static void collect(View view, int id, List<String> texts) {
		// A hidden view skips its whole subtree, so rows inside a GONE part of a card never count;
		// a view whose id matches is cast to TextView.
		if (view == null || view.getVisibility() != View.VISIBLE) return;
		if (view.getId() == id) texts.add(((TextView) view).getText().toString());
		// The loop condition checks instanceof before each cast, so a leaf view ends the recursion
		// without a ClassCastException.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), id, texts);
		}
	}

	private void tapRow(int card, String label) {
		// Relies on the card's first child holding the row list as its second child; every row
		// whose row_label matches is clicked, not just the first.
		ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(card)).getChildAt(0)).getChildAt(1);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.row_label)).getText().toString())) list.getChildAt(i).performClick();
		}
	}

	private static LinearLayout form(ActivityController<?> screen) {
		// The form is the first child of the activity's content frame; its children are the input
		// fields in order, followed by the submit button.
		return (LinearLayout) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void signInWithWrongThenRightPasswordThenSignOut() throws Exception {
		// the server held while the screen opens: its menu is built before the forum's settings arrive
		synchronized (server) {
			openAccount();
		}
		List<String> signedOut = Arrays.asList("Sign in", "Sign up");
		// The signed-out card shows exactly these two rows; the same list is checked again after
		// signing out.
		idleUntil(() -> texts(R.id.card_account, R.id.row_label).equals(signedOut));
		assertEquals(Arrays.asList("People", "Statistics"), texts(R.id.card_forum, R.id.row_label));
		// the forum's settings loaded, the search item shows
		idleUntil(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).isVisible());

		tapRow(R.id.card_account, "Sign in");
		// Started for result from MainActivity, so the captured intent is also the request that
		// receiveResult answers later.
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ForumSignInActivity.class.getName(), signIn.getComponent().getClassName());
		// setup takes the new sign-in screen through create, start and resume, using the intent
		// MainActivity sent.
		ActivityController<ForumSignInActivity> screen = Robolectric.buildActivity(ForumSignInActivity.class, signIn).setup();
		assertEquals("Sign in", screen.get().getSupportActionBar().getTitle());
		((EditText) form(screen).getChildAt(0)).setText("alice");
		((EditText) form(screen).getChildAt(1)).setText("wrong");
		form(screen).getChildAt(2).performClick();
		idleUntil(() -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
		// A refused sign-in leaves the screen open for another try.
		assertFalse(screen.get().isFinishing());

		((EditText) form(screen).getChildAt(1)).setText("secret");
		form(screen).getChildAt(2).performClick();
		idleUntil(() -> screen.get().isFinishing());
		// Hands the sign-in screen's result code back to MainActivity as if that screen had
		// returned, which is what makes the account card reload.
		shadowOf(activity).receiveResult(signIn, shadowOf(screen.get()).getResultCode(), null);
		idleUntil(() -> texts(R.id.card_account, R.id.row_label).equals(Arrays.asList("Messages", "Conversations", "Profile", "Sign out")));
		// Signed in, the card header shows the user name where the module title showed before.
		assertEquals(Arrays.asList("alice"), texts(R.id.card_account, R.id.card_header_title));

		tapRow(R.id.card_account, "Sign out");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> texts(R.id.card_account, R.id.row_label).equals(signedOut));
		// Signing out also clears the stored session cookie for module 7.
		assertNull(app.accountStore.getSessionCookie(app.forumService.getModule(7)));
		assertEquals(Arrays.asList("Account"), texts(R.id.card_account, R.id.card_header_title));

		((ForumAccountFragment) activity.getSupportFragmentManager().findFragmentByTag("Forum")).onQueryTextSubmit("remote");
		Intent search = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("remote", search.getStringExtra("ARG_SEARCH_QUERY"));
	}

	@Test
	public void inboxPagesByTwentyOpensAConversationAndReloadsAfterANewOne() throws Exception {
		// Stored credentials make the module open signed in, so the Conversations row appears
		// without going through the sign-in screen.
		app.accountStore.setCredentials(app.forumService.getModule(7), "alice", "secret");
		openAccount();
		idleUntil(() -> texts(R.id.card_account, R.id.row_label).contains("Conversations"));
		tapRow(R.id.card_account, "Conversations");
		Intent inbox = shadowOf(app).getNextStartedActivity();
		ActivityController<ForumConversationActivity> host = Robolectric.buildActivity(ForumConversationActivity.class, inbox).setup();
		ForumConversationBoxFragment box = (ForumConversationBoxFragment) host.get().getSupportFragmentManager().findFragmentByTag("ForumConversationBoxFragment");
		// The first page holds 20 of the 26 conversations; the adapter is created in the
		// background, so the wait checks it for null first.
		idleUntil(() -> box.adapter != null && box.adapter.getCount() == 20);
		ListView list = box.getView().findViewById(R.id.list);
		// Binds row 0 through the adapter instead of reading a laid-out child; the newest
		// conversation comes first.
		View row = box.adapter.getView(0, null, list);
		assertEquals("Message 26 from carol", ((TextView) row.findViewById(R.id.conversationtitle)).getText().toString());
		assertEquals("carol", ((TextView) row.findViewById(R.id.conversationauthor)).getText().toString());

		// a page that fails keeps the rows shown; the forum back, scrolling loads it
		server.stop();
		// Reaching the end of the list asks for the next page while the server is down, which
		// shows one toast.
		scrollToEnd(list);
		idleUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Same port as before, so url and the module's settings still point at the server.
		serve(new URL(url).getPort());
		// The new server starts from the seed again, so the account is loaded once more before
		// paging resumes.
		app.forumService.loadAccount(7);
		// A one-pixel scroll runs the list's scroll handling again, which requests the page that
		// failed.
		list.scrollListBy(-1);
		idleUntil(() -> box.adapter.getCount() == 26);

		// The view argument is null; only position 2 reaches the list's item click handling.
		list.performItemClick(null, 2, 0);
		Intent opened = shadowOf(host.get()).getNextStartedActivity();
		ActivityController<ForumConversationActivity> conversation = Robolectric.buildActivity(ForumConversationActivity.class, opened).setup();
		assertEquals("Message 25 from bob", conversation.get().getTitle().toString());
		// The conversation screen lists each message as author, then the text, one string per row.
		List<String> messages = rows(conversation.get());
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("bob\n") && messages.get(0).endsWith("\nHello alice, this is message 25."));

		// Selects the new-conversation menu item on the fragment directly, with no toolbar
		// involved.
		box.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_conversation));
		Intent start = shadowOf(host.get()).getNextStartedActivityForResult().intent;
		assertEquals(ForumNewConversationActivity.class.getName(), start.getComponent().getClassName());
		ActivityController<ForumNewConversationActivity> post = Robolectric.buildActivity(ForumNewConversationActivity.class, start).setup();
		((EditText) form(post).getChildAt(0)).setText("bob");
		((EditText) form(post).getChildAt(1)).setText("Hello bob");
		((EditText) form(post).getChildAt(2)).setText("Are you watching tonight?");
		form(post).getChildAt(3).performClick();
		idleUntil(() -> post.get().isFinishing());
		// The post screen's result reaches the inbox host, which starts the list again from its
		// first page.
		shadowOf(host.get()).receiveResult(start, shadowOf(post.get()).getResultCode(), null);
		// the list starts again from the newest, with the loading row, and pages on to all 27
		idleUntil(() -> box.adapter.getCount() == 20 && "Hello bob".equals(box.adapter.getItem(0).title));
		assertEquals(1, list.getFooterViewsCount());
		// Scrolls by half the list height and lets 50 ms of main-looper time pass each round, for
		// at most 50 rounds, until the second page arrives; 27 then counts the 26 seed
		// conversations plus the new one.
		for (int i = 0; i < 50 && box.adapter.getCount() == 20; i++) {
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		idleUntil(() -> box.adapter.getCount() == 27);

		// bob, signed in, reads it in his
		app.forumService.login("bob", "bobpass");
		app.forumService.loadAccount(7);
		// Item 0 after the reload is the newest conversation, the one just posted, so its id opens
		// it from the recipient's side.
		Intent bobs = new Intent(app, ForumConversationActivity.class).putExtra("ARG_MODULE_ID", 7L).putExtra("ARG_CONVERSATION_ID", box.adapter.getItem(0).id);
		messages = rows(Robolectric.buildActivity(ForumConversationActivity.class, bobs).setup().get());
		assertTrue(messages.get(0).startsWith("alice\n") && messages.get(0).endsWith("\nAre you watching tonight?"));
	}

	@Test
	public void signUpRefusesAnEmptyOrTakenNameThenSignsInAsTheNewUser() throws Exception {
		openAccount();
		idleUntil(() -> texts(R.id.card_account, R.id.row_label).contains("Sign up"));
		tapRow(R.id.card_account, "Sign up");
		Intent signUp = shadowOf(activity).getNextStartedActivityForResult().intent;
		ActivityController<ForumSignUpActivity> screen = Robolectric.buildActivity(ForumSignUpActivity.class, signUp).setup();
		// Each pair is an input name and the toast it must produce: a lone space counts as empty,
		// and a seed user's name is taken. Only the name field is set, and the screen must stay
		// open after each refusal.
		for (String[] refused : new String[][] { { " ", "The user name is empty." }, { "alice", "The user name is taken." } }) {
			((EditText) form(screen).getChildAt(0)).setText(refused[0]);
			form(screen).getChildAt(2).performClick();
			idleUntil(() -> refused[1].equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(screen.get().isFinishing());
		}
		((EditText) form(screen).getChildAt(0)).setText("dave");
		((EditText) form(screen).getChildAt(1)).setText("davepass");
		form(screen).getChildAt(2).performClick();
		idleUntil(() -> screen.get().isFinishing());
		// Delivering the sign-up result makes the card reload; its header then shows the new
		// user's name.
		shadowOf(activity).receiveResult(signUp, shadowOf(screen.get()).getResultCode(), null);
		idleUntil(() -> texts(R.id.card_account, R.id.card_header_title).equals(Arrays.asList("dave")));
		// Three seed members plus the new one make 4.
		assertEquals(4, (int) app.forumService.getStatisticsTotals(7).data.totalMembers);
	}

	@Test
	public void messagesListTheSignedInUsersPrivateMessagesNewestFirst() throws Exception {
		// signed out, the server refuses and the screen says so
		Robolectric.buildActivity(ForumMessageActivity.class, new Intent(app, ForumMessageActivity.class).putExtra("ARG_MODULE_ID", 7L)).setup();
		idleUntil(() -> "Please sign in first.".equals(ShadowToast.getTextOfLatestToast()));

		app.accountStore.setCredentials(app.forumService.getModule(7), "alice", "secret");
		openAccount();
		idleUntil(() -> texts(R.id.card_account, R.id.row_label).contains("Messages"));
		tapRow(R.id.card_account, "Messages");
		Intent messages = shadowOf(app).getNextStartedActivity();
		// Each row reads author, subject and body on separate lines, newest first.
		assertEquals(Arrays.asList("carol\nForum rules\nPlease read the forum rules before posting.", "bob\nWelcome\nWelcome to the forum, alice."),
				rows(Robolectric.buildActivity(ForumMessageActivity.class, messages).setup().get()));
	}

	@Test
	public void peopleListsTheForumsMembers() throws Exception {
		openAccount();
		idleUntil(() -> texts(R.id.card_forum, R.id.row_label).contains("People"));
		tapRow(R.id.card_forum, "People");
		Intent people = shadowOf(app).getNextStartedActivity();
		// Members are listed in this order from the seed.
		assertEquals(Arrays.asList("alice", "bob", "carol"), rows(Robolectric.buildActivity(ForumPeopleActivity.class, people).setup().get()));
	}

	@Test
	public void drawerTapOnTheShownAccountShowsItsCardAgain() throws Exception {
		// Module 10 is in the app's own metadata rather than added by addModule; pointing its Url
		// at this server lets its account card load.
		for (MetadataModuleForum forum : app.metadata.MetadataModuleForums) {
			if (forum.ModuleId == 10) forum.Url = url;
		}
		Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
		// Tapping the same drawer entry twice checks that the second tap, on the module already
		// shown, still ends with the signed-out rows visible.
		for (int tap = 0; tap < 2; tap++) {
			drawer.performIdentifierAction(10, 0);
			shadowOf(Looper.getMainLooper()).idle();
			idleUntil(() -> texts(R.id.card_account, R.id.row_label).equals(Arrays.asList("Sign in", "Sign up")));
		}
	}
}
