/*
 * Binds the main activity's layout to a MainActivity. The constructor captures five views, and a
 * click on the buy-coffee view is routed back through this binding to the activity. Dirty bits in
 * mDirtyFlags, guarded by synchronizing on this, record pending work. invalidateAll and
 * setActivity set bits and request a rebind, and executeBindings later takes and clears them. The
 * click listener is installed only when executeBindings sees bit 0x2, which invalidateAll sets
 * during construction.
 */
package xyz.obneza.clockwidget.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import xyz.obneza.clockwidget.MainActivity;
import xyz.obneza.clockwidget.R;

public class ActivityMainBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views found by id to their slots in the bindings array. Slots 0 and 1, the
     * drawer and the buy-coffee view, are not in this map and are located through their tags
     * instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(xyz.obneza.clockwidget.R.id.tab_content, 2);
        sViewsWithIds.put(xyz.obneza.clockwidget.R.id.navigation, 3);
        sViewsWithIds.put(xyz.obneza.clockwidget.R.id.nav_version, 4);
    }

    // views
    public final TextView buyCoffee;
    public final DrawerLayout drawerLayout;
    public final AppCompatTextView navVersion;
    public final NavigationView navigation;
    public final FrameLayout tabContent;
    // variables
    private MainActivity mainActivity;
    // listeners
    private final android.view.View.OnClickListener buyCoffeeListener;
    /**
     * Starts at -1, with every bit set, so hasPendingBindings reports true before the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots cover indices 0 to 4, and each cast below must match the view type found at
        // that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.buyCoffee = (TextView) bindings[1];
        // The tag used to find this view is cleared once the view is captured; the same is done
        // for the drawer below.
        this.buyCoffee.setTag(null);
        this.drawerLayout = (DrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        this.navVersion = (AppCompatTextView) bindings[4];
        this.navigation = (NavigationView) bindings[3];
        this.tabContent = (FrameLayout) bindings[2];
        setRootTag(root);
        // listeners
        buyCoffeeListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    public static ActivityMainBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not the marker for this layout, so a view from a different
        // layout cannot be bound here.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }

    /**
     * Reads the field once into a local so the null check and the call see the same activity.
     * Clicks that arrive before an activity is set do nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // mainActivity
        final MainActivity mainActivity = this.mainActivity;
        // mainActivity != null
        final boolean mainActivityJavaLangObjectNull = (mainActivity) != (null);


        if (mainActivityJavaLangObjectNull) {


            mainActivity.onClickBuyCoffee(callbackArg_0);
        }
    }

    /**
     * Stores the activity before marking bit 0x1 and requesting a rebind. The click path reads
     * this field directly when a click happens, so a new activity takes effect at once.
     */
    public void setActivity(MainActivity activity) {
        this.mainActivity = activity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // 1 is BR.activity, the layout's only variable.
        if (variableId == 1) {
            setActivity((MainActivity) value);
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the dirty bits under the lock, so any bits set while bindings run are kept
     * for the next pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // mainActivity
        final MainActivity mainActivity = this.mainActivity;


        // Bit 0x2 is set only by invalidateAll; without it, the buy-coffee view keeps whatever
        // listener it already had.
        if ((dirtyFlags & 0x2L) != 0) {
            this.buyCoffee.setOnClickListener(this.buyCoffeeListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites all dirty bits with 0x2 instead of OR-ing them in, then schedules
     * executeBindings.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
