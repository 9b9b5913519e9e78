/*
 * Teaches a Jackson ObjectMapper to write and read the app's style, font and click-action values.
 * Styles and fonts are saved as an object holding only their id. On read they are rebuilt by
 * looking that id up in the style or font manager, so loading returns the manager's instances.
 * Click actions are saved as a numeric type plus, when they target an app component, its package
 * and class names. Each reader walks field tokens until the closing brace of the current object.
 */
package xyz.obneza.clockwidget.system;

import android.content.ComponentName;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;

import xyz.obneza.clockwidget.data.ClickAction;
import xyz.obneza.clockwidget.data.Font;
import xyz.obneza.clockwidget.data.Style;
import xyz.obneza.clockwidget.manager.FontManager;
import xyz.obneza.clockwidget.manager.StyleManager;

public final class JsonModule {

    public static void registerModule(ObjectMapper objectMapper){
        // The module version is fixed at 1.0.0. Registering the module makes these six handlers
        // apply wherever the three types appear in mapped data.
        SimpleModule module = new SimpleModule(new Version(1, 0, 0, null, null, null));
        module.addSerializer(Style.class, new StyleSerializer());
        module.addDeserializer(Style.class, new StyleDeserializer());
        module.addSerializer(Font.class, new FontSerializer());
        module.addDeserializer(Font.class, new FontDeserializer());
        module.addSerializer(ClickAction.class, new ClickActionSerializer());
        module.addDeserializer(ClickAction.class, new ClickActionDeserializer());
        objectMapper.registerModule(module);
    }

    public static class StyleSerializer extends JsonSerializer<Style> {
        @Override
        public void serialize(Style style, JsonGenerator generator, SerializerProvider serializerProvider) throws IOException {

            generator.writeStartObject();
            // Only the id is written; every other style property comes back from the manager on
            // read.
            generator.writeStringField("id", style.getId());
            generator.writeEndObject();
        }
    }

    public static class StyleDeserializer extends JsonDeserializer<Style> {
        @Override
        public Style deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            return readStyle(parser, context);
        }

        public Style readStyle(JsonParser parser, DeserializationContext context) throws IOException {
            String id = null;

            // Starts from the opening brace. Each nextToken lands on a field name, and a matched
            // name steps once more onto its value before reading it.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String token = parser.getCurrentName();

                switch (token) {
                    case "id":
                        parser.nextToken();
                        id = parser.getText();
                        break;
                }
            }

            // If no id field was seen, null is passed unchanged to the manager's lookup, and
            // whatever it returns becomes the result.
            return StyleManager.getInstance()
                    .getStyle(id);
        }
    }

    public static class FontSerializer extends JsonSerializer<Font> {
        @Override
        public void serialize(Font font, JsonGenerator generator, SerializerProvider serializerProvider) throws IOException {
            generator.writeStartObject();
            // Mirrors the style format: a one-field object holding the font's id.
            generator.writeStringField("id", font.getId());
            generator.writeEndObject();
        }
    }

    public static class FontDeserializer extends JsonDeserializer<Font> {
        @Override
        public Font deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            return readFont(parser, context);
        }

        public Font readFont(JsonParser parser, DeserializationContext context) throws IOException {
            String id = null;

            // Same token walk as readStyle. The result is whatever the font manager returns for
            // the id, or for null when the id field is absent.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String token = parser.getCurrentName();
                switch (token) {
                    case "id":
                        parser.nextToken();
                        id = parser.getText();
                        break;
                }
            }
            return FontManager.getInstance()
                    .getFont(id);
        }
    }

    public static class ClickActionSerializer extends JsonSerializer<ClickAction> {
        @Override
        public void serialize(ClickAction clickAction, JsonGenerator generator, SerializerProvider serializerProvider) throws IOException {
            generator.writeStartObject();
            // The type is always written; the component names are written only together, and only
            // for actions that have a component.
            generator.writeNumberField("type", clickAction.getType());
            if (clickAction.getComponent() != null) {
                generator.writeStringField("package_name", clickAction.getComponent().getPackageName());
                generator.writeStringField("class_name", clickAction.getComponent().getClassName());
            }
            generator.writeEndObject();
        }
    }

    public static class ClickActionDeserializer extends JsonDeserializer<ClickAction> {
        @Override
        public ClickAction deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            return readClickAction(parser, context);
        }

        public ClickAction readClickAction(JsonParser parser, DeserializationContext context) throws IOException {
            // Type 1 is used when the JSON has no type field.
            int type = 1;
            String packageName = null;
            String className = null;

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String token = parser.getCurrentName();

                switch (token) {
                    case "type":
                        parser.nextToken();
                        type = parser.getIntValue();
                        break;

                    case "package_name":
                        parser.nextToken();
                        packageName = parser.getText();
                        break;

                    case "class_name":
                        parser.nextToken();
                        className = parser.getText();
                        break;
                }
            }

            ClickAction clickAction = new ClickAction(type);
            // A component is attached only when both names were read. For example,
            // {"type":2,"package_name":"a.b"} yields type 2 with no component.
            if ((packageName != null) && (className != null)) {
                ComponentName componentName = new ComponentName(packageName, className);
                clickAction.setComponent(componentName);
            }

            return clickAction;
        }
    }
}
