/*
 * Holds one font entry read from JSON (id, name, path and a default flag) and lazily builds its
 * Typeface from the app's assets. Identity is the id alone, so equals and hashCode agree with each
 * other.
 */
package xyz.obneza.clockwidget.data;

import android.content.Context;
import android.graphics.Typeface;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public final class Font {

    private String id;

    private String name;

    private String path;

    @JsonIgnore
    public String getId() {
        return id;
    }

    @JsonIgnore
    public String getName() {
        return name;
    }

    @JsonIgnore
    public boolean isDefault() {
        return isDefault;
    }

    private boolean isDefault;

    private File file;

    @JsonIgnore
    public File getFile() {
        return file;
    }

    @JsonIgnore
    public void setFile(File file) {
        this.file = file;
    }

    private Typeface typeface;

    /**
     * Loads once and caches the result. A path such as "/assets/fonts/a.ttf" loses its first
     * "/assets/" prefix and becomes the asset path "fonts/a.ttf". Any other path leaves typeface
     * null, so the method returns null and checks again on the next call.
     */
    @JsonIgnore
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            if (path.startsWith("/assets/")) {
                String assetPath = path.replaceFirst("/assets/", "");
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            }
        }
        return typeface;
    }

    /**
     * Fonts are equal when their ids match; name, path, file and the default flag are ignored, and
     * hashCode hashes that same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Font)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        final Font o = (Font) obj;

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

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("path")
    public void setPath(String path) {
        this.path = path;
    }

    @JsonProperty("is_default")
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }
}
