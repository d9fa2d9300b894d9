package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.appyet.view.observablescrollview.ScrollState;
import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;
import com.just.agentweb.filechooser.R;

import app.core.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Download screen with one tab per source: a "Local" tab always, preceded by an "Exo" tab only
 * when the metadata allows podcast downloads.
 */
public class DownloadTabsFragment extends Fragment implements ObservableScrollViewCallbacks {
    public ApplicationContext appContext;
    public TabLayout tabLayout;
    public RtlViewPager pager;
    public MainActivity activity;
    public Long moduleId;
    public List<String> tabTitles;
    public List<String> tabKeys;
    public TabPagerAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setHeaderVisibility(View.VISIBLE);
        activity.setFooterVisibility(View.GONE);
        activity.resetActionBar();

        // Actionbar Color
        SpannableString s = new SpannableString(getResources().getString(R.string.download));
        // The title colour is contrasted against the theme's action bar background, so the text
        // stays readable on light and dark bars.
        s.setSpan(new ForegroundColorSpan(ColorUtils.getForegroundColor(Color.parseColor(appContext.themeManager.getTheme().ActionBarBgColor))), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        androidx.appcompat.app.ActionBar ab = activity.getSupportActionBar();
        ab.setTitle(s);

        // The arrow drawable follows the bar's contrast colour and the layout direction
        if (ColorUtils.getContrastColor(appContext.themeManager.getTheme().ActionBarBgColor) == Color.WHITE) {
            // RTL layout direction needs API 17. In RTL the back arrow points right, so it still
            // faces the start edge.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && appContext.isRtl()) {
                ab.setHomeAsUpIndicator(com.smart.iptv.premium.muclwpcazddxczxw.R.drawable.arrow_right_light);
            } else {
                ab.setHomeAsUpIndicator(com.smart.iptv.premium.muclwpcazddxczxw.R.drawable.arrow_left_light);
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && appContext.isRtl()) {
                ab.setHomeAsUpIndicator(com.smart.iptv.premium.muclwpcazddxczxw.R.drawable.arrow_right_dark);
            } else {
                ab.setHomeAsUpIndicator(com.smart.iptv.premium.muclwpcazddxczxw.R.drawable.arrow_left_dark);
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        activity = (MainActivity) getActivity();
        // Arguments must be set before onCreate. A missing "ModuleId" key reads as 0.
        moduleId =  getArguments().getLong("ModuleId");
        appContext.analytics.trackScreen("Download");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.smart.iptv.premium.muclwpcazddxczxw.R.layout.viewpager, null);
    }


    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Only UP and DOWN change visibility. Any other state leaves the toolbar and player bar as
        // they are.
        if (scrollState == ScrollState.UP) {
            activity.hideToolbar(null);
            appContext.playerBar.hide();
        } else if (scrollState == ScrollState.DOWN) {
            activity.showToolbar(null);
            appContext.playerBar.show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // This is reapplied on every resume, not only at creation, so returning here restores this
        // screen's header and footer.
        setMenuVisibility(true);
        activity.setFooterVisibility(View.GONE);
        activity.setHeaderVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tab layout belongs to the activity's layout, not this fragment's view, so it is
        // looked up through the activity.
        tabLayout = getActivity().findViewById(com.smart.iptv.premium.muclwpcazddxczxw.R.id.home_tab_pager_tab);
        tabTitles = new ArrayList<>();
        tabKeys = new ArrayList<>();

        // tabTitles and tabKeys are parallel lists, so each index must hold a matching title and
        // key. The adapter takes titles from one list and picks fragments from the other.
        if (appContext.metadata.MetadataSetting.IsAllowPodcastDownload) {
            tabTitles.add(getString(com.smart.iptv.premium.muclwpcazddxczxw.R.string.podcasts));
            tabKeys.add("Exo");
            activity.setExtraViewVisibility(View.GONE);
        }

        tabTitles.add(getString(com.smart.iptv.premium.muclwpcazddxczxw.R.string.local));
        tabKeys.add("Local");

        pager = view.findViewById(com.smart.iptv.premium.muclwpcazddxczxw.R.id.pager);

        // The limit of 5 is above the at most two tabs, so every page stays alive once it is
        // created.
        pager.setOffscreenPageLimit(5);
        adapter = new TabPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        pager.setPageTransformer(true, new TabPageTransformer());
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The listener can outlive the attachment, so a null or foreign activity is
                // skipped. Selecting a page restores the toolbar and player bar and rebuilds the
                // menu.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    MainActivity mainactivity = (MainActivity) getActivity();
                    mainactivity.showToolbar(null);
                    appContext.playerBar.show();
                    mainactivity.supportInvalidateOptionsMenu();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 4 dp converted to pixels, e.g. density 2.0 gives 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // This must run after setAdapter, because the tab layout builds its tabs from the
        // adapter's count and page titles.
        tabLayout.setupWithViewPager(pager);
    }


    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Any key other than "Local" gets the item list in download mode.
            if (tabKeys.get(position).equals("Local")) {
                //local
                LocalDownloadsFragment fragment = new LocalDownloadsFragment();
                fragment.setRetainInstance(true);
                return fragment;
            } else {
                ItemListFragment fragment = new ItemListFragment();
                Bundle args = new Bundle();

                args.putString("DisplayType", "Download");
                args.putLong("ModuleId", moduleId);
                args.putBoolean("HideTabStrip", false);
                fragment.setArguments(args);
                fragment.setRetainInstance(true);

                return fragment;
            }
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
