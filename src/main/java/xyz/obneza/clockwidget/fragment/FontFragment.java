/*
 * Lets the user pick a font. A static header sits above a two-column grid of fonts that
 * FontManager loads asynchronously, and the header shows progress counts until the list arrives.
 * The fonts adapter joins the MergeRecyclerAdapter only when loading succeeds. Choosing a font
 * passes it to engine, calls update() and navigates back. Destroying the fragment cancels any load
 * still running.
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
import xyz.obneza.clockwidget.adapter.FontsAdapter;
import xyz.obneza.clockwidget.data.Font;
import xyz.obneza.clockwidget.fragment.base.BaseFragment;
import xyz.obneza.clockwidget.manager.FontManager;
import xyz.obneza.commons.MergeRecyclerAdapter;
import xyz.obneza.commons.StaticViewAdapter;
import xyz.obneza.commons.utils.FragmentUtils;

public final class FontFragment extends BaseFragment {

    @Deprecated
    public FontFragment() {
    }

    /**
     * Static header views span both columns, while each font uses one. adapter and layoutManager
     * are assigned in onViewCreated before this lookup is installed.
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
    private List<Font> fonts;

    private void loadFonts() {
        // Looked up once before loading, so progress updates can write straight to it through the
        // indexing string.
        final TextView indexingView = (TextView) adapter.findStaticView(R.id.indexing);
        FontManager.Callback callback = new FontManager.Callback() {
            @Override
            public void onProgress(int progress, int max) {
                // Every callback skips its view work once FragmentUtils reports the fragment
                // unavailable.
                if (!FragmentUtils.isUnavailable(FontFragment.this)) {
                    String text = getString(R.string.indexing, progress, max);
                    indexingView.setText(text);
                }
            }

            // Errors hide the progress view and show a toast; fontsAdapter is not added, so only
            // the header is left.
            @Override
            public void onError(Exception e) {
                if (!FragmentUtils.isUnavailable(FontFragment.this)) {
                    setProgressVisible(false);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), R.string.error_has_occurred, Toast.LENGTH_SHORT).show();
                }
            }

            // fonts must be stored before fontsAdapter joins the merge adapter, since its item
            // count and bindings read that field.
            @Override
            public void onLoaded(List<Font> fonts) {
                if (!FragmentUtils.isUnavailable(FontFragment.this)) {
                    FontFragment.this.fonts = fonts;
                    setProgressVisible(false);
                    adapter.addAdapter(fontsAdapter);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        FontManager.getInstance()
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
        return withAppWidgetId(new FontFragment(), appWidgetId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the toolbar and list are used, because it fills m_toolbar and
        // m_listView.
        ButterKnife.bind(this, view);

        MainActivity.actionBarOfFragment(this)
                .setToolbarTitle(m_toolbar, R.string.p_font);

        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        m_listView.setLayoutManager(layoutManager);

        adapter = new MergeRecyclerAdapter();
        // The header is inflated before loadFonts runs, because loadFonts finds the indexing and
        // progress views among the adapter's static views.
        adapter.inflateStaticView(getActivity().getLayoutInflater(), R.layout.item_font_header);
        m_listView.setAdapter(adapter);

        loadFonts();
    }

    /**
     * Cancels FontManager's current load; the callbacks also check whether the fragment is still
     * available before touching views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FontManager.getInstance()
                .cancel();
    }

    private final FontsAdapter fontsAdapter = new FontsAdapter() {

        @Override
        protected void onClickFont(View view, Font font) {
            engine.setFont(font);
            update();
            FontFragment.this.getActivity().onBackPressed();
        }

        @Override
        public void onBindViewHolder(FontsAdapter.ViewHolder holder, int position) {
            final Font font = fonts.get(position);
            bindFont(FontFragment.this.getActivity(), font, holder);
        }

        @Override
        public int getItemCount() {
            // Stays at zero until onLoaded sets fonts.
            return fonts == null ? 0 : fonts.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFontViewHolder(parent, viewType);
        }

        public FontsAdapter.ViewHolder createFontViewHolder(ViewGroup parent, int viewType) {
            return createViewHolder(FontFragment.this.getActivity().getLayoutInflater(), parent, viewType);
        }
    };
}
