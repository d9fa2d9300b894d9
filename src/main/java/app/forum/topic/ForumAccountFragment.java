/*
 * Shows a forum module's account screen as two card lists: an account card whose entries depend on
 * sign-in state and on the module's features, and a forum card with people and statistics entries.
 * onCreate takes the application context. onActivityCreated resolves the module from its id
 * argument, hides both card views and starts LoadAccountTask, which fetches missing forum info and
 * user data, rebuilds both cards and has the options menu built again. Card taps open forum
 * activities keyed by the module id. Sign-in and sign-up results come back as request code 111 and
 * reload the cards, while sign-out clears the user and cookies and asks MainActivity to reload the
 * module.
 */
package app.forum.topic;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.appyet.activity.MainActivity;
import com.appyet.activity.forum.ForumConversationActivity;
import com.appyet.activity.forum.ForumMessageActivity;
import com.appyet.activity.forum.ForumPeopleActivity;
import com.appyet.activity.forum.ForumProfileActivity;
import com.appyet.activity.forum.ForumSearchActivity;
import com.appyet.activity.forum.ForumSettingsActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.appyet.activity.forum.ForumSignUpActivity;
import com.appyet.activity.forum.ForumStatisticsActivity;
import com.appyet.context.ApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.data.model.ForumModule;
import app.core.util.ColorUtils;
import app.core.util.ErrorLogger;
import app.helper.BackgroundTask;
import app.helper.MenuIconHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public class ForumAccountFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
  // The current viewed Forum Id
  public long moduleId;

  /**
   * Set in onCreate; onCreateView, onActivityCreated, the cards and the tasks all read
   * forumService, accountStore and themeManager through it, so it must be set before any of them
   * run.
   */
  public ApplicationContext context;
  /**
   * Holds the most recently started load; onOptionsItemSelected checks its status so that refresh
   * does not start a second load while one is still running.
   */
  public LoadAccountTask loadTask;
  /**
   * Fetched once in onActivityCreated and shared by every card and task; sign-out and the forum
   * service change its currentUser and forumInfo, and the cards read those only when they are
   * built.
   */
  public ForumModule account;
  /**
   * Both card views are looked up in the activity's view tree rather than in this fragment's root,
   * and they stay hidden until the first load finishes.
   */
  public CardViewNative accountCard;
  public CardViewNative forumCard;
  /**
   * Stays null until onCreateOptionsMenu runs, which is why onQueryTextSubmit checks it before
   * collapsing.
   */
  public MenuItem searchMenuItem = null;
  public SearchView searchView;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Bundle.getLong returns 0 when the key is absent, so the caller must supply ARG_MODULE_ID for
    // the module lookup below to find the intended forum.
    moduleId = getArguments().getLong("ARG_MODULE_ID");
    account = context.forumService.getModule(moduleId);
    accountCard = getActivity().findViewById(R.id.card_account);
    // Hiding both cards stops an empty card from showing before LoadAccountTask's onPostExecute
    // attaches content and makes them visible.
    accountCard.setVisibility(View.GONE);
    forumCard = getActivity().findViewById(R.id.card_forum);
    forumCard.setVisibility(View.GONE);

    loadTask = new LoadAccountTask();
    loadTask.execute();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The result code is not checked, so a cancelled sign-in still triggers a reload. Other
    // request codes only reach the superclass.
    if (requestCode == 111) {
      loadTask = new LoadAccountTask();
      loadTask.execute();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
    // invoked.
    setHasOptionsMenu(true);
    // This runs before onCreateView and onActivityCreated, both of which need the context's
    // themeManager and forumService.
    this.context = (ApplicationContext) getActivity().getApplicationContext();
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // The search screen gets the same module id as this fragment, plus the raw submitted text.
    Intent intent = new Intent(context, ForumSearchActivity.class);
    intent.putExtra("ARG_MODULE_ID", moduleId);
    intent.putExtra("ARG_SEARCH_QUERY", query);
    context.startActivity(intent);

    // Collapse the action view
    if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
      searchMenuItem.collapseActionView();
    }

    // Returning true marks the query as handled, so the SearchView does not also fire its default
    // search intent.
    return true;
  }

  @Override
  public boolean onQueryTextChange(String query) {
    // Returning false leaves text changes to the SearchView's default behaviour; nothing here
    // filters while the user types.
    return false;
  }

  @Override
  public boolean onClose() {
    // Returning false keeps the default close behaviour of clearing the query and iconifying the
    // view.
    return false;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.forum_browse_option_menu, menu);
    // Any exception inside this block is logged and leaves the menu as it was inflated, which
    // includes the refresh item.
    try {
      MenuItem refresh = menu.findItem(R.id.menu_refresh);
      searchMenuItem = menu.findItem(R.id.menu_search);
      // Search shows only when the host is MainActivity and the module either offers search or has
      // a signed-in user. For example, a module without search but with a signed-in user, hosted
      // in MainActivity, shows it, while any other host hides it.
      if ((account.hasSearch() || account.isSignedIn()) && getActivity() instanceof MainActivity) {
        searchMenuItem.setVisible(true);
        // Associate searchable configuration with the SearchView
        searchView = (SearchView) searchMenuItem.getActionView();
        // searchView must be assigned before configureSearchView, which dereferences it.
        configureSearchView();

        // The contrast colour is worked out from the theme's action bar background, so the icons
        // stay readable on that background.
        int contrastColor = ColorUtils.getContrastColor(context.themeManager.getTheme().ActionBarBgColor);
        // A white contrast colour for the action bar colour tints the icons white; any other contrast
        // colour tints them grey600.
        if (contrastColor == Color.WHITE) {
          refresh.setIcon(R.drawable.refresh);
          MenuIconHelper.tint(context, refresh, com.just.agentweb.R.color.white);
          searchMenuItem.setIcon(R.drawable.magnify);
          MenuIconHelper.tint(context, searchMenuItem, com.just.agentweb.R.color.white);
        } else {
          refresh.setIcon(R.drawable.refresh);
          MenuIconHelper.tint(context, refresh, R.color.grey600);
          searchMenuItem.setIcon(R.drawable.magnify);
          MenuIconHelper.tint(context, searchMenuItem, R.color.grey600);
        }
      } else {
        searchMenuItem.setVisible(false);
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * The account card is rebuilt from scratch on each load instead of being updated in place, so
   * its header and items always reflect the module state at the moment init runs.
   */
  public class AccountMenuCard extends CardWithList {
    public List<CardWithList.ListObject> menuItems;

    public AccountMenuCard(Context context) {
      super(context);
    }

    @Override
    public CardHeader initCardHeader() {
      AccountHeaderCard header = new AccountHeaderCard(getContext());
      // A signed-in user with an empty name falls back to the generic title, and avatarUrl then
      // stays null, so the header shows the themed default avatar.
      if (getAccount().isSignedIn() && !TextUtils.isEmpty(getAccount().currentUser.name)) {
        header.setTitle(getAccount().currentUser.name);
        header.avatarUrl = getAccount().currentUser.avatarUrl;
      } else {
        header.setTitle(getString(R.string.account));
      }
      return header;
    }

    @Override
    public List<CardWithList.ListObject> initChildren() {
      // A new list is made on every call, so rebuilding the card never carries over earlier
      // entries.
      menuItems = new ArrayList<CardWithList.ListObject>();

      // Items are added in a fixed order. Signed out gives Sign in, then Sign up if the module
      // allows it. Signed in gives Messages and Conversations when the module supports them, then
      // Profile and Sign out. For example, a signed-in user on a module with conversations but no
      // messages sees Conversations, Profile and Sign out.
      if (!getAccount().isSignedIn()) {
        AccountMenuItem item = new AccountMenuItem(this);
        item.title = getString(R.string.sign_in);
        item.action = "SIGNIN";
        item.iconRes = R.drawable.account_outline;
        menuItems.add(item);
      }

      if (!getAccount().isSignedIn() && getAccount().canSignUp()) {
        AccountMenuItem item = new AccountMenuItem(this);
        item.title = getString(R.string.sign_up);
        item.action = "SIGNUP";
        item.iconRes = R.drawable.account_outline;
        menuItems.add(item);
      }

      if (getAccount().isSignedIn() && getAccount().hasMessages() ) {
        AccountMenuItem item = new AccountMenuItem(this);
        item.title = getString(R.string.messages);
        item.action = "MESSAGE";
        item.iconRes = R.drawable.message_text_outline;
        menuItems.add(item);
      }

      if (getAccount().isSignedIn() && getAccount().hasConversations()) {
        AccountMenuItem item = new AccountMenuItem(this);
        item.title = getString(R.string.conversations);
        item.action = "CONVERSATION";
        item.iconRes = R.drawable.message_text_outline;
        menuItems.add(item);
      }

      if (getAccount().isSignedIn()) {
        AccountMenuItem item = new AccountMenuItem(this);
        item.title = getString(R.string.profile);
        item.action = "PROFILE";
        item.iconRes = R.drawable.account_outline;
        menuItems.add(item);
      }

      if (getAccount().isSignedIn()) {
        AccountMenuItem item = new AccountMenuItem(this);
        item.title = getString(R.string.sign_out);
        item.action = "SIGNOUT";
        item.iconRes = R.drawable.logout_variant;
        menuItems.add(item);
      }

      return menuItems;
    }

    @Override
    public int getChildLayoutId() {
      // Both layouts must contain row_label, row_value and the icon id, because setupChildView
      // looks them up without null checks.
      if (context.themeManager.isDarkTheme()) {
        return R.layout.forum_account_cardwithlist_item_dark;
      } else {
        return R.layout.forum_account_cardwithlist_item_light;
      }
    }

    @Override
    public View setupChildView(int position, CardWithList.ListObject object, View view,
        ViewGroup parent) {
      TextView label = view.findViewById(R.id.row_label);
      TextView value = view.findViewById(R.id.row_value);
      ImageView icon = view.findViewById(com.just.agentweb.R.id.icon);

      AccountMenuItem item = (AccountMenuItem) object;
      label.setText(item.title);
      // No item built in initChildren sets value, so the right-hand text stays empty; TextView
      // shows null text as an empty string.
      value.setText(item.value);
      icon.setImageResource(item.iconRes);
      // The icon is tinted with the value text colour, so it follows the same dark or light theme
      // colour as the row text.
      icon.setColorFilter(value.getCurrentTextColor());

      return view;
    }

    @Override
    public void initCard() {
    }

    /**
     * action is the key the click listener dispatches on, and iconRes must be a drawable resource
     * id because setupChildView passes it to setImageResource.
     */
    public class AccountMenuItem extends CardWithList.DefaultListObject {
      public String title;
      public String value;
      public String action;
      public int iconRes;

      public AccountMenuItem(Card parentCard) {
        super(parentCard);
        // The listener is attached to each item when it is constructed, so every item made in
        // initChildren is clickable without further setup.
        initClickListener();
      }

      public final void initClickListener() {
        setOnItemClickListener(new CardWithList.OnItemClickListener() {
          @Override
          public void onItemClick(LinearListView parent, View view, int position,
              CardWithList.ListObject object) {
            AccountMenuItem item = (AccountMenuItem) object;

            // Actions are compared case-sensitively, so they must equal the strings set in
            // initChildren; an unmatched action does nothing.
            if (item.action.equals("MESSAGE")) {
              Intent intent = new Intent(context, ForumMessageActivity.class);
              intent.putExtra("ARG_MODULE_ID", moduleId);
              context.startActivity(intent);
            }else if (item.action.equals("CONVERSATION")) {
              Intent intent = new Intent(context, ForumConversationActivity.class);
              intent.putExtra("ARG_MODULE_ID", moduleId);
              context.startActivity(intent);
            } else if (item.action.equals("SETTINGS")) {
              Intent intent = new Intent(context, ForumSettingsActivity.class);
              intent.putExtra("ARG_MODULE_ID", moduleId);
              context.startActivity(intent);
            } else if (item.action.equals("PEOPLE")) {
              Intent intent = new Intent(context, ForumPeopleActivity.class);
              intent.putExtra("ARG_MODULE_ID", moduleId);
              context.startActivity(intent);
            } else if (item.action.equals("PROFILE")) {
              // This checks sign-in again at click time, because the module state can change after
              // the card was built. The profile screen gets both the user name and id.
              if (getAccount().isSignedIn()) {
                Intent intent = new Intent(context, ForumProfileActivity.class);
                intent.putExtra("ARG_MODULE_ID", moduleId);
                intent.putExtra("ARG_USER_NAME",
                    getAccount().currentUser.name);
                intent.putExtra("ARG_USER_ID",
                    getAccount().currentUser.id);
                context.startActivity(intent);
              }
            } else if (item.action.equals("SIGNIN")) {
              Intent intent = new Intent(context, ForumSignInActivity.class);
              intent.putExtra("ARG_MODULE_ID", moduleId);
              // Sign-in and sign-up are started through the host activity with codes 3 and 7; its
              // onActivityResult hands their results to this fragment as request code 111, which
              // reloads the cards.
              getActivity().startActivityForResult(intent, 3);
            } else if (item.action.equals("SIGNUP")) {
              Intent intent = new Intent(context, ForumSignUpActivity.class);
              intent.putExtra("ARG_MODULE_ID", moduleId);
              getActivity().startActivityForResult(intent, 7);
            } else if (item.action.equals("SIGNOUT")) {
              // A confirmation dialog guards sign-out. "No" passes a null listener, so it only
              // dismisses the dialog.
              new MaterialAlertDialogBuilder(getActivity())
                  .setIcon(android.R.drawable.ic_dialog_alert)
                  .setMessage(getString(R.string.sign_out_prompt))
                  .setPositiveButton(getString(R.string.yes),
                      new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          // Clearing currentUser also means the next LoadAccountTask takes the
                          // account branch again and fetches the user.
                          getAccount().currentUser = null;
                          context.accountStore.setAuthCookie(getAccount(), null);
                          context.accountStore.setSessionCookie(getAccount(), null);
                          // The refresh task runs and the module is reloaded in MainActivity
                          // without waiting for each other, and the cast assumes MainActivity is
                          // the host.
                          new RefreshAccountTask().execute();
                          ((MainActivity) getActivity())
                              .reloadModule(true, false, moduleId);
                        }
                      }).setNegativeButton(getString(R.string.no), null).show();
            }

          }
        });
      }
    }

    /**
     * The header shows the signed-in user's avatar from avatarUrl, or a bundled default avatar
     * that matches the theme when the URL is empty.
     */
    public class AccountHeaderCard extends CardHeader {
      public String avatarUrl;

      public AccountHeaderCard(Context context) {
        super(context, R.layout.forum_account_cardwithlist_header_main);
      }

      @Override
      public void setupInnerViewElements(ViewGroup parent, View view) {
        if (view != null) {
          SimpleDraweeView imageView = view
              .findViewById(R.id.card_header_ico);
          if (imageView != null) {
            if (TextUtils.isEmpty(avatarUrl)) {
              try {
                if (context.themeManager.isDarkTheme()) {
                  // setOldController hands the previous controller to the builder so the view can
                  // reuse it; autoplay is off, so animated images do not start on their own.
                  imageView.setController(Fresco.newDraweeControllerBuilder()
                      .setImageRequest(ImageRequestBuilder
                          .newBuilderWithResourceId(R.drawable.default_avatar_dark)
                          .build())
                      .setAutoPlayAnimations(false).setOldController(imageView.getController()).build());
                } else {
                  imageView.setController(Fresco.newDraweeControllerBuilder()
                      .setImageRequest(ImageRequestBuilder
                          .newBuilderWithResourceId(R.drawable.default_avatar_light)
                          .build())
                      .setAutoPlayAnimations(false).setOldController(imageView.getController()).build());
                }
              } catch (Exception ex) {
                // A failure is logged and leaves the image view with whatever it showed before.
                ErrorLogger.log(ex);
              }
            } else {
              try {
                // The avatar URL is parsed as given; a malformed value reaches the catch block
                // below and is only logged.
                Uri photoUri = Uri.parse(avatarUrl);

                imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder
                        .newBuilderWithSource(photoUri)
                        .build())
                    .setAutoPlayAnimations(false).setOldController(imageView.getController()).build());
              } catch (Exception ex) {
                ErrorLogger.log(ex);
              }
            }
          }

          TextView textView = view
              .findViewById(R.id.card_header_title);
          if (textView != null) {
            // mTitle is the value set through setTitle in initCardHeader, either the user name or
            // the generic account label.
            textView.setText(mTitle);

            if (context.themeManager.isDarkTheme()) {
              textView.setTextColor(context.getResources().getColor(
                  R.color.theme_dark_title));
            } else {
              textView.setTextColor(context.getResources().getColor(
                  R.color.theme_light_title));
            }
          }
        }
      }
    }
  }

  /**
   * Built the same way as the account card, but its entries depend only on module features and not
   * on sign-in. A module with neither people nor statistics gives a card that has a header and no
   * rows.
   */
  public class ForumMenuCard extends CardWithList {
    public List<CardWithList.ListObject> menuItems;

    public ForumMenuCard(Context context) {
      super(context);
    }

    @Override
    public CardHeader initCardHeader() {
      ForumHeaderCard header = new ForumHeaderCard(getContext());
      // The header always uses the fixed forum label, and avatarUrl is never set here.
      header.setTitle(getString(R.string.forum));
      return header;
    }

    @Override
    public List<CardWithList.ListObject> initChildren() {
      menuItems = new ArrayList<CardWithList.ListObject>();

      if (getAccount().hasPeople()) {
        ForumMenuItem item = new ForumMenuItem(this);
        item.title = getString(R.string.people);
        item.action = "PEOPLE";
        item.iconRes = R.drawable.account_outline;
        menuItems.add(item);
      }

      if (getAccount().hasStatistics()) {
        ForumMenuItem item = new ForumMenuItem(this);
        item.title = getString(R.string.statistics);
        item.action = "STATISTICS";
        item.iconRes = R.drawable.label_variant_outline;
        menuItems.add(item);
      }

      return menuItems;
    }

    @Override
    public int getChildLayoutId() {
      if (context.themeManager.isDarkTheme()) {
        return R.layout.forum_account_cardwithlist_item_dark;
      } else {
        return R.layout.forum_account_cardwithlist_item_light;
      }
    }

    @Override
    public View setupChildView(int position, CardWithList.ListObject object, View view,
        ViewGroup parent) {
      TextView label = view.findViewById(R.id.row_label);
      TextView value = view.findViewById(R.id.row_value);
      ImageView icon = view.findViewById(com.just.agentweb.R.id.icon);

      // value is never assigned for forum items, so only the label and the tinted icon show.
      ForumMenuItem item = (ForumMenuItem) object;
      label.setText(item.title);
      value.setText(item.value);
      icon.setImageResource(item.iconRes);
      icon.setColorFilter(value.getCurrentTextColor());

      return view;
    }

    @Override
    public void initCard() {
    }

    /**
     * Only the PEOPLE and STATISTICS actions are handled; both open an activity for the current
     * module id.
     */
    public class ForumMenuItem extends CardWithList.DefaultListObject {
      public String title;
      public String value;
      public String action;
      public int iconRes;

      public ForumMenuItem(Card parentCard) {
        super(parentCard);
        initClickListener();
      }

      public final void initClickListener() {
        setOnItemClickListener(new CardWithList.OnItemClickListener() {
          @Override
          public void onItemClick(LinearListView parent, View view, int position,
              CardWithList.ListObject object) {
            ForumMenuItem item = (ForumMenuItem) object;

            // The action strings must match the ones set in initChildren exactly, because equals
            // compares them case-sensitively.
            if (item.action.equals("STATISTICS")) {
              Intent intent = new Intent(context, ForumStatisticsActivity.class);
              intent.putExtra("ARG_MODULE_ID", moduleId);
              context.startActivity(intent);
            } else if (item.action.equals("PEOPLE")) {
              Intent intent = new Intent(context, ForumPeopleActivity.class);
              intent.putExtra("ARG_MODULE_ID", moduleId);
              context.startActivity(intent);
            }
          }
        });
      }
    }

    /**
     * An empty avatarUrl hides the icon. ForumMenuCard's initCardHeader sets only the title, so the
     * icon stays hidden unless avatarUrl is assigned.
     */
    public class ForumHeaderCard extends CardHeader {
      public String avatarUrl;

      public ForumHeaderCard(Context context) {
        super(context, R.layout.forum_account_cardwithlist_header_main);
      }

      @Override
      public void setupInnerViewElements(ViewGroup parent, View view) {
        if (view != null) {
          SimpleDraweeView imageView = view
              .findViewById(R.id.card_header_ico);
          if (imageView != null) {
            if (TextUtils.isEmpty(avatarUrl)) {
              imageView.setVisibility(View.GONE);
            } else {
              try {

                imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(avatarUrl))
                        .build())
                    .setAutoPlayAnimations(false).setOldController(imageView.getController()).build());

              } catch (Exception ex) {
                ErrorLogger.log(ex);
              }
            }
          }

          TextView textView = view
              .findViewById(R.id.card_header_title);
          if (textView != null) {
            textView.setText(mTitle);

            if (context.themeManager.isDarkTheme()) {
              textView.setTextColor(context.getResources().getColor(
                  R.color.theme_dark_title));
            } else {
              textView.setTextColor(context.getResources().getColor(
                  R.color.theme_light_title));
            }
          }
        }
      }
    }
  }

  /**
   * Fetches only what is missing: forum info while it is null, and the account while there is no
   * current user. If the forum service holds no credentials, the ones in accountStore are handed
   * to it (login) before loadAccount. An exception is logged and gives false, but onPostExecute still
   * rebuilds both cards from whatever state the module is in.
   */
  public class LoadAccountTask extends BackgroundTask<Void, Void, Boolean> {
    @Override
    public void onPreExecute() {
      // Progress is shown before the work starts, and onPostExecute fades it out.
      showProgress(ForumAccountFragment.this);
    }

    @Override
    public Boolean doInBackground(Void... params) {

      try {
        // Forum info
        if (getAccount().forumInfo == null) {
          // The forum is loaded through the service only when its info is missing, so a refresh
          // after a successful load skips this step.
          context.forumService.loadForum(moduleId);
        }

        // Account
        if (getAccount().currentUser == null) {
          // The stored credentials are handed to the service only when it holds none. The account
          // load then runs whether or not that login succeeded, and any exception ends the whole
          // step.
          if (!context.forumService.hasCredentials()) {
            String username = context.accountStore.getUsername(getAccount());
            String password = context.accountStore.getPassword(getAccount());
            context.forumService.login(username, password);
          }
          context.forumService.loadAccount(moduleId);
        }

        return true;
      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }

      return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
      // If the fragment was detached while the task ran, getActivity and the card views can no
      // longer be used, so the result is dropped. In that case the progress bar is also left as it
      // is.
      if (!isAdded())
        return;

      // init runs initCardHeader and initChildren, so a new card object is what picks up the
      // module state the background step just loaded.
      AccountMenuCard accountMenuCard = new AccountMenuCard(context);
      accountMenuCard.init();
      // The first load attaches the new card, and later loads hand it to replaceCard on the existing
      // view.
      if (getAccountCard().getCard() == null) {
        getAccountCard().setCard(accountMenuCard);
      } else {
        getAccountCard().replaceCard(accountMenuCard);
      }
      getAccountCard().setVisibility(View.VISIBLE);

      ForumMenuCard forumMenuCard = new ForumMenuCard(context);
      forumMenuCard.init();
      if (getForumCard().getCard() == null) {
        getForumCard().setCard(forumMenuCard);
      } else {
        getForumCard().replaceCard(forumMenuCard);
      }
      getForumCard().setVisibility(View.VISIBLE);
      // The search item follows what the load brought (the forum's settings, the user): the menu is built again.
      getActivity().invalidateOptionsMenu();

      // The progress bar fades out after both cards are visible, and ProgressHideListener hides it
      // when the fade ends.
      hideProgress(ForumAccountFragment.this);
    }

    @Override
    public void onProgressUpdate(Void... params) {
    }
  }

  /**
   * Runs after sign-out. It asks the service to refresh the module's account, keeps the returned
   * flag in updated and then clears the service cache, in that order; it shows no progress.
   */
  public class RefreshAccountTask extends BackgroundTask<Void, Void, Void> {
    public boolean updated;

    @Override
    public void onPreExecute() {
    }

    @Override
    public Void doInBackground(Void... params) {
      updated = context.forumService.refreshAccount(moduleId);
      context.forumService.clearCache();
      return null;
    }

    @Override
    public void onPostExecute(Void result) {

      try {
        // Only checks that the fragment is still attached; nothing on screen changes here, because
        // MainActivity reloads the module separately.
        if (!isAdded())
          return;

      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
    }

    @Override
    public void onProgressUpdate(Void... params) {
    }
  }

  /**
   * Private accessors used by the inner cards and tasks; the static overloads further down forward
   * to them.
   */
  private ForumModule getAccount() {
    return account;
  }

  private CardViewNative getAccountCard() {
    return accountCard;
  }
  
  private CardViewNative getForumCard() {
    return forumCard;
  }

  /**
   * Must be called after searchView is set. Any exception is logged, so a failed setup leaves
   * search without listeners.
   */
  public final void configureSearchView() {
    try {
      searchView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
      searchView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

      // The view starts collapsed to its magnifier icon and expands when tapped.
      searchView.setIconifiedByDefault(true);
      searchView.setQueryHint(getString(R.string.search));

      SearchManager searchManager = 
        (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
      if (searchManager != null) {
        // Assumes current activity is the searchable activity
        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
        searchView.setSearchableInfo(info);
      }

      // Routing both listeners to this fragment sends submitted queries to onQueryTextSubmit,
      // which opens ForumSearchActivity.
      searchView.setOnQueryTextListener(this);
      searchView.setOnCloseListener(this);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView;
    // The layout is chosen by theme. With a null root, the root element's XML layout parameters
    // are not applied, and the container decides the size.
    if (context.themeManager.isDarkTheme()) {
      rootView = inflater.inflate(R.layout.forum_account_dark, null);
    } else {
      rootView = inflater.inflate(R.layout.forum_account_light, null);
    }
    return rootView;
  }

  public final void displayProgress() {
    try {
      // If the fragment has no view yet, getView returns null; the resulting exception is logged
      // and no progress shows.
      ProgressBar progressBar = getView().findViewById(R.id.progress);
      progressBar.setVisibility(View.VISIBLE);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public final void fadeOutProgress() {
    try {
      // Unlike displayProgress, a missing view is checked for here and simply skipped.
      if (getView() != null) {
        ProgressBar progressBar = getView().findViewById(R.id.progress);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
        // A view animation does not change the view's real visibility, so without this listener
        // the bar would appear again when the fade ends.
        anim.setAnimationListener(new ProgressHideListener(progressBar));
        progressBar.startAnimation(anim);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.menu_refresh) {
      // Refresh starts a new load only when none exists or the last one has finished; taps during
      // a running load are ignored.
      if (loadTask == null || loadTask.getStatus() == BackgroundTask.TaskStatus.FINISHED) {
        loadTask = new LoadAccountTask();
        loadTask.execute();
      }
    }
    // All items, refresh included, also go to the superclass, and its result is what is returned.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    // This turns the fragment's options menu items back on every time it resumes, so the refresh
    // and search items show again.
    setMenuVisibility(true);
  }

  /**
   * Holds the progress bar whose fade-out it follows. Only onAnimationEnd does any work, setting
   * the bar to GONE.
   */
  public class ProgressHideListener implements Animation.AnimationListener {
    public ProgressBar progressBar;

    public ProgressHideListener(ProgressBar view) {
      progressBar = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
  }

  /**
   * Static forms of the progress and accessor methods; LoadAccountTask calls showProgress and
   * hideProgress with the outer fragment instance.
   */
  public static void showProgress(ForumAccountFragment fragment) {
    fragment.displayProgress();
  }

  public static void hideProgress(ForumAccountFragment fragment) {
    fragment.fadeOutProgress();
  }

  public static ForumModule getAccount(ForumAccountFragment fragment) {
    return fragment.getAccount();
  }

  public static CardViewNative getAccountCard(ForumAccountFragment fragment) {
    return fragment.getAccountCard();
  }
  
  public static CardViewNative getForumCard(ForumAccountFragment fragment) {
    return fragment.getForumCard();
  }
}
