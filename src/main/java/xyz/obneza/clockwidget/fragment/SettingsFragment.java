/*
 * Hosts one settings page per widget in a ViewPager. On each resume it reads the widget ids from
 * ClockProvider and rebuilds the pager only when the ids changed. It shows the no_widgets view
 * when there are none. If the activity intent carries a widget id, it turns to that widget's page,
 * and does so only once.
 */
package xyz.obneza.clockwidget.fragment;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

import xyz.obneza.clockwidget.ClockProvider;
import xyz.obneza.clockwidget.MainActivity;
import xyz.obneza.clockwidget.R;
import xyz.obneza.clockwidget.system.ParallaxPagerTransformer;
import xyz.obneza.commons.TabStackHelper;

public final class SettingsFragment extends Fragment implements TabStackHelper.TabFragmentListener {
    @BindView(R.id.toolbar) Toolbar m_toolbar;
    @BindView(R.id.view_pager) ViewPager m_viewPager;

    /**
     * Null until the first onResume; the adapter reads it both for the page count and for each
     * page's arguments.
     */
    private int[] widgetIds;

    @Deprecated
    public SettingsFragment() { }

    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    private class PageAdapter extends FragmentStatePagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets the full id array plus its own position, so it can pick its widget
            // and draw the page indicators.
            return SettingsPageFragment.newInstance(widgetIds, position);
        }

        @Override
        public int getCount() {
            return widgetIds == null ? 0 : widgetIds.length;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        MainActivity.actionBarOfFragment(this).setToolbarTitle(m_toolbar, R.string.app_name);

        ParallaxPagerTransformer transformer = new ParallaxPagerTransformer(R.id.preview_background);
        m_viewPager.setPageTransformer(false, transformer);
    }

    @Override
    public void onTabHidden() {

    }

    @Override
    public void onTabReselected() {

    }

    @Override
    public void onResume() {
        super.onResume();

        int[] ids = ClockProvider.getWidgetIds(getContext());
        // Equal arrays count as unchanged, so returning to this screen keeps the current page
        // unless widgets were added or removed. On the first resume widgetIds is null, so a new
        // adapter is set unless ids is null too.
        if (!Arrays.equals(widgetIds, ids)) {
            widgetIds = ids;
            PageAdapter pageAdapter = new PageAdapter(getChildFragmentManager());
            m_viewPager.setAdapter(pageAdapter);
        }

        if (getView() != null) {
            ButterKnife.findById(getView(), R.id.no_widgets).setVisibility(
                    widgetIds.length == 0 ? View.VISIBLE : View.GONE
            );
        }

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // -1 stands for no id in the intent. indexOf also returns -1 when the id is not among
            // the widgets, and then the page is left as it is.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                int position = ArrayUtils.indexOf(widgetIds, appWidgetId);
                if (position != -1) {
                    m_viewPager.setCurrentItem(position);
                }

                // 一度だけ適用されるようにextraを消す
                getActivity().getIntent().removeExtra(AppWidgetManager.EXTRA_APPWIDGET_ID);
            }
        }
    }
}
