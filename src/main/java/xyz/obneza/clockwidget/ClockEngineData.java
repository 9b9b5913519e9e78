/*
 * Holds one widget's settings and maps them to JSON with Jackson. Field auto-detection is off, so
 * only the annotated accessors define the JSON keys. backgroundEnabled has just an ignored setter
 * and no getter, so it stays out of the JSON. Defaults are fetched from the style, font and
 * click-action managers when an instance is built, so those managers must be initialized first.
 */
package xyz.obneza.clockwidget;

import android.graphics.Point;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import xyz.obneza.clockwidget.data.ClickAction;
import xyz.obneza.clockwidget.data.Font;
import xyz.obneza.clockwidget.data.Style;
import xyz.obneza.clockwidget.manager.ClickActionManager;
import xyz.obneza.clockwidget.manager.FontManager;
import xyz.obneza.clockwidget.manager.StyleManager;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
public class ClockEngineData {

    /**
     * -1 until a widget id is assigned.
     */
    protected int         appWidgetId       = -1;
    protected Style       style             = StyleManager.getInstance().getDefaultStyle();
    protected Font        font              = FontManager.getInstance().getDefaultFont();
    /**
     * Only the low 24 bits are used as RGB; alpha comes from transparency.
     */
    protected int         textColor         = 0xFFFFFFFF;
    /**
     * Alpha value from 0 to 255; 204 is 0xCC, about 80 percent opaque.
     */
    protected int         transparency      = 204;
    /**
     * Pixel offsets applied as the widget background's left and top padding.
     */
    protected Point       position          = new Point(0,0);
    /**
     * Multiplier for the rendered bitmap's size relative to the view's natural size.
     */
    protected float       scale             = 1.0f;
    protected boolean     backgroundEnabled = false;
    protected ClickAction clickAction       = ClickActionManager.getInstance().getDefaultClickAction();

    @JsonIgnore
    public void setBackgroundEnabled(boolean enabled) {
        this.backgroundEnabled = enabled;
    }

    @JsonProperty("id")
    public int getAppWidgetId() { return this.appWidgetId; }

    @JsonProperty("click_action")
    public ClickAction getClickAction() { return this.clickAction; }

    @JsonProperty("font")
    public Font getFont() { return this.font; }

    @JsonProperty("position")
    public Point getPosition() { return this.position; }

    @JsonProperty("scale")
    public float getScale() { return this.scale; }

    @JsonProperty("style")
    public Style getStyle() { return this.style; }

    @JsonProperty("text_color")
    public int getTextColor() { return this.textColor; }

    @JsonProperty("transparency")
    public int getTransparency() { return this.transparency; }

    @JsonProperty("id")
    public void setAppWidgetId(int id) { this.appWidgetId = id; }

    @JsonProperty("click_action")
    public void setClickAction(ClickAction click_action) {
        this.clickAction = click_action;
    }

    @JsonProperty("font")
    public void setFont(Font font) { this.font = font; }

    @JsonProperty("position")
    public void setPosition(Point position) { this.position = position; }

    @JsonProperty("scale")
    public void setScale(float scale) { this.scale = scale; }

    @JsonProperty("style")
    public void setStyle(Style style) { this.style = style; }

    @JsonProperty("text_color")
    public void setTextColor(int color) { this.textColor = color; }

    @JsonProperty("transparency")
    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }
}
