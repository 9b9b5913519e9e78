/*
 * Holds one display style read from JSON: a layout resource given by name, free-form data, an
 * anchor and a default flag. getView turns the layout name into an inflated view on demand. Two
 * styles are equal when their ids match, and each instance builds its view once and then reuses
 * it.
 */
package xyz.obneza.clockwidget.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public final class Style {

    private String id;

    private String name;

    private String layoutRes;

    private String data;

    private String anchor;

    private boolean isDefault;

    private File file;

    @JsonIgnore
    public String getId() {
        return id;
    }

    @JsonIgnore
    public String getName() {
        return name;
    }

    @JsonIgnore
    public String getData() {
        return data;
    }

    @JsonIgnore
    public boolean isDefault() {
        return isDefault;
    }

    @JsonIgnore
    public File getFile() {
        return file;
    }

    @JsonIgnore
    public void setFile(File file) {
        this.file = file;
    }

    @JsonIgnore
    public String getAnchor() {
        return anchor;
    }

    private View view;

    /**
     * Resolves the layout id from the layout_res name within this app's package, then inflates
     * that layout into a new FrameLayout, which becomes the returned view. Later calls return the
     * same cached view, whatever Context they pass.
     */
    @JsonIgnore
    public View getView(Context context) {
        if (view == null) {
            int layoutId = context.getResources().getIdentifier(layoutRes, "layout", context.getPackageName());
            view = new FrameLayout(context);
            // attachToRoot is true, so the layout's root is added as a child of the FrameLayout
            // rather than returned on its own.
            LayoutInflater.from(context).inflate(layoutId, (ViewGroup) view, true);
        }
        return view;
    }

    /**
     * Only id decides equality, and hashCode hashes that same field, so the two stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Style)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        final Style o = (Style) obj;

        return new EqualsBuilder()
                .append(this.id, o.id)
                .isEquals();

    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.id)
                .toHashCode();
    }

    @JsonProperty("anchor")
    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    @JsonProperty("data")
    public void setData(String data) {
        this.data = data;
    }

    @JsonProperty("is_default")
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * The value under the JSON key layout_res is the resource name that getView looks up with the
     * "layout" type in this package.
     */
    @JsonProperty("layout_res")
    public void setLayoutRes(String layoutRes) {
        this.layoutRes = layoutRes;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }
}
