package app.ui;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.ContextMenuDialog;
import app.helper.BackgroundTask;
import app.helper.MenuIconHelper;
import app.helper.NameFormatter;
import app.core.config.ImageSettings;
import app.model.ModuleData;
import app.receiver.IntentListener;
import app.receiver.RefreshReceiver;
import app.theme.ThemeHelper;
import app.ui.adapter.ListAdapter;
import app.core.util.ColorUtils;
import app.core.util.DimensionUtils;
import app.core.util.ErrorLogger;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Feed;
import com.appyet.data.Module;
import com.appyet.metadata.MetadataModule;
import com.appyet.metadata.MetadataModuleFeedSql;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.appyet.view.observablescrollview.ObservableRecyclerView;
import com.appyet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.appyet.view.observablescrollview.ScrollState;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.smart.iptv.premium.app.R;

import sheet.menu.view.ContextMenuSheet;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HomeFragment extends Fragment implements ObservableScrollViewCallbacks, SwipeRefreshLayout.OnRefreshListener, IntentListener, SearchView.OnQueryTextListener,
        SearchView.OnCloseListener,
        SearchView.OnSuggestionListener {

    private MainActivity activity;
    public ApplicationContext app;
    public MenuItem searchMenuItem = null;
    public SearchView searchView;
    public TextView appBarSearch;

    public int orientation = -1;

    public boolean autoRefresh = true;
    private LoadModulesTask loadTask;
    public RefreshReceiver refreshReceiver;
    public Long moduleId;
    private MultiSwipeRefreshLayout swipeRefresh;
    private ObservableRecyclerView recyclerView;
    private ListAdapter adapter;
    private List<HomeItem> items;
    public AppBarLayout appBarLayout;
    public MetadataModule homeModule;
    public boolean needsReload;
    public static String fixedString = "gsegn443gfeg543";
    private List<Module> modules = null;
    private boolean dataReady = false;
    public Hashtable<Long, Long> queryCounts;
    public Hashtable<Long, Feed> feedsById;
    private static final String LIST_STATE_KEY = "LIST_STATE_KEY";
    public Parcelable listState;
    private int refreshCount; // number of started loads, reset when a load finishes
    public boolean pendingReload = false;
    public int columns = 0;
    private boolean tablet;
    // used to make sure refresh animation is not stuck
    public final Handler handler = new Handler();

    @Override
    public void onRefresh() {
        // starts refresh
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // hide the refresh progress bar
                swipeRefresh.setRefreshing(false);
            }
        }, 1000);
        startSync();
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }


    public class HomeItem {
        public String title;
        public String statusLabel;
        public String icon;
        public List<String> imageUrls;
        public String type;
        public Long moduleId;
        public boolean fullWidth = false;
        public boolean lastItem = false;
        public String guid;
        public boolean stickyOnTop = false;
        public boolean userCreated;

        public HomeItem(String title, String statusLabel, String type, Long moduleId, String icon, boolean fullWidth, String guid, boolean stickyOnTop, List<String> imageUrls, boolean userCreated) {
            this.title = title;
            this.statusLabel = statusLabel;
            this.fullWidth = fullWidth;
            this.icon = icon;
            this.imageUrls = imageUrls;
            this.type = type;
            this.moduleId = moduleId;
            this.guid = guid;
            this.stickyOnTop = stickyOnTop;
            this.userCreated = userCreated;
        }
    }
    @Override
    public boolean onSuggestionClick(int position) {
        return false;
    }
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // The shown state is checked first so the bar is not hidden or shown again on every
        // gesture.
        if (scrollState == ScrollState.UP) {
            if (activity.isToolbarShown()) {
                activity.hideToolbar(null);
                app.playerBar.hide();
            }
        } else if (scrollState == ScrollState.DOWN) {

            if (!activity.isToolbarShown()) {
                activity.showToolbar(null);
                app.playerBar.show();
            }
        }
    }
    @Override
    public void onDownMotionEvent() {
    }
    public final boolean isProtected(HomeItem homeItem) {
        // A true result hides the unsubscribe action. Items that are user-created or have no
        // metadata module are always protected. Explorable modules are also protected when explore
        // is enabled and explore feeds are allowed.
        if (homeItem.userCreated) {
            return true;
        }


        MetadataModule metadataModule = this.app.moduleManager.getModuleByGuid(homeItem.guid);

        if (this.app.moduleManager.isExploreEnabled()) {
            if (!this.app.metadata.MetadataSetting.IsAllowExploreFeed) {
                if (metadataModule == null) {
                    return true;
                }
            } else {
                if (metadataModule == null) {
                    return true;
                } else {
                    if (metadataModule.IsExplorable) {
                        return true;
                    }
                }
            }
        } else {
            if (metadataModule == null) {
                return true;
            }
        }

        return false;
    }
    public final void clearItemDecorations() {
        // remove all item decorations (if any)
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }
    /**
     * updates grid layout number of columns based on screen width
     */
    private void updateGridLayout() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        // For example, 1080 px at density 2.625 is about 411 dp, which gives a phone with 4
        // columns. 1600 px at density 2 is 800 dp, a tablet with 4 columns. 1920 px at density 2
        // is 960 dp, a tablet with 6 columns.
        float dpWidth = outMetrics.widthPixels / density;
        tablet = dpWidth >= 600;
        // This is a local variable; the field with the same name is not changed here.
        int columns = dpWidth >= 900f ? 6 : 4;

        GridLayoutManager layoutManager = new GridLayoutManager(app, tablet ? columns : 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // this part is just a failsafe in case position is outside array bounds
                if (items == null || position < 0 || position >= items.size()) {
                    return 1;
                }

                HomeItem item = items.get(position);
                // Full-width rows span the whole row. Every other row takes one cell.
                if (item.fullWidth) {
                    return tablet ? columns : 4;
                } else if (item.type != null &&
                        item.type.equals("Explore")) {
                    return 1;
                } else {
                    return 1;
                }
            }
        });

        if (listState != null) {
            // This applies state saved by onSaveInstanceState or rebuildAdapter to the new manager
            // before it is attached.
            layoutManager.onRestoreInstanceState(listState);
        }

        recyclerView.setLayoutManager(layoutManager);
        clearItemDecorations();
    }
    public int getToolbarHeight() {
        // Landscape is 48 dp and portrait 56 dp. A bottom bar adds 50 dp, giving 98 dp and 106 dp.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (activity.hasBottomBar()) {
                return DimensionUtils.dpToPx(app, 98);
            }
            return DimensionUtils.dpToPx(app, 48);
        } else {
            if (activity.hasBottomBar()) {
                return DimensionUtils.dpToPx(app, 106);
            }
            return DimensionUtils.dpToPx(app, 56);
        }
    }
    // stops the refresh animation if it is showing
    private void stopRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }
    /**
     * Called when a refresh broadcast is received. Reloads the modules when the app is
     * initialized and there are pending sync items or the refresh was forced.
     * @param intent
     */
    @Override
    public void onIntent(final Intent intent) {
        // execute update
        try {
            boolean forced = false;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                forced = intent.getBooleanExtra("forced", false);
            }

            // if initialization is not complete (e.g. first-run), ignore sync requests.
            if (this.app.initialized && (this.app.syncManager.getPendingCount() > 0 || forced)) {
                try {
                    if (this.isVisible()) {
                        refreshModules();
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (ApplicationContext) getActivity().getApplicationContext();
        this.activity = (MainActivity) getActivity();
        ThemeHelper.apply(getActivity());
        this.homeModule = this.app.moduleManager.getModuleByType("Home");

        setHasOptionsMenu(true);
    }
    public final void registerRefreshReceiver() {
        this.refreshReceiver = new RefreshReceiver(this);
        IntentFilter intentFilter = new IntentFilter(this.app.refreshAction);
        getActivity().registerReceiver(this.refreshReceiver, intentFilter);
    }
    public final void unregisterRefreshReceiver() {
        getActivity().unregisterReceiver(this.refreshReceiver);
    }

    public final void setupItemListeners() {
        ItemClicks.from(recyclerView).setOnItemClickListener((recyclerView, position, v) -> handleItemClick(recyclerView, position, v));
        ItemClicks.from(recyclerView).setOnItemLongClickListener((recyclerView, position, v) -> handleItemLongClick(recyclerView, position, v));
    }

    public final void setupSearchView() {
        searchView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        searchView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        searchView.setIconifiedByDefault(true);

        searchView.setQueryHint(getString(R.string.search));

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) app.getSystemService(Context.SEARCH_SERVICE);

        if (searchManager != null) {
            SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
            searchView.setSearchableInfo(searchableInfo);
        }

        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnSuggestionListener(this);
    }
    public final void showItemMenu(final int position) {
        final HomeItem homeItem = this.adapter.getItem(position);

        // Edge and divider rows have a null type and get no menu.
        if (homeItem.type == null) {
            return;
        }

        final int themeResId = this.app.themeManager.isDarkTheme() ? R.style.BottomSheetDialogDark : R.style.BottomSheetDialogLight;

        final ContextMenuDialog menuDialog = new ContextMenuDialog(getActivity(), themeResId);

        final ContextMenuSheet sheet = new ContextMenuSheet(getActivity(), ContextMenuSheet.Layout.LIST, null, new ContextMenuSheet.ItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }

                if (menuItem.getItemId() == R.id.home_context_menu_mark_all_read) {
                    markModuleRead(position);
                } else if (menuItem.getItemId() == R.id.home_context_menu_sticky_on_top || menuItem.getItemId() == R.id.home_context_menu_remove_from_top) {
                    toggleSticky(position);
                } else if (menuItem.getItemId() == R.id.home_context_menu_unsubscribe) {
                    showUnsubscribeDialog(position);
                }

                return true;
            }
        }, this.app.themeManager.isDarkTheme());

        List<Integer> actions = new ArrayList<>();

        if (homeItem.stickyOnTop) {
            actions.add(R.id.home_context_menu_remove_from_top);
        } else {
            actions.add(R.id.home_context_menu_sticky_on_top);
        }

        // Mark-all-read is offered only when the item shows a status label (its unread count).
        if(!TextUtils.isEmpty(homeItem.statusLabel)) {
            actions.add(R.id.home_context_menu_mark_all_read);
        }

        if (!isProtected(homeItem)) {
            actions.add(R.id.home_context_menu_unsubscribe);
        }

        sheet.loadMenu(R.menu.home_context_menu, actions);

        if (this.app.themeManager.isDarkTheme()) {
            sheet.setBackgroundResource(R.drawable.menu_bottom_sheet_dark);
        } else {
            sheet.setBackgroundResource(R.drawable.menu_bottom_sheet_light);
        }

        menuDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                // The sheet opens fully expanded. Skipping the collapsed state means a swipe down
                // closes it instead of leaving it half open.
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(com.just.agentweb.R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        menuDialog.setContentView(sheet);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setCancelable(true);
        menuDialog.show();
    }
    public final void confirmMarkAllRead() {
        try {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // A null item means the read mark applies to everything.
                            new MarkReadTask(null).execute();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
            builder.setMessage(R.string.confirm_message).setPositiveButton(getString(com.just.agentweb.filechooser.R.string.ok), dialogClickListener)
                    .setNegativeButton(getString(com.just.agentweb.filechooser.R.string.cancel), dialogClickListener).show();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    private void markModuleRead(int position) {
        try {
            HomeItem homeItem = this.adapter.getItem(position);

            if (homeItem != null && (homeItem.type.equals("Feed") || homeItem.type.equals("FeedQuery") || homeItem.type.equals("FeedGroup") || homeItem.type.equals("Media"))) {
                new MarkReadTask(homeItem).execute();
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    public class MarkReadTask extends BackgroundTask<Void, Void, Void> {
        public HomeItem item;

        public MarkReadTask(HomeItem item) {
            this.item = item;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // A null item marks the whole home as read. This is what confirmMarkAllRead uses.
                if (this.item == null) {
                    app.feedService.markAllItemsRead();
                } else {
                    if (this.item.type.equals("Feed") || this.item.type.equals("Media")) {
                        app.feedService.markModuleItemsRead(this.item.moduleId);
                    } else if (this.item.type.equals("FeedGroup")) {
                        app.feedService.markModuleItemsRead(this.item.moduleId);
                    } else if (this.item.type.equals("FeedQuery")) {
                        // For a FeedQuery item, only the first SQL entry whose metadata module
                        // guid matches the item is run.
                        for (MetadataModuleFeedSql metadataModuleFeedSql : app.metadata.MetadataModuleFeedSqls) {
                            for (MetadataModule metadataModule : app.metadata.MetadataModules) {
                                if (metadataModule.Id == metadataModuleFeedSql.ModuleId) {
                                    if (metadataModule.Guid.equals(this.item.guid)) {
                                        app.feedService.markQueryItemsRead(metadataModuleFeedSql.Query);
                                        return null;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            return null;
        }

        @Override
        public void onPostExecute(final Void ret) {
            super.onPostExecute(ret);

            // The fragment may have been detached while the task ran, and the reload needs an
            // attached fragment.
            if (!isAdded()) return;

            // refresh modules
            new LoadModulesTask().execute();
            activity.refreshNavigation();
        }
    }
    public class StickyToggleTask extends BackgroundTask<Void, Void, Void> {
        public int position;
        public HomeItem itemRef;
        public Long moduleId;

        public StickyToggleTask(int position) {
            this.position = position;
            // The item and its module id are captured on the UI thread when the task is built, so
            // later changes in row positions do not affect which module is toggled.
            this.itemRef = adapter.getItem(position);
            this.moduleId = this.itemRef.moduleId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // The in-memory flag is flipped as well as the stored one, so the row is already
                // correct before the reload finishes.
                if (this.itemRef.stickyOnTop) {
                    this.itemRef.stickyOnTop = false;
                    app.feedService.setModuleSticky(this.moduleId, false);
                } else {
                    this.itemRef.stickyOnTop = true;
                    app.feedService.setModuleSticky(this.moduleId, true);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        public void onPostExecute(final Void ret) {
            super.onPostExecute(ret);

            if (!isAdded()) return;

            new LoadModulesTask().execute();
        }
    }
    private void toggleSticky(int position) {
        try {
            new StickyToggleTask(position).execute();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    private void rebuildAdapter(boolean recreate) {
        if (getActivity() == null) return;

        // The scroll state has to be saved before updateGridLayout replaces the layout manager,
        // because the new manager restores listState.
        if (recreate && recyclerView.getLayoutManager() != null) {
            listState = recyclerView.getLayoutManager().onSaveInstanceState();
        }

        // always recreate layout manager on recreate
        if (recyclerView.getLayoutManager() == null || recreate) {
            updateGridLayout();
        }

        // do not recreate adapter unless it is null
        if (adapter == null || recyclerView.getAdapter() == null) {
            if (adapter == null) {
                adapter = new ListAdapter(app, new ArrayList<>(), app.settings.getLayoutMode() == 1 ?
                        R.layout.home_list_item_circle : R.layout.home_list_item_square, this.activity.hasBottomBar());
                adapter.setHasStableIds(true);
            }

            // set adapter if it is not null and it is not already set
            if (recyclerView.getAdapter() == null && adapter != null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public void refreshModules() {
        try {
            // A new load starts here only when none is running. loadTask is set back to null in
            // onPostExecute. The other places that call new LoadModulesTask() do not go through
            // this check.
            if (this.loadTask == null || this.loadTask.getStatus() == BackgroundTask.TaskStatus.FINISHED) {
                this.loadTask = new LoadModulesTask();
                this.loadTask.execute();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    private void showUnsubscribeDialog(int position) {
        try {
            final HomeItem homeItem = this.adapter.getItem(position);

            if (homeItem != null) {
                // Prepare the SweetAlertDialog
                final SweetAlertDialog sd = new SweetAlertDialog(getActivity(),
                        SweetAlertDialog.WARNING_TYPE);
                sd.setContentText(getResources().getString(R.string.confirm_message));
                sd.setConfirmText(getResources().getString(R.string.yes).toUpperCase());
                sd.setCancelText(getResources().getString(com.just.agentweb.filechooser.R.string.cancel).toUpperCase());
                sd.setCancelable(true);

                sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // unsubscribe
                        new UnsubscribeTask(homeItem).execute();
                        sweetAlertDialog.dismiss();
                    }
                });

                sd.setCancelButton(getResources().getString(com.just.agentweb.filechooser.R.string.cancel),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });

                // finally show dialog box to user
                sd.show();

            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    private void resetRefreshAndStop() {
        // Resetting the counter to 0 stops any pending delayed runnable from turning the spinner
        // on. The spinner is hidden after 500 ms.
        refreshCount = 0;

        swipeRefresh.postDelayed(() -> stopRefreshing(), 500);
    }
    public final void toggleLayout() {
        // Mode 0 becomes 1. Any other value becomes 0.
        if (app.settings.getLayoutMode() == 0) {
            app.settings.setLayoutMode(1);
        } else {
            app.settings.setLayoutMode(0);
        }

        // Clearing the adapter and detaching it forces the next load to build a new adapter with
        // the new item layout.
        adapter = null;

        recyclerView.setAdapter(null);

        new LoadModulesTask().execute();
    }
    /**
     * Handles the option menu selections.
     * @param menuItem
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_search:
                getActivity().onSearchRequested();
                break;
            case R.id.menu_layout:
                toggleLayout();
                break;
            case R.id.menu_sortby:
                showSortDialog();
                break;
            case R.id.menu_mark_all_read:
                confirmMarkAllRead();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public boolean onQueryTextChange(String newText) {

        // check if there is a query string (keyword)
        if (this.items != null && !TextUtils.isEmpty(newText)) {
            List<HomeItem> filtered = new ArrayList<>();

            for (final HomeItem item : this.items) {
                if (item.fullWidth || TextUtils.isEmpty(newText) || item.title.toLowerCase().contains(newText.toLowerCase())) {
                    filtered.add(item);
                }
            }

            this.adapter.updateItems(filtered);
        } else {
            if (this.items != null) {
                this.adapter.updateItems(this.items);
            }
        }

        return false;
    }

    public final void showSortDialog() {
        try {
            CharSequence[] entries = getResources().getTextArray(R.array.sorthomeby_entries);

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
            builder.setSingleChoiceItems(entries, app.settings.getSortMode(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen entry index is stored as the sort mode. Index 1 turns on
                    // unread-first ordering in LoadModulesTask.
                    app.settings.setSortMode(which);
                    new LoadModulesTask().execute();
                    dialog.dismiss();

                }
            }).show();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    public void updateTitle() {
        try {
            // This returns early until onResume has found the app bar search view. A load that
            // finishes earlier does not set a title.
            if (this.homeModule == null) {
                return;
            }

            if (this.appBarSearch == null) {
                return;
            }

            String title = NameFormatter.formatName(this.app, this.homeModule.Name);
            this.activity.setActionBarTitle(title);

        } catch (Exception ex) {
            // Exceptions that have no message are not logged.
            if (ex.getMessage() != null) {
                ErrorLogger.log(ex);
            }
        }
    }
    private void startRefreshIndicator() {
        // Each started load bumps the counter. The spinner only appears if a load is still
        // unfinished after 1 s, so fast loads never show it.
        refreshCount++;

        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshCount > 0) {
                    swipeRefresh.setRefreshing(true);
                }
            }
        }, 1000);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Restore the list's saved scroll state.
            listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.home_list, null);
    }

    /**
     * triggered after activity is created and it is used to trigger loading elements
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            View mainView = getView();

            // If the arguments have no "ModuleId", this reads 0.
            this.moduleId = getArguments().getLong("ModuleId");

            this.orientation = getActivity().getResources().getConfiguration().orientation;

            appBarLayout = getActivity().findViewById(R.id.appBarLayout);

            this.recyclerView = mainView.findViewById(R.id.home_recycler);
            this.recyclerView.setHasFixedSize(true);

            setupItemListeners();

            this.recyclerView.setScrollViewCallbacks(this);

            // disable the vertical fading edge
            this.recyclerView.setVerticalFadingEdgeEnabled(false);

            if (this.app.themeManager.isDarkTheme()) {
                mainView.findViewById(R.id.home_list_layout).setBackgroundColor(getResources().getColor(R.color.main_background_dark));
            } else {
                mainView.findViewById(R.id.home_list_layout).setBackgroundColor(getResources().getColor(R.color.card_background_light));
            }

            // Setup refresh listener which triggers new data loading
            this.swipeRefresh = mainView.findViewById(R.id.swipe_container);
            this.swipeRefresh.setOnRefreshListener(this);
            // Configure the refreshing colors
            this.swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                    android.R.color.holo_blue_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);

            // enable children
            this.swipeRefresh.setSwipeableChildren(R.id.home_recycler);

            // load the modules
            new LoadModulesTask().execute();

            // avoid reloading again when onResume() is executed on first load.
            this.needsReload = false;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            listState = recyclerView.getLayoutManager().onSaveInstanceState();
            // The scroll state is saved under LIST_STATE_KEY and read back in onViewStateRestored.
            outState.putParcelable(LIST_STATE_KEY, listState);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.home_option_menu, menu);

        try {

            this.searchMenuItem = menu.findItem(R.id.menu_search);

            if (this.app.moduleManager.getLayoutStyle() == 1) {
                this.searchMenuItem.setVisible(true);
            }

            // Associate searchable configuration with the SearchView
            this.searchView = (SearchView) this.searchMenuItem.getActionView();

            setupSearchView();

            int contrastColor = ColorUtils.getContrastColor(this.app.themeManager.getTheme().ActionBarBgColor);

            // A white contrast color gets a white icon; anything else gets grey.
            if (contrastColor == Color.WHITE) {
                this.searchMenuItem.setIcon(R.drawable.magnify);
                MenuIconHelper.tint(this.app, this.searchMenuItem, com.just.agentweb.R.color.white);
            } else {
                this.searchMenuItem.setIcon(R.drawable.magnify);
                MenuIconHelper.tint(this.app, this.searchMenuItem, R.color.grey600);
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //these are the menus items that we need to remove depending on specific situations
        MenuItem layoutMenu = menu.findItem(R.id.menu_layout);
        // The layout switch is hidden when the metadata does not allow switching layouts.
        if (!this.app.metadata.MetadataSetting.IsAllowSwitchLayout) {
            layoutMenu.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            ThemeHelper.apply(getActivity());

            // switch between portrait and landscape
            if (orientation != newConfig.orientation) {
                orientation = newConfig.orientation;

                // rebuild the grid layout for the new screen width
                rebuildAdapter(true);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    /**
     * How the app responds when user goes back into this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();

        // restore current state
        setMenuVisibility(true);

        appBarLayout.setExpanded(true);

        if (activity.isSearchVisible()) {
            activity.openSearch(null, false);
        }

        appBarSearch = getActivity().findViewById(R.id.app_bar_search);

        if (appBarSearch != null) {
            appBarSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchMenuItem.expandActionView();
                }
            });


            // The app bar search field is only visible in layout style 2.
            if (app.moduleManager.getLayoutStyle() == 2) {
                appBarSearch.setVisibility(View.VISIBLE);
            } else {
                appBarSearch.setVisibility(View.GONE);
            }
        }

        // The receiver is registered on every resume and unregistered on every pause.
        registerRefreshReceiver();

        // The grid is rebuilt if the orientation changed while the fragment was paused, keeping the
        // scroll state.
        if (this.orientation != getActivity().getResources().getConfiguration().orientation) {
            rebuildAdapter(true);
            this.orientation = getActivity().getResources().getConfiguration().orientation;
        }

        if (this.needsReload) {
            new LoadModulesTask().execute();
            this.needsReload = false;
        }

        this.app.settings.setSelectedModule(this.moduleId);

        updateTitle();

        // The intro is shown when it has not been shown yet.
        if (!this.app.introShown) {
            activity.showIntro();
        }
    }
    /**
     * When the user leaves this fragment.
     */
    @Override
    public void onPause() {
        super.onPause();

        // reload the modules when the fragment is resumed
        this.needsReload = true;

        // This pairs with the register call in onResume. Unregistering a receiver that was never
        // registered throws.
        unregisterRefreshReceiver();

        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
    }

    private boolean handleItemLongClick(final RecyclerView parent, final int position, final View view) {
        showItemMenu(position);

        return true;
    }
    /**
     * Invoked whenever an item is clicked from the list of sources
     * @param parent
     * @param position
     * @param view
     */
    private void handleItemClick(final RecyclerView parent, final int position, final View view) {
        openItem(position);
    }
    public final void openItem(final int position) {
        HomeItem item = this.adapter.getItem(position);


        ((MainActivity) getActivity()).openModule(item.type, item.moduleId, item.guid, true, true);
    }
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    public class UnsubscribeTask extends BackgroundTask<Void, Void, Void> {
        public HomeItem item;

        public UnsubscribeTask(HomeItem item) {
            this.item = item;
        }

        @Override
        public void onPreExecute() {
            // The row is removed from the adapter before the backend call runs, so it disappears
            // right away.
            adapter.removeItem(this.item);
        }

        @Override
        public Void doInBackground(Void... params) {
            app.feedService.unsubscribeModule(this.item.moduleId, false);

            // Only the Feed type triggers a feed refresh after unsubscribing.
            if (this.item.type.equals("Feed")) {
                app.feedService.refreshFeeds();
            }

            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(final Void ret) {
            // check if fragment is still added to activity
            // (needed in case user left while background task is running)
            if (!isAdded()) return;

            // This goes through refreshModules, so it does not start a second load while one is
            // already running.
            refreshModules();
        }
    }
    /**
     * Loads the modules from the database and builds the list of home items.
     */
    public class LoadModulesTask extends BackgroundTask<Void, Void, Void> {
        public boolean statusChanged = false;
        public ArrayList<HomeItem> newItems;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            startRefreshIndicator();

            // if adapter has been rebuilt while task was fetching data it needs to be
            // assigned to recycler view again.
            if (recyclerView.getAdapter() == null && adapter != null) {
                recyclerView.setAdapter(adapter);

                // if adapter had already been built but its layout manager was null
                // it will not have been updated, so handle this use-case here.
                if (recyclerView.getLayoutManager() == null) {
                    updateGridLayout();
                }
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            try {
                List<Feed> feeds;
                boolean isSorted = app.settings.getSortMode() == 1;

                // load all modules from database
                List<Module> mods = app.feedService.getModules();

                // get all feeds
                feeds = app.feedService.getFeeds();

                // lookup table of feeds by module id
                if (feedsById == null) {
                    // if lookup table is not available, load it.
                    feedsById = new Hashtable<Long, Feed>();
                } else {
                    // if already loaded, then rebuild lookup table.
                    feedsById.clear();
                }

                // build table to load feeds quickly by module id.
                if (feeds != null) {
                    for (Feed feed : feeds) {
                        // There is one feed per module id. If two feeds share a module id, the
                        // later one replaces the earlier one.
                        feedsById.put(feed.getModuleId(), feed);
                    }
                }

                // load query counts
                if (queryCounts == null) {
                    queryCounts = new Hashtable<Long, Long>();
                } else {
                    queryCounts.clear();
                }

                // Counts are keyed by the database module id, not the metadata id. The guid is
                // what links the two. The break stops after the first database module with that
                // guid.
                for (MetadataModuleFeedSql metadataModuleFeedSql : app.metadata.MetadataModuleFeedSqls) {
                    for (MetadataModule metadataModule : app.metadata.MetadataModules) {
                        if (metadataModule.Id == metadataModuleFeedSql.ModuleId) {
                            for (Module module : mods) {
                                if (metadataModule.Guid.equals(module.getGuid())) {
                                    queryCounts.put(module.getModuleId(), app.feedService.countQuery(metadataModuleFeedSql.Query));
                                    break;
                                }
                            }
                        }
                    }
                }

                // update the status labels of the modules
                if (mods != null && mods.size() > 0) {
                    for (int i = 0; i < mods.size(); ++i) {

                        Module module = mods.get(i);
                        if(module.getType() != null){
                            if (module.getType().equals("Feed") || module.getType().equals("Media")) {
                                Feed feed = feedsById.get(module.getModuleId());

                                int unreadCount = 0;

                                if (feed != null) {
                                    unreadCount += feed.getUnreadCount();
                                }

                                // Feed and Media labels are the unread count as text, or null when
                                // the count is 0. For example, "3" with 0 unread becomes null, and
                                // "3" with 5 unread becomes "5". A null label with 0 unread is
                                // left alone.
                                if (module.getStatusLabel() != null) {
                                    if (unreadCount == 0) {
                                        module.setStatusLabel(null);
                                        statusChanged = true;
                                    } else if (!module.getStatusLabel().equals(String.valueOf(unreadCount))) {
                                        // if module has a status label but its value has changed
                                        module.setStatusLabel(String.valueOf(unreadCount));
                                        statusChanged = true;
                                    }
                                } else {
                                    if (unreadCount == 0) {
                                        continue;
                                    } else {
                                        module.setStatusLabel(String.valueOf(unreadCount));
                                        statusChanged = true;
                                    }
                                }
                            } else if (module.getType().equals("FeedQuery")) {
                                Long queryCount = queryCounts.get(module.getModuleId());

                                // FeedQuery labels are always rewritten. A missing or zero count
                                // clears the label.
                                if (queryCount != null && queryCount > 0) {
                                    module.setStatusLabel(String.valueOf(queryCount));
                                } else {
                                    module.setStatusLabel(null);
                                }

                                statusChanged = true;
                            }
                        }
                    }
                }

                List<Module> otherModules = new ArrayList<Module>();
                List<Module> defaultFeedModules = new ArrayList<Module>();
                List<Module> unreadFeedModules = new ArrayList<Module>();
                List<Module> groupFeedModules = new ArrayList<Module>();
                List<Module> forumModules = new ArrayList<Module>();

                List<Module> stickyModules = new ArrayList<Module>();
                List<Module> nonStickyModules = new ArrayList<Module>();

                // store special modules in separate lists
                for (Module module : mods) {
                    if (module.getType().equals("Feed") || module.getType().equals("Media")) {
                        // Feed and Media modules only split into read and unread when sort mode 1
                        // is active. Otherwise they all count as default feeds.
                        if (isSorted) {
                            if (TextUtils.isEmpty(module.getStatusLabel())) {
                                defaultFeedModules.add(module);
                            } else {
                                unreadFeedModules.add(module);
                            }
                        } else {
                            defaultFeedModules.add(module);
                        }
                    } else if (module.getType().equals("FeedGroup")) {
                        groupFeedModules.add(module);
                    } else if (module.getType().equals("Forum")) {
                        forumModules.add(module);
                    } else {
                        otherModules.add(module);
                    }
                }

                // set status label for group module items
                for (Module groupModule : groupFeedModules) {
                    ModuleData moduleData = new Gson().fromJson(groupModule.getJsonData(), ModuleData.class);

                    long count = app.feedService.countQuery(moduleData.query);
                    // A group label is only set when its count is above 0. A zero count leaves any
                    // label the module already had.
                    if (count > 0) {
                        groupModule.setStatusLabel(String.valueOf(count));
                    }
                }

                modules = new ArrayList<Module>();

                // build module list by substituting other modules into information hierarchy
                for (Module module : otherModules) {
                    if (module.getType().equals("Placeholder")) {
                        // The placeholder whose guid equals ExploreFeedModuleGuid is replaced in
                        // place by all groups, then unread feeds (only when sorted), then default
                        // feeds. Each takes on the placeholder's group name. The lists are cleared
                        // afterwards so the prepend step below skips them.
                        if (app.metadata.MetadataSetting.ExploreFeedModuleGuid != null && module.getGuid().equals(app.metadata.MetadataSetting.ExploreFeedModuleGuid)) {
                            // groups first
                            for (Module groupModule : groupFeedModules) {
                                groupModule.setGroupName(module.getGroupName());
                                modules.add(groupModule);
                            }
                            groupFeedModules.clear();

                            // unread feeds next
                            if (isSorted) {
                                for (Module unreadFeedModule : unreadFeedModules) {
                                    unreadFeedModule.setGroupName(module.getGroupName());
                                    modules.add(unreadFeedModule);
                                }

                                // default feeds next
                                for (Module defaultFeedModule : defaultFeedModules) {
                                    defaultFeedModule.setGroupName(module.getGroupName());
                                    modules.add(defaultFeedModule);
                                }
                            } else {
                                // default feeds next
                                for (Module defaultFeedModule : defaultFeedModules) {
                                    defaultFeedModule.setGroupName(module.getGroupName());
                                    modules.add(defaultFeedModule);
                                }
                            }

                            defaultFeedModules.clear();
                            unreadFeedModules.clear();
                        }

                        // The forum placeholder is handled the same way. A single placeholder can
                        // match both guids, in which case the feed modules come before the forums.
                        if (app.metadata.MetadataSetting.ExploreForumModuleGuid != null && module.getGuid().equals(app.metadata.MetadataSetting.ExploreForumModuleGuid)) {
                            for (Module forumModule : forumModules) {
                                forumModule.setGroupName(module.getGroupName());
                                modules.add(forumModule);
                            }
                            forumModules.clear();
                        }
                    } else {
                        // ignore user defined
                        if (!module.getIsCreatedByUser()) {
                            modules.add(module);
                        }
                    }
                }

                // add special modules on already populated main list, if any
                if (groupFeedModules.size() > 0) {
                    // Leftover lists are each inserted at index 0, so whichever is inserted last
                    // ends up first. With no matching placeholder, the list starts with forums,
                    // then unread feeds, then default feeds, then groups, then the other modules.
                    // Each list is cleared after it is used, so no module is added twice.
                    modules.addAll(0, groupFeedModules);
                    groupFeedModules.clear();
                }

                if (isSorted) {
                    if (defaultFeedModules.size() > 0) {
                        modules.addAll(0, defaultFeedModules);
                        defaultFeedModules.clear();
                    }

                    if (unreadFeedModules.size() > 0) {
                        modules.addAll(0, unreadFeedModules);
                        unreadFeedModules.clear();
                    }
                } else {
                    if (defaultFeedModules.size() > 0) {
                        modules.addAll(0, defaultFeedModules);
                        defaultFeedModules.clear();
                    }
                }

                if (forumModules.size() > 0) {
                    modules.addAll(0, forumModules);
                    forumModules.clear();
                }

                // finally sort sticky items at the top
                for (Module module : modules) {
                    if (module.getIsStickyOnTop()) {
                        stickyModules.add(module);
                    } else {
                        nonStickyModules.add(module);
                    }
                }

                // now rebuild final list
                modules.clear();
                modules.addAll(stickyModules);
                modules.addAll(nonStickyModules);

                newItems = new ArrayList<HomeItem>();
                // This is the first row: full width, with no type and module id -1. A null type
                // means showItemMenu opens no menu for it, and full width means the search filter
                // always keeps it.
                newItems.add(new HomeItem("", null, null, -1L, null, true, null, false, null, false));

                dataReady = false;

                if (!dataReady) {
                    if (modules != null && modules.size() > 0) {
                        HomeItem prevItem = null;

                        for (int i = 0; i < modules.size(); ++i) {
                            Module module = modules.get(i);

                            // These module types never become home rows.
                            if (module.getType().equals("GroupDivider") ||
                                    module.getType().equals("Settings") ||
                                    module.getType().equals("Downloads") ||
                                    module.getType().equals("Themes") || module.getType().equals("Sync") ||
                                    module.getType().equals("Home")) {
                                continue;
                            }

                            // in top navigation mode, only show modules that are visible on the
                            // home launcher (special module types excepted)
                            if (app.metadata.MetadataSetting.NavigationMode.equals("T") &&
                                    (!module.getType().equals("Settings") && !module.getType().equals("Downloads") &&
                                            !module.getType().equals("Sync") && !module.getType().equals("Themes")) &&
                                    (!module.getType().equals("Explore")) &&
                                    (!module.getType().equals("GroupDivider")) &&
                                    (!module.getType().equals("Placeholder")) &&
                                    (!module.getType().equals("Home")))
                                if (!module.getIsHomeLauncherVisible()) {
                                    continue;
                                }

                            if (module.getType().equals("Divider")){
                                // A Divider becomes a full-width row with no type and no module
                                // id. It is not tracked as prevItem, so lastItem always marks a
                                // real module row.
                                newItems.add(new HomeItem("", null, null, null, null, true, null, false, null, false));
                            }else {

                                Feed feed = feedsById.get(module.getModuleId());

                                ArrayList<String> icons = app.getFeedImageUrls(module, feed, ImageSettings.ThumbSize.Small);

                                HomeItem item = new HomeItem(NameFormatter.formatName(app, module.getName()), module.getStatusLabel(), module.getType(), module.getModuleId(), module.getIcon(), false, module.getGuid(), module.getIsStickyOnTop(), icons, module.getIsCreatedByUser());
                                newItems.add(item);

                                prevItem = item;
                            }
                        }

                        // Only the last real module row is flagged. Divider rows and the edge rows
                        // are never flagged.
                        if (prevItem != null) {
                            prevItem.lastItem = true;
                        }
                    }

                    dataReady = true;
                }

                // This is the last row: full width, with module id -2. It is appended even when
                // there are no modules, so the list always has at least the two edge rows.
                newItems.add(new HomeItem("", null, null, -2L, null, true, null, false, null, false));
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            return null;
        }

        @Override
        public void onPostExecute(final Void ret) {
            super.onPostExecute(ret);

            try {

                // check if fragment is still added to activity
                // (needed in case user left while background task is running)
                if (!isAdded()) return;

                resetRefreshAndStop();

                items = this.newItems;

                rebuildAdapter(false);

                if (adapter != null) {
                    adapter.updateItems(newItems);
                }

                updateTitle();

                loadTask = null;

            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            // move progress below the toolbar
            int progressBarStartMargin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin);
            int progressBarEndMargin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin);
            int toolbarHeight = getToolbarHeight();
            // Both progress offsets are pushed down by the toolbar height so the spinner appears
            // below the toolbar.
            swipeRefresh.setProgressViewOffset(false, progressBarStartMargin + toolbarHeight, progressBarEndMargin + toolbarHeight);
        }
    }


    public final void startSync() {
        this.app.syncManager.sync(null, true);
    }

    @Override
    public boolean onClose() {
        return false;
    }

}
