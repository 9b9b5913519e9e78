/*
 * Lets the user choose what a click does. A header with preset buttons (settings, alarm, do
 * nothing) sits above a three-column grid of actions that ClickActionManager loads asynchronously.
 * Both parts live in one MergeRecyclerAdapter: the header is a static view spanning the full
 * width, and the actions adapter is appended only once loading succeeds. Choosing a preset or an
 * action hands it to engine, calls update() and goes back with onBackPressed. A long press instead
 * launches the action's app.
 */
package xyz.obneza.clockwidget.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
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
import xyz.obneza.clockwidget.adapter.ClickActionsAdapter;
import xyz.obneza.clockwidget.data.ClickAction;
import xyz.obneza.clockwidget.fragment.base.BaseFragment;
import xyz.obneza.clockwidget.manager.ClickActionManager;
import xyz.obneza.clockwidget.system.IntentFactory;
import xyz.obneza.commons.DisplayManager;
import xyz.obneza.commons.MergeRecyclerAdapter;
import xyz.obneza.commons.StaticViewAdapter;
import xyz.obneza.commons.annotation.CalledByReflection;
import xyz.obneza.commons.utils.FragmentUtils;
import xyz.obneza.commons.utils.ListenerUtils;
import xyz.obneza.commons.utils.PackageUtils;

public final class ClickActionFragment extends BaseFragment {

    @Deprecated
    public ClickActionFragment() {
    }

    /**
     * Static views from the merged adapter take every column, so the header fills a whole row,
     * while each action takes one of the three columns. This lookup reads adapter and
     * layoutManager, which onViewCreated assigns before installing it.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return StaticViewAdapter.isStaticViewType(adapter.getItemViewType(position))
                    ? layoutManager.getSpanCount()
                    : 1;
        }
    };

    @BindView(R.id.list)
    RecyclerView m_listView;

    @BindView(R.id.toolbar)
    Toolbar m_toolbar;

    private GridLayoutManager layoutManager;
    private MergeRecyclerAdapter adapter;
    private List<ClickAction> actions;

    // region Spacing

    private void addSpacingDecoration() {
        // Gives the first column 8dp of left spacing and the third column 8dp of right spacing,
        // with no vertical spacing.
        final int spacing = DisplayManager.getInstance().dipToPixels(getContext(), 8);
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Layout position 0 gets no offsets, and every later position shifts down by one.
                // For example, position 1 gives i 0 and column 0 (left spacing), and position 6
                // gives i 5 and column 2 (right spacing). The modulus 3 must match the grid's span
                // count.
                int i = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() - 1;
                if (i < 0) {
                    outRect.set(0, 0, 0, 0);
                    return;
                }
                int column = i % 3;
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.left = column == 0 ? spacing : 0;
                outRect.right = column == 2 ? spacing : 0;
            }
        };
        m_listView.addItemDecoration(decoration);
    }

    // endregion

    private void loadActions() {
        // Looked up once before loading starts. Progress then fills it through the indexing
        // string, for example with 3 and 40 as the two counts.
        final TextView indexingView = (TextView) adapter.findStaticView(R.id.indexing);
        ClickActionManager.Callback callback = new ClickActionManager.Callback() {
            @Override
            public void onProgress(int progress, int max) {
                // Each callback skips all view work once FragmentUtils reports the fragment
                // unavailable, so results that arrive late do not touch views that are gone.
                if (!FragmentUtils.isUnavailable(ClickActionFragment.this)) {
                    String text = getString(R.string.indexing, progress, max);
                    indexingView.setText(text);
                }
            }

            // On failure the progress view is hidden and a toast is shown, but actionsAdapter is
            // never added, so only the header stays in the list.
            @Override
            public void onError(Exception e) {
                if (!FragmentUtils.isUnavailable(ClickActionFragment.this)) {
                    setProgressVisible(false);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), R.string.error_has_occurred, Toast.LENGTH_SHORT).show();
                }
            }

            // Stores the list before adding actionsAdapter, because that adapter reads actions for
            // its item count and its bindings. Adding it here is what makes the grid appear below
            // the header.
            @Override
            public void onLoaded(List<ClickAction> actions) {
                if (!FragmentUtils.isUnavailable(ClickActionFragment.this)) {
                    ClickActionFragment.this.actions = actions;
                    setProgressVisible(false);
                    adapter.addAdapter(actionsAdapter);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        ClickActionManager.getInstance()
                .load(getContext(), callback);
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            adapter.findStaticView(R.id.progress).setVisibility(View.VISIBLE);
        } else {
            adapter.findStaticView(R.id.progress).setVisibility(View.GONE);
        }
    }

    public static Fragment newInstance(int appWidgetId) {
        return withAppWidgetId(new ClickActionFragment(), appWidgetId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first: m_toolbar and m_listView stay null until ButterKnife fills them.
        ButterKnife.bind(this, view);

        MainActivity.actionBarOfFragment(this)
                .setToolbarTitle(m_toolbar, R.string.p_click_action);

        addSpacingDecoration();

        layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        m_listView.setLayoutManager(layoutManager);

        // The header is inflated into the merge adapter before loadActions runs, because
        // loadActions looks up the indexing and progress views among the adapter's static views.
        adapter = new MergeRecyclerAdapter();
        View headerView = adapter.inflateStaticView(getActivity().getLayoutInflater(), R.layout.item_click_action_header);
        m_listView.setAdapter(adapter);

        loadActions();

        // The alarm preset is hidden when IntentFactory returns no alarm intent for this context.
        if (IntentFactory.createAlarmIntent(getContext()) == null) {
            adapter.findStaticView(R.id.open_alarm).setVisibility(View.GONE);
        }

        // onClickPreset is found by name and called through reflection, so the compiler will not
        // catch a rename or a change to its View parameter; all three preset buttons depend on it.
        ListenerUtils.setOnClickMethod(headerView, R.id.open_settings, this, "onClickPreset");
        ListenerUtils.setOnClickMethod(headerView, R.id.open_alarm, this, "onClickPreset");
        ListenerUtils.setOnClickMethod(headerView, R.id.do_nothing, this, "onClickPreset");
    }

    @CalledByReflection
    @SuppressWarnings("unused")
    public void onClickPreset(View view) {
        // Each preset id maps to a type code: settings is 1, alarm is 2 and do nothing is 0. An
        // unmatched id sets no action but still calls update() and goes back.
        switch (view.getId()) {
            case R.id.open_settings:
                engine.setClickAction(new ClickAction(1));
                break;
            case R.id.open_alarm:
                engine.setClickAction(new ClickAction(2));
                break;
            case R.id.do_nothing:
                engine.setClickAction(new ClickAction(0));
                break;
        }
        update();
        getActivity().onBackPressed();
    }

    private final ClickActionsAdapter actionsAdapter = new ClickActionsAdapter() {

        @Override
        protected void onClickAction(View view, ClickAction action) {
            // Uses the same finish path as a preset: hand the action to engine, call update(),
            // then leave the screen.
            engine.setClickAction(action);
            update();
            ClickActionFragment.this.getActivity().onBackPressed();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ClickAction action = actions.get(position);
            bindAction(ClickActionFragment.this.getActivity(), action, holder);
        }

        @Override
        public int getItemCount() {
            // Returns 0 while actions is still null, that is, before onLoaded has run.
            return actions == null ? 0 : actions.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createActionViewHolder(parent, viewType);
        }

        // Launches the app that owns the action's component instead of selecting the action.
        // Returning true consumes the long press.
        @Override
        protected boolean onLongClickAction(View view, ClickAction action) {
            Intent intent = PackageUtils.getLaunchIntent(action.getComponent().getPackageName());
            startActivity(intent);
            return true;
        }

        public ViewHolder createActionViewHolder(ViewGroup parent, int viewType) {
            return createViewHolder(ClickActionFragment.this.getActivity().getLayoutInflater(), parent, viewType);
        }
    };
}
