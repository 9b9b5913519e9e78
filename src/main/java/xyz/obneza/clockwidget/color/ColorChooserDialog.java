/*
 * Shows a dialog with a grid of fixed palette swatches and tracks the one tapped last. The
 * constructor builds the dialog and adds one view per palette color to its grid. Each view is
 * tagged with its color int and wired by name to onClickColor. updateSelection then shows a check
 * mark only on the swatch whose tag equals selectedColor. selectedColor changes on every tap,
 * whether or not the dialog is later confirmed.
 */
package xyz.obneza.clockwidget.color;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import xyz.obneza.color.R;
import xyz.obneza.commons.annotation.CalledByReflection;
import xyz.obneza.commons.utils.ColorUtils;
import xyz.obneza.commons.utils.ListenerUtils;
import xyz.obneza.commons.utils.ViewUtils;

public class ColorChooserDialog {

    /**
     * The 36 entries run in groups of six at one shade level, darkest group first. Each group is a
     * grey, black or white entry followed by pink, purple, blue, green and yellow. This order is
     * the order the swatches are added to the grid.
     */
    private static final int[] colorResIds = new int[] {
            R.color.black,
            R.color.pink_900,
            R.color.purple_900,
            R.color.blue_900,
            R.color.green_900,
            R.color.yellow_900,
            R.color.grey_800,
            R.color.pink_800,
            R.color.purple_800,
            R.color.blue_800,
            R.color.green_800,
            R.color.yellow_800,
            R.color.grey_600,
            R.color.pink_600,
            R.color.purple_600,
            R.color.blue_600,
            R.color.green_600,
            R.color.yellow_600,
            R.color.grey_400,
            R.color.pink_400,
            R.color.purple_400,
            R.color.blue_400,
            R.color.green_400,
            R.color.yellow_400,
            R.color.grey_300,
            R.color.pink_200,
            R.color.purple_200,
            R.color.blue_200,
            R.color.green_200,
            R.color.yellow_200,
            R.color.white,
            R.color.pink_100,
            R.color.purple_100,
            R.color.blue_100,
            R.color.green_100,
            R.color.yellow_100
    };

    private MaterialDialog dialog;
    private int selectedColor;

    /**
     * The dialog must be built before populateGrid, which looks up the grid inside its custom
     * view. If initialColor matches no palette entry, no check mark shows, yet getSelectedColor
     * still returns it until a swatch is tapped.
     */
    public ColorChooserDialog(Context context, int initialColor) {
        selectedColor = initialColor;
        dialog = createDialogBuilder(context).build();
        populateGrid(context);
    }

    private Drawable createItemBackground(Context context, int bgColor) {
        final GradientDrawable gdi =
                (GradientDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.color_chooser_item_bg, null);
        if (gdi != null) {
            // mutate gives this drawable its own state, so setColor tints only this swatch and not
            // every drawable loaded from the same resource.
            gdi.mutate();
            gdi.setColor(bgColor);
        }
        return gdi;
    }

    private View createColorItem(Context context, ViewGroup parent, int bgColor) {
        final View view = LayoutInflater.from(context).inflate(R.layout.color_chooser_item, parent, false);
        // The tag is a boxed Integer. findViewWithTag compares tags with equals, so
        // updateSelection matches by color value. If two resources resolve to the same color, only
        // the first swatch found gets the check.
        view.setTag(bgColor);
        ListenerUtils.setOnClickMethod(view, this, "onClickColor");
        ViewUtils.setBackground(view, createItemBackground(context, bgColor));
        return view;
    }

    private void populateGrid(Context context) {
        final GridLayout grid = ButterKnife.findById(dialog.getCustomView(), R.id.grid);
        for (int resId : colorResIds) {
            final View view = createColorItem(context, grid, ResourcesCompat.getColor(context.getResources(), resId, null));
            grid.addView(view);
        }
        updateSelection();
    }

    // Hides every check mark, then shows the one on the item tagged with the selected color
    private void updateSelection() {
        final GridLayout grid = ButterKnife.findById(dialog.getCustomView(), R.id.grid);
        // Each swatch is assumed to be a ViewGroup whose first child is the check ImageView.
        for (int i = 0, n = grid.getChildCount(); i < n; i++)
            ((ViewGroup) grid.getChildAt(i)).getChildAt(0).setVisibility(View.GONE);

        final ViewGroup selectedView = (ViewGroup) dialog.getCustomView().findViewWithTag(selectedColor);
        if (selectedView != null) {
            final ImageView checkView = (ImageView) selectedView.getChildAt(0);
            // The check icon is chosen for contrast with the swatch: white on dark colors, black
            // on light ones.
            if (!ColorUtils.isLight(selectedColor))
                checkView.setImageResource(R.drawable.ic_check_white);
            else
                checkView.setImageResource(R.drawable.ic_check_black);
            checkView.setVisibility(View.VISIBLE);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * A subclass can override this, but its custom view must still contain a GridLayout with id
     * grid.
     */
    protected MaterialDialog.Builder createDialogBuilder(Context context) {
        return new MaterialDialog.Builder(context)
                .customView(R.layout.color_chooser_dialog, false)
                .negativeText(android.R.string.cancel)
                .positiveText(android.R.string.ok);
    }

    public MaterialDialog getDialog() {
        return dialog;
    }

    @CalledByReflection
    public void onClickColor(View view) {
        // Unboxes the Integer tag set in createColorItem.
        selectedColor = (int) view.getTag();
        updateSelection();
    }
}
