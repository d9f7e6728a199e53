// Stand-in for Minecraft: a chat text, literal or translated through the assets/<namespace>/lang/en_us.json files.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only the finished string, so two components are equal whenever their text matches. The
 * game's translatable component instead keeps its key and arguments and resolves them when it is
 * shown, in the viewer's language.
 */
public final class Component {
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component empty() {
        return new Component("");
    }

    /** Translates now: any dot-separated part of the key may name the namespace whose lang file holds it; unknown keys stay as they are. */
    public static Component translatable(String key, Object... args) {
        String format = key;
        for (String namespace : key.split("\\.")) {
            format = lang(namespace).getOrDefault(key, format);
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        try {
            return new Component(String.format(format, shown));
        } catch (RuntimeException e) {
            return new Component(format);
        }
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> lang(String namespace) {
        return LANG.computeIfAbsent(namespace, ns -> {
            try (InputStream in = Component.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                return in == null ? Map.of() : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
            } catch (Exception e) {
                return Map.of();
            }
        });
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Component c && c.text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
