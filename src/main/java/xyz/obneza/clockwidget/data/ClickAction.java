/*
 * Represents what a click does, as a type code from 0 to 3 (the meanings are in the comment on
 * type below); only type 3 carries an app component, and it may also carry a label and a file.
 * Instances sort by label, compare equal by type and component only, and travel as Parcelables.
 * writeToParcel fixes a field order that the private Parcel constructor reads back one field at a
 * time.
 */
package xyz.obneza.clockwidget.data;

import android.content.ComponentName;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import xyz.obneza.clockwidget.R;
import xyz.obneza.commons.utils.ParcelUtils;

public final class ClickAction implements Parcelable, Comparable {

    public ClickAction(int type) {
        this.type = type;
    }

    /**
     * Component actions always take type 3, the only type whose display name comes from the stored
     * label rather than a string resource.
     */
    public ClickAction(ComponentName component) {
        this.type = 3;
        this.component = component;
    }

    public int getType() {
        return type;
    }

    // 0: do nothing, 1: settings, 2: alarm, 3: app component
    final int type;
    ComponentName component;
    File file;
    String label;

    /**
     * Orders by label alone using CompareToBuilder, where a null label sorts before any non-null
     * one. compareTo delegates here, so sorting a list of actions puts it in String order by
     * label.
     */
    public int compareLabel(ClickAction another) {
        return new CompareToBuilder().append(this.label, another.label).toComparison();
    }

    /**
     * Types 0 to 2 map to fixed string resources. Type 3 returns the stored label, which is null
     * until setLabel is called. Any other type yields null.
     */
    public CharSequence getDisplayName(Context context) {
        String text;
        switch (type) {
            case 0:
                text = context.getString(R.string.click_action_do_nothing);
                break;
            case 1:
                text = context.getString(R.string.click_action_settings);
                break;
            case 2:
                text = context.getString(R.string.click_action_alarm);
                break;
            case 3:
                text = this.label;
                break;
            default:
                text = null;
        }
        return text;
    }

    public void setComponent(ComponentName component) {
        this.component = component;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ComponentName getComponent() {
        return component;
    }

    public File getFile() {
        return file;
    }

    @Override
    public int compareTo(Object o) {
        return compareLabel((ClickAction) o);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality and hashCode both use only type and component, so two actions for the same
     * component with different labels or files are equal and hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClickAction)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        final ClickAction o = (ClickAction) obj;
        return new EqualsBuilder()
                .append(this.type, o.type)
                .append(this.component, o.component)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(type)
                .append(component)
                .toHashCode();
    }

    /**
     * The write order must match the private Parcel constructor exactly: int type, component,
     * file, then label. Reordering either side makes the reader misread the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeParcelable(this.component, 0);
        ParcelUtils.writeFile(dest, file);
        dest.writeString(this.label);
    }

    private ClickAction(Parcel in) {
        this.type = in.readInt();
        // ComponentName's class loader is passed so the nested Parcelable can be rebuilt on the
        // reading side.
        this.component = in.readParcelable(ComponentName.class.getClassLoader());
        this.file = ParcelUtils.readFile(in);
        this.label = in.readString();
    }

    public static final Parcelable.Creator<ClickAction> CREATOR = new Parcelable.Creator<ClickAction>() {
        @Override
        public ClickAction createFromParcel(Parcel source) {
            return new ClickAction(source);
        }

        @Override
        public ClickAction[] newArray(int size) {
            return new ClickAction[size];
        }
    };
}
