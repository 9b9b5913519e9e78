/*
 * Shows the settings for one widget, picked by index from the id array in its arguments, with a
 * rendered preview of its clock above the preference list. onCreate fetches that widget's engine
 * from EngineManager. onViewCreated adds the preview, draws page indicators and hands the engine,
 * widget id and this fragment to every BasePreference. Each preference change redraws the preview
 * and registers the engine with ClockProvider for that widget. Tapping the preview background
 * switches between two backgrounds with a fade.
 */
package xyz.obneza.clockwidget.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat;

import xyz.obneza.clockwidget.ClockEngine;
import xyz.obneza.clockwidget.ClockProvider;
import xyz.obneza.clockwidget.R;
import xyz.obneza.clockwidget.manager.EngineManager;
import xyz.obneza.clockwidget.preference.BasePreference;
import xyz.obneza.commons.annotation.CalledByReflection;
import xyz.obneza.commons.utils.ImageViewUtils;
import xyz.obneza.commons.utils.ListenerUtils;

public final class SettingsPageFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    private int[] widgetIds;
    private int index;

    private ClockEngine engine;

    private ImageView previewView;
    private ImageView backgroundView;

    /**
     * Which of the two preview backgrounds is shown, 0 or 1.
     */
    private int previewVariant = 0;

    @Deprecated
    public SettingsPageFragment() { }

    /**
     * Arguments are the only way in: onCreate throws without them, and they survive the fragment
     * being recreated.
     */
    public static Fragment newInstance(int[] widgetIds, int index) {
        Fragment fragment = new SettingsPageFragment();
        Bundle args = new Bundle();
        args.putIntArray("KEY_APP_WIDGET_IDS", widgetIds);
        args.putInt("KEY_INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The old image is recycled before a new bitmap is rendered at 0.7 scale. With a null engine
     * the preview keeps what it had.
     */
    private void updatePreview() {
        if (engine != null) {
            ImageViewUtils.recycleImageView(previewView);

            Bitmap bitmap = engine.renderBitmap(getContext(), 0.7f);
            previewView.setImageBitmap(bitmap);
        }
    }

    /**
     * Walks groups depth first, so nested preferences are reached too. Groups themselves get no
     * listener, only their leaves, and each leaf reports its changes to this fragment.
     */
    private void bindPreferences(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); ++i) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                bindPreferences((PreferenceGroup) preference);
                continue;
            }

            if (preference instanceof BasePreference) {
                BasePreference entryPreference = (BasePreference) preference;
                entryPreference.setFragment(this);
                entryPreference.setAppWidgetId(widgetIds[index]);
                entryPreference.setEngine(engine);
            }
            preference.setOnPreferenceChangeListener(this);
        }
    }

    private void initPreferences() {
        bindPreferences((PreferenceGroup) getPreferenceScreen());
    }

    private void setupIndicators() {
        ViewGroup indicators = ButterKnife.findById(getView(), R.id.indicators);

        // One dot per widget, with the current page's dot marked; with a single widget the whole
        // row is hidden.
        if (widgetIds.length == 1) {
            indicators.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < widgetIds.length; ++i) {
                ImageView view = new ImageView(getContext());
                indicators.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (i != index) {
                    view.setImageResource(R.drawable.ic_indicator);
                } else {
                    view.setImageResource(R.drawable.ic_indicator_current);
                }
            }
        }
    }

    /**
     * True only for a MAIN intent that carries the launcher or leanback launcher category.
     */
    private boolean isLauncherIntent() {
        Intent intent = getActivity().getIntent();
        return Intent.ACTION_MAIN.equals(intent.getAction())
                && (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                || intent.hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null) {
            throw new IllegalArgumentException("You must create SettingsPageFragment via newInstance()");
        }

        widgetIds = getArguments().getIntArray("KEY_APP_WIDGET_IDS");
        index = getArguments().getInt("KEY_INDEX");
        // index must lie within widgetIds, or this line throws.
        int appWidgetId = widgetIds[index];
        engine = EngineManager.getInstance().getEngine(appWidgetId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup rootView = (ViewGroup) view;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The preview layout is inserted at position 0 so it sits above the preference list. This
        // local hides the previewView field, which is set from the root view below.
        ViewGroup previewView = (ViewGroup) inflater.inflate(R.layout.inc_preview, rootView, false);
        rootView.addView(previewView, 0);

        backgroundView = ButterKnife.findById(rootView, R.id.preview_background);
        // The click is wired by method name, so renaming onClickPreviewBackground breaks it.
        ListenerUtils.setOnClickMethod(backgroundView, this, "onClickPreviewBackground");

        this.previewView = ButterKnife.findById(rootView, R.id.preview);

        // updatePreview needs the previewView field set just above. The preferences are bound here
        // because the engine is already known from onCreate.
        updatePreview();
        setupIndicators();
        initPreferences();
    }

    /**
     * Redraws and re-registers on every change; returning true lets the preference keep the new
     * value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        updatePreview();
        ClockProvider.registerEngine(getContext(), widgetIds[index], engine);
        return true;
    }

    @Override
    public void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The preview's image is released through ImageViewUtils once the views are torn down.
        ImageViewUtils.recycleImageView(previewView);
    }

    @CalledByReflection
    public void onClickPreviewBackground(View v) {
        // Toggles between 0 and 1: 0 becomes 1, and 1 becomes 2 % 2 = 0.
        previewVariant = ++previewVariant % 2;

        final Drawable current = backgroundView.getDrawable();

        RequestListener<Integer, GlideDrawable> requestListener = new RequestListener<Integer, GlideDrawable>() {
            @Override
            public boolean onException(
                    Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource
            ) {
                // false lets Glide handle a failed load in its usual way.
                return false;
            }

            @Override
            public boolean onResourceReady(
                    GlideDrawable resource,
                    Integer model, Target<GlideDrawable> target,
                    boolean isFromMemoryCache,
                    boolean isFirstResource) {
                // Returning true tells Glide the image was handled here: the old drawable fades
                // into the new one over 300 ms in a TransitionDrawable.
                ImageViewTarget<GlideDrawable> imageViewTarget = (ImageViewTarget<GlideDrawable>) target;
                if (current != null) {
                    TransitionDrawable drawable = new TransitionDrawable(new Drawable[] { current, resource });
                    drawable.startTransition(300);
                    imageViewTarget.setDrawable(drawable);
                }
                return true;
            }
        };

        int[] backgroundIds = {
                R.drawable.preview1_bg,
                R.drawable.preview2_bg,
        };

        // The current drawable is the placeholder, so the view does not flash empty while loading.
        Glide.with(this)
                .load(backgroundIds[previewVariant])
                .placeholder(current)
                .crossFade()
                .listener(requestListener)
                .into(backgroundView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The POSITION preference is hidden when the screen was opened from the launcher.
        findPreference("POSITION").setVisible(!isLauncherIntent());
    }
}
