/*
 * Keeps a separate fragment history per tab inside one container for a FragmentActivity. The front
 * of backStack holds the newest entry; each Item records a fragment's tab, class name, a copy of
 * its arguments and its saved instance state, so fragments are recreated from entries rather than
 * kept alive. Navigation runs through switchFragment, which replaces the container contents and,
 * when pushing history, first saves the outgoing fragment into currentItem and pushes it. Tab
 * index, current item and back stack survive activity recreation through a Bundle, and the live
 * fragment is found again in the container by restoreCurrentTab.
 */
package xyz.obneza.commons;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Iterator;
import java.util.LinkedList;

import xyz.obneza.commons.utils.BundleUtils;

public final class TabStackHelper {

    private static final String KEY_CURRENT_TAB = "KEY_CURRENT_TAB";

    private static final String KEY_BACK_STACK = "KEY_BACK_STACK";

    private static final String KEY_CURRENT_ITEM = "KEY_CURRENT_ITEM";

    public interface TabFragmentListener {
        void onTabReselected();

        void onTabHidden();
    }

    public interface TabStackAdapter {
        int getContainerId();

        void showInitialTab();

        void onTabChanged(int previousTab, int currentTab, Fragment fragment);

        Fragment getTabFragment(int tabIndex);

        void showFragment(Fragment fragment, boolean setupActionBar);
    }

    private FragmentActivity activity;

    private TabStackAdapter adapter;

    /**
     * Not saved in the Bundle; after recreation it is null until restoreCurrentTab looks it up.
     */
    private Fragment currentFragment;

    /**
     * -1 means no tab has been selected yet.
     */
    private int currentTab = -1;

    /**
     * Describes the fragment currently shown; switchFragment saves its state into this item before
     * pushing it.
     */
    private Item currentItem;

    private LinkedList<Item> backStack = new LinkedList<>();

    public TabStackHelper(FragmentActivity activity) {
        this.activity = activity;
        if(this.activity instanceof TabStackAdapter) {
            this.adapter = (TabStackAdapter) this.activity;
        }
    }

    // Removes the first item of the tab; with recursively set, removes all of them and returns the last one.
    private Item takeItemForTab(int tabIndex, boolean recursively) {
        // Scans from the newest entry, so the first match is the tab's latest entry and, when
        // removing recursively, the last match is its oldest. For a stack of [X2 tab 1, Y tab 0,
        // X1 tab 1], a recursive call for tab 1 removes both tab 1 entries and returns X1.
        Iterator<Item> iterator = backStack.iterator();
        Item result = null;
        while (iterator.hasNext()) {
            Item item = iterator.next();
            if (item.tabIndex == tabIndex) {
                iterator.remove();
                result = item;
                if (!recursively) break;
            }
        }
        return result;
    }

    private boolean popTab(int tabIndex) {
        boolean popped = false;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Runs earlier committed transactions so the fragment manager reflects the fragment now in
        // the container.
        fragmentManager.executePendingTransactions();
        Item item = takeItemForTab(tabIndex, true);
        if (item != null) {
            // Reselecting a tab goes back to its oldest entry without pushing history, so the
            // fragment being left is dropped.
            switchToItem(fragmentManager, item, false);
            popped = true;
        }
        return popped;
    }

    private boolean restoreTab(int tabIndex) {
        boolean restored = false;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.executePendingTransactions();
        Item item = takeItemForTab(tabIndex, false);
        if (item != null) {
            // Switching to another tab resumes its latest entry and pushes the fragment being
            // left, so it can be returned to.
            switchToItem(fragmentManager, item, true);
            restored = true;
        }
        return restored;
    }

    private boolean popBackStack() {
        boolean popped;

        if (backStack.isEmpty()) {
            popped = false;
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.executePendingTransactions();

            // Back prefers the newest entry of the current tab and falls back to the newest entry
            // of any tab, which switches tabs.
            currentItem = takeItemForTab(currentTab, false);
            if (currentItem == null) {
                currentItem = backStack.removeFirst();
            }
            int previous = currentTab;
            currentTab = currentItem.tabIndex;
            Fragment fragment = createFragment(currentItem);

            // History is not pushed on back, so the outgoing fragment is told via onTabHidden and
            // then discarded.
            switchFragment(fragmentManager, fragment, false);

            adapter.onTabChanged(previous, currentTab, currentFragment);

            popped = true;
        }

        return popped;
    }

    private Fragment createFragment(Item item) {
        Fragment fragment = Fragment.instantiate(activity, item.fragmentClassName, item.arguments);
        // Restores the state captured when the entry was pushed; null means the fragment starts
        // fresh.
        fragment.setInitialSavedState(item.savedState);
        return fragment;
    }

    private void switchFragment(FragmentManager fragmentManager, Fragment fragment, boolean pushHistory) {
        if (pushHistory) {
            if (currentFragment != null) {
                // This needs currentItem to still describe the outgoing fragment, which is why
                // callers assign the new item only after this returns.
                currentItem.savedState = fragmentManager.saveFragmentInstanceState(currentFragment);
                backStack.addFirst(currentItem);
            }
        } else {
            if (currentFragment instanceof TabFragmentListener) {
                ((TabFragmentListener) currentFragment).onTabHidden();
            }
        }

        int containerId = adapter.getContainerId();

        currentFragment = fragment;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, currentFragment);
        transaction.commit();

        adapter.showFragment(currentFragment, true);
    }

    private void switchToItem(FragmentManager fragmentManager, Item item, boolean pushHistory) {
        Fragment fragment = createFragment(item);
        switchFragment(fragmentManager, fragment, pushHistory);
        currentItem = item;
    }

    public void restoreCurrentTab() {
        // Called from onStart: with no tab chosen, the adapter shows its first tab; after
        // recreation, the fragment is found again in the container by id.
        if (currentTab == -1) {
            adapter.showInitialTab();
        } else if (currentFragment != null) {
            adapter.showFragment(currentFragment, false);
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.executePendingTransactions();
            currentFragment = fragmentManager.findFragmentById(adapter.getContainerId());
            adapter.showFragment(currentFragment, true);
        }
    }

    public void selectTab(int tabIndex) {
        // Selecting the current tab again first tries to unwind it to its oldest entry; only when
        // the tab has no stack entries does the fragment get onTabReselected.
        if (currentTab != -1 && currentTab == tabIndex) {

            if (!popTab(tabIndex)) {

                if (currentFragment instanceof TabFragmentListener) {
                    ((TabFragmentListener) currentFragment).onTabReselected();
                }
            }

        } else {
            int previous = currentTab;
            // Set before restoring or pushing, so a new Item created by pushFragment is tagged
            // with the new tab.
            currentTab = tabIndex;

            if (!restoreTab(tabIndex)) {
                Fragment fragment = adapter.getTabFragment(tabIndex);
                if (fragment != null) {
                    pushFragment(fragment);
                }
            }

            adapter.onTabChanged(previous, currentTab, currentFragment);
        }
    }

    public void pushFragment(Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.executePendingTransactions();

        // The outgoing fragment is pushed before currentItem is replaced below; the new entry
        // copies the arguments Bundle, and its saved state stays null until it is itself pushed.
        switchFragment(fragmentManager, fragment, true);

        currentItem = new Item();
        currentItem.tabIndex = currentTab;
        currentItem.fragmentClassName = fragment.getClass().getName();
        Bundle arguments = fragment.getArguments();
        currentItem.arguments = arguments == null ? null : new Bundle(arguments);
    }

    public void restoreState(Bundle savedInstanceState) {
        readState(savedInstanceState);
    }

    public void saveState(Bundle outState) {
        writeState(outState);
    }

    private void readState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key reads as -1, the no-tab state.
            currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB, -1);
            currentItem = savedInstanceState.getParcelable(KEY_CURRENT_ITEM);
            backStack = BundleUtils.getParcelableList(savedInstanceState, KEY_BACK_STACK);
        }
    }

    private void writeState(Bundle outState) {
        outState.putInt(KEY_CURRENT_TAB, currentTab);
        outState.putParcelable(KEY_CURRENT_ITEM, currentItem);
        BundleUtils.putParcelableList(outState, KEY_BACK_STACK, backStack);
    }

    /**
     * @return true if nothing was popped and the back press should be handled normally
     */
    public boolean shouldFinishOnBack() {
        return !popBackStack();
    }

    public void release() {
        activity = null;
        currentItem = null;
        currentFragment = null;
        backStack = null;
    }

    /**
     * Also true for an empty stack.
     */
    public boolean isCurrentTabAbsentFromStack() {
        for (Item item : backStack) {
            if (item.tabIndex == currentTab) {
                return false;
            }
        }
        return true;
    }

    /**
     * One history entry; fields are written and read in the same order, which the Parcel format
     * requires.
     */
    private static class Item implements Parcelable {
        private int tabIndex;

        private String fragmentClassName;

        private Bundle arguments;

        private Fragment.SavedState savedState;

        public static final Parcelable.Creator<Item> CREATOR
                = new Parcelable.Creator<Item>() {
            public Item fromParcel(Parcel in) {
                return new Item(in);
            }

            public Item[] newItemArray(int size) {
                return new Item[size];
            }

            @Override
            public Item createFromParcel(Parcel in) {
                return fromParcel(in);
            }

            @Override
            public Item[] newArray(int size) {
                return newItemArray(size);
            }
        };

        public Item() {
        }

        public Item(Parcel parcel) {
            tabIndex = parcel.readInt();
            fragmentClassName = parcel.readString();
            arguments = parcel.readBundle();
            // Uses the class loader of Fragment.SavedState so the nested state can be unparcelled.
            savedState = parcel.readParcelable(Fragment.SavedState.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(tabIndex);
            dest.writeString(fragmentClassName);
            dest.writeBundle(arguments);
            dest.writeParcelable(savedState, 0);
        }
    }
}
