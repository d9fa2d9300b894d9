/*
 * Loads a forum module's statistics totals and shows them as rows in a list card, or an empty view
 * when there are none. onCreate stores the application context, and onActivityCreated then reads
 * the module id argument, looks up the module, hides both result views and starts a
 * LoadStatisticsTask. The task fetches the totals on a background thread, then builds one
 * label/value row per non-null total and installs or replaces a StatisticsCard. The refresh menu
 * item and activity results with request code 111 start further loads. A progress bar is shown
 * before each load and faded out after it.
 */
package app.forum.topic;

import android.content.Context;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.appyet.context.ApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.smart.iptv.premium.muclwpcazddxczxw.R;

import app.core.api.ForumService.ServiceResult;
import app.helper.BackgroundTask;
import app.helper.MenuIconHelper;
import app.core.data.StatisticRow;
import app.core.data.model.ForumModule;
import app.core.data.forum.ModuleStatisticsTotals;
import app.core.util.ColorUtils;
import app.core.util.ErrorLogger;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends Fragment {

    /**
     * Cast from the activity's application context. It supplies forumService and themeManager to
     * this fragment and to every nested card class, so it must be set before any of them run.
     */
    public ApplicationContext appContext;
    /**
     * Read from the "ARG_MODULE_ID" argument. Bundle.getLong yields 0 when that key is absent.
     */
    public long moduleId;
    /**
     * Looked up once per onActivityCreated. The task reads its forumInfo on the background thread
     * to decide whether the forum must be loaded first.
     */
    public ForumModule moduleData;

    /**
     * Holds the most recently started load. The refresh handler checks its status to avoid
     * starting a second load while one is pending or running.
     */
    public LoadStatisticsTask statsTask;
    public CardViewNative statsCard;
    public TextView emptyView;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must be non-null here, or this line throws before any view is touched.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        moduleData = appContext.forumService.getModule(moduleId);

        // Both views are found through the activity, not this fragment's view. They start hidden
        // so that only the task's result decides which one appears.
        statsCard = getActivity().findViewById(R.id.card_statistics_stats);
        statsCard.setVisibility(View.GONE);

        emptyView = getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        // load statistics
        statsTask = new LoadStatisticsTask();
        statsTask.execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code triggers a reload; the result code and returned data are ignored.
        // Unlike refresh, this path starts a new task even if one is still running.
        if (requestCode == 111) {
            statsTask = new LoadStatisticsTask();
            statsTask.execute();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the refresh item does not
        // appear.
        setHasOptionsMenu(true);

        // This must be set before onCreateView and onActivityCreated, which both read the theme
        // and forum service through it.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        // Set Action Menu Icon Color
        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

            // The tint follows the contrast colour of the action bar background. When white gives
            // contrast, the icon is tinted white; otherwise it is tinted grey600. Both branches
            // use the same drawable.
            if (ColorUtils.getContrastColor(appContext.themeManager.getTheme().ActionBarBgColor) == Color.WHITE) {
                refreshItem.setIcon(R.drawable.refresh);
                MenuIconHelper.tint(appContext, refreshItem, R.color.white);
            } else {
                refreshItem.setIcon(R.drawable.refresh);
                MenuIconHelper.tint(appContext, refreshItem, R.color.grey600);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The theme decides between the dark and light layouts. They are inflated with a null
        // parent, so the container's layout params are not applied to the root.
        if (appContext.themeManager.isDarkTheme()) {
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A new load starts only when none exists or the last one has FINISHED. Taps
                // during a pending or running load do nothing.
                if (statsTask == null || statsTask.getStatus() == BackgroundTask.TaskStatus.FINISHED) {
                    statsTask = new LoadStatisticsTask();
                    statsTask.execute();
                }
                break;
            default:
                break;
        }

        // The item is not reported as consumed here; the base class's result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the options menu is made visible again after the fragment
        // returns to the foreground.
        setMenuVisibility(true);
    }


    public final void showProgress() {
        try {
            // getView() is null before onCreateView or after the view is destroyed. The resulting
            // exception is caught and logged.
            ProgressBar progress = getView().findViewById(R.id.progress);

            progress.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void fadeOutProgress() {
        try {
            if (getView() != null) {
                ProgressBar progress = getView().findViewById(R.id.progress);

                // The bar stays visible while the fade runs. ProgressFadeListener sets it to GONE
                // only when the animation ends.
                Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                fadeOut.setAnimationListener(new ProgressFadeListener(progress));

                progress.startAnimation(fadeOut);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Keeps a reference to the bar being faded so that onAnimationEnd can hide it; the start and
     * repeat callbacks do nothing.
     */
    public class ProgressFadeListener implements Animation.AnimationListener {
        public ProgressBar progressBar;

        public ProgressFadeListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The task takes no parameters and reports no progress. Its result is the service response, or
     * null when an exception occurred in the background.
     */
    public class LoadStatisticsTask extends BackgroundTask<Void, Void, ServiceResult<ModuleStatisticsTotals>> {
        @Override
        public void onPreExecute() {
            showProgress();
        }

        @Override
        public ServiceResult<ModuleStatisticsTotals> doInBackground(Void... params) {
            try {
                // Module data is fetched only while its forum info is still null. After that the
                // totals are read by id alone.
                if (moduleData.forumInfo == null) {
                    appContext.forumService.loadForum(moduleId);
                }

                // Any exception from loading the forum or the totals is logged and turned into
                // null, which onPostExecute handles the same way as a failed response.
                return appContext.forumService.getStatisticsTotals(moduleId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return null;
            }
        }

        @Override
        public void onProgressUpdate(Void... progress) {
        }

        @Override
        public void onPostExecute(ServiceResult<ModuleStatisticsTotals> result) {
            // check if fragment or activity has been detached
            if (!isAdded()) return;

            // A null result, an unsuccessful one, or one without data shows the empty view. A
            // toast is added only when the message is non-empty.
            if (result == null || !result.success || result.data == null) {
                statsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                if (result != null && result.message != null && result.message.length() > 0) {
                    Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
                }
            } else {
                // DecimalFormat uses the default locale's grouping, so 12345 becomes "12,345" in
                // an English locale. Rows are appended in a fixed order: threads, posts, members,
                // active members, online, guests.
                DecimalFormat f = new DecimalFormat();
                List<StatisticRow> statRows = new ArrayList<StatisticRow>();

                // Each null total is skipped rather than shown as zero. For example, if only
                // totalPosts and totalOnline are set, the card shows just those two rows.
                if (result.data.totalThreads != null) {
                    StatisticRow statRow = new StatisticRow();
                    statRow.label = getString(R.string.total_threads);
                    statRow.value = f.format(result.data.totalThreads);
                    statRows.add(statRow);
                }

                if (result.data.totalPosts != null) {
                    StatisticRow statRow = new StatisticRow();
                    statRow.label = getString(R.string.total_posts);
                    statRow.value = f.format(result.data.totalPosts);
                    statRows.add(statRow);
                }

                if (result.data.totalMembers != null) {
                    StatisticRow statRow = new StatisticRow();
                    statRow.label = getString(R.string.total_members);
                    statRow.value = f.format(result.data.totalMembers);
                    statRows.add(statRow);
                }

                if (result.data.activeMembers != null) {
                    StatisticRow statRow = new StatisticRow();
                    statRow.label = getString(R.string.active_members);
                    statRow.value = f.format(result.data.activeMembers);
                    statRows.add(statRow);
                }

                if (result.data.totalOnline != null) {
                    StatisticRow statRow = new StatisticRow();
                    statRow.label = getString(R.string.total_online);
                    statRow.value = f.format(result.data.totalOnline);
                    statRows.add(statRow);
                }

                if (result.data.guestOnline != null) {
                    StatisticRow statRow = new StatisticRow();
                    statRow.label = getString(R.string.guest_online);
                    statRow.value = f.format(result.data.guestOnline);
                    statRows.add(statRow);
                }

                // If all six totals are null, the empty view is shown as on failure, but no toast
                // appears.
                if (statRows.size() > 0) {
                    // display stats data
                    StatisticsCard statsListCard = new StatisticsCard(appContext);
                    statsListCard.setStatRows(statRows);
                    // The first successful load attaches the card; later loads replace it so that
                    // refreshes do not stack cards.
                    if (statsCard.getCard() == null) {
                        statsCard.setCard(statsListCard);
                    } else {
                        statsCard.replaceCard(statsListCard);
                    }
                    statsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            }

            // Runs for success, failure and empty results alike, so the spinner always goes away
            // once the fragment is still added.
            fadeOutProgress();
        }
    }


    /**
     * Row data must be supplied through setStatRows, which assigns statRows and then builds the
     * card. initChildren iterates statRows, so it must not be null when the card is built.
     */
    public class StatisticsCard extends CardWithList {
        public List<StatisticRow> statRows;
        public List<ListObject> rows;

        public StatisticsCard(Context context) {
            super(context);
        }

        @Override
        public CardHeader initCardHeader() {
            HeaderCard headerCard = new HeaderCard(getContext());
            headerCard.setTitle(getString(R.string.statistics));

            return headerCard;
        }


        public class HeaderCard extends CardHeader {
            public String iconUrl;

            public HeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public void setupInnerViewElements(ViewGroup parent, View convertView) {
                // A missing convertView leaves the header unstyled.
                if (convertView == null)
                    return;

                // icon
                SimpleDraweeView iconImageView = convertView != null ? convertView.findViewById(R.id.card_header_ico) : null;
                // The iconUrl field is parsed as an image URI for the header icon. A null or empty
                // iconUrl hides the icon, and load errors are only logged.
                if (iconImageView != null) {
                    if (TextUtils.isEmpty(iconUrl)) {
                        iconImageView.setVisibility(View.GONE);
                    } else {
                        try {
                            iconImageView.setController(Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
                                    .setAutoPlayAnimations(false)
                                    .setOldController(iconImageView.getController()).build());
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                }

                // title
                TextView headerTitle = convertView.findViewById(R.id.card_header_title);
                if (headerTitle != null) {
                    headerTitle.setText(mTitle);

                    // The title colour follows the same dark/light theme test used for the
                    // fragment and row layouts.
                    if (appContext.themeManager.isDarkTheme()) {
                        headerTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    } else {
                        headerTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }

        @Override
        public int getChildLayoutId() {
            // The row layout matches the theme chosen in onCreateView, so text colours stay
            // consistent with the card's background.
            if (appContext.themeManager.isDarkTheme())
                return R.layout.forum_statistics_cardwithlist_item_dark;
            else
                return R.layout.forum_statistics_cardwithlist_item_light;
        }

        @Override
        public List<ListObject> initChildren() {
            // The list is rebuilt on each call, and every row gets the same outline icon
            // regardless of which total it shows.
            rows = new ArrayList<ListObject>();

            for (StatisticRow row : statRows) {
                StatRowItem statRowItem = new StatRowItem(this);
                statRowItem.label = row.label;
                statRowItem.value = row.value;
                statRowItem.iconRes = R.drawable.label_variant_outline;

                rows.add(statRowItem);
            }

            return rows;
        }

        @Override
        public void initCard() {

        }

        @Override
        public View setupChildView(int position, ListObject row, View view, ViewGroup parent) {
            TextView label = view.findViewById(R.id.row_label);
            TextView value = view.findViewById(R.id.row_value);
            ImageView icon = view.findViewById(R.id.icon);

            StatRowItem statRow = (StatRowItem) row;
            label.setText(statRow.label);
            // Values longer than 20 characters are cut to their first 19 characters plus "...". A
            // 25-character value therefore displays as 22 characters, while a 20-character value
            // is shown whole.
            if (statRow.value.length() > 20) {
                value.setText(statRow.value.substring(0, 19) + "...");
            } else {
                value.setText(statRow.value);
            }
            icon.setImageResource(statRow.iconRes);
            // The icon is tinted to the value's text colour, which comes from the themed row
            // layout.
            icon.setColorFilter(value.getCurrentTextColor());

            return view;
        }

        public class StatRowItem extends DefaultListObject {
            public String label;
            public String value;
            public int iconRes;

            public StatRowItem(Card parentCard) {
                super(parentCard);
                // The click handler is attached at construction, so every row shows its full,
                // untruncated value in a long toast when tapped.
                attachClickAction();
            }

            public final void attachClickAction() {
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view, int position, ListObject object) {
                        StatRowItem item = (StatRowItem) object;
                        Toast.makeText(appContext, item.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        public void setStatRows(List<StatisticRow> statRows) {
            this.statRows = statRows;
            // init() runs the list card's setup, which builds the header and children through the
            // overrides above. statRows is therefore assigned before it.
            init();
        }
    }
}
