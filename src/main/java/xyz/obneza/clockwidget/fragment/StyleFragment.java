/*
 * Lists the available clock styles in a two-column grid under a full-width header and applies the
 * one the user taps to the widget's engine. The header's progress and indexing views follow a
 * StyleManager load. onResume starts loading while the progress is visible, progress updates fill
 * in the indexing text, and a finished load adds the styles adapter to the merged adapter. Every
 * callback first checks that the fragment is still available before touching views.
 */
package xyz.obneza.clockwidget.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import xyz.obneza.clockwidget.MainActivity;
import xyz.obneza.clockwidget.R;
import xyz.obneza.clockwidget.adapter.StylesAdapter;
import xyz.obneza.clockwidget.data.Style;
import xyz.obneza.clockwidget.fragment.base.BaseFragment;
import xyz.obneza.clockwidget.manager.StyleManager;
import xyz.obneza.commons.MergeRecyclerAdapter;
import xyz.obneza.commons.StaticViewAdapter;
import xyz.obneza.commons.utils.FragmentUtils;

public final class StyleFragment extends BaseFragment {
    @BindView(R.id.list) RecyclerView m_listView;
    @BindView(R.id.toolbar) Toolbar m_toolbar;

    private GridLayoutManager layoutManager;
    private MergeRecyclerAdapter mergeAdapter;
    private List<Style> styles;

    /**
     * Static header views take the full row, i.e. both of the 2 spans. Every style item takes one
     * span, giving two styles per row.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int viewType = mergeAdapter.getItemViewType(position);
            if (StaticViewAdapter.isStaticViewType(viewType)) {
                return layoutManager.getSpanCount();
            } else {
                return 1;
            }
        }
    };

    /**
     * Reads the styles field, so it stays empty until a load has delivered a list.
     */
    private final StylesAdapter stylesAdapter = new StylesAdapter() {
        @Override
        public int getItemCount() {
            return styles == null ? 0 : styles.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolder(getActivity().getLayoutInflater(), parent, viewType);
        }

        // The chosen style is set on the engine and update() runs before the screen is left.
        @Override
        protected void onClickStyle(View v, Style style) {
            engine.setStyle(style);
            update();

            getActivity().onBackPressed();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindStyle(getActivity(), styles.get(position), holder);
        }
    };

    private void loadStyles() {
        // Looked up once here and kept by the callback for the progress text.
        final TextView indexView = (TextView) mergeAdapter.findStaticView(R.id.indexing);

        StyleManager.Callback callback = new StyleManager.Callback() {
            @Override
            public void onLoaded(List<Style> styles) {
                // On success the styles are stored and the styles adapter is added after the
                // header. Hiding the progress also stops onResume from loading again.
                if (!FragmentUtils.isUnavailable(StyleFragment.this)) {
                    StyleFragment.this.styles = styles;
                    setProgressVisible(false);
                    mergeAdapter.addAdapter(stylesAdapter);
                    mergeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(int current, int max) {
                if (!FragmentUtils.isUnavailable(StyleFragment.this)) {
                    // current and max fill the indexing string, e.g. 3 of 10 styles indexed so
                    // far.
                    String format = StyleFragment.this.getString(R.string.indexing, current, max);
                    indexView.setText(format);
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the progress is hidden and a toast is shown, so no styles appear and
                // the next resume does not retry.
                if (!FragmentUtils.isUnavailable(StyleFragment.this)) {
                    setProgressVisible(false);
                    mergeAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), R.string.error_has_occurred, Toast.LENGTH_SHORT).show();
                }
            }
        };
        StyleManager.getInstance().load(getContext(), callback);
    }

    /**
     * The progress view's visibility is what onResume checks to decide whether a load is still
     * owed.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            mergeAdapter.findStaticView(R.id.progress).setVisibility(View.VISIBLE);
        } else {
            mergeAdapter.findStaticView(R.id.progress).setVisibility(View.GONE);
        }
    }

    public static Fragment newInstance(int appWidgetId) {
        return withAppWidgetId(new StyleFragment(), appWidgetId);
    }

    @Deprecated
    public StyleFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        MainActivity.actionBarOfFragment(this).setToolbarTitle(m_toolbar, R.string.p_style);

        // spanSizeLookup reads both layoutManager and mergeAdapter, and both are set in this
        // method before any row is laid out.
        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        m_listView.setLayoutManager(layoutManager);

        mergeAdapter = new MergeRecyclerAdapter();
        // The header layout supplies the progress and indexing views that loadStyles and
        // setProgressVisible look up.
        mergeAdapter.inflateStaticView(getActivity().getLayoutInflater(), R.layout.item_style_header);
        m_listView.setAdapter(mergeAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress shows until a load ends, so the first load starts here, and a load that
        // onPause stopped starts again.
        if (mergeAdapter.findStaticView(R.id.progress).getVisibility() == View.VISIBLE) {
            loadStyles();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loading is stopped on pause and started again on resume. Callbacks that arrive later are
        // ignored by the availability check.
        StyleManager.getInstance().stop(getContext());
    }
}
