// Stand-in for Minecraft's MutableComponent: text with appended siblings, translated on getString.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    @Nullable
    private static Map<String, String> language;

    // The literal text, or the translation key when args is not null.
    private final String text;
    @Nullable
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, @Nullable Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    public MutableComponent withStyle(ChatFormatting style) {
        // A style only colours the text; getString leaves it out.
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(args == null ? text : translate());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private String translate() {
        String template = language().get(text);
        if (template == null) return text;
        // A bad template makes String.format throw here, while the game shows the template
        // unformatted.
        return String.format(template, Arrays.stream(args)
                .map(arg -> arg instanceof Component component ? component.getString() : arg).toArray());
    }

    // Every assets/<namespace>/lang/en_us.json on the classpath, as the game reads each mod's.
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                for (URL assets : Collections.list(loader.getResources("assets"))) {
                    // Language files inside jars are skipped here, while the game also reads the
                    // files packed in mod jars.
                    if (!"file".equals(assets.getProtocol())) continue;
                    try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json"))
                                .filter(Files::isRegularFile).toList()) {
                            JsonParser.parseString(Files.readString(file)).getAsJsonObject().asMap()
                                    .forEach((key, value) -> language.put(key, value.getAsString()));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the language files", e);
            }
        }
        return language;
    }
}
