// Stand-in for Minecraft's Component: literal or translated text, read from assets/*/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class Component implements FormattedText {
    private static Map<String, String> language;

    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component m_237113_(String text) {
        return new Component(text, null);
    }

    public static Component m_237115_(String key) {
        return new Component(key, new Object[0]);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, args);
    }

    @Override
    public String getString() {
        if (args == null || !language().containsKey(text)) {
            return text;
        }
        return String.format(language().get(text),
                Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : arg).toArray());
    }

    /**
     * Only en_us is loaded, once per run, where Minecraft uses the selected language and reloads
     * it with resources.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (URL assets : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    List<Path> files;
                    try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                        files = namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList();
                    }
                    for (Path file : files) {
                        JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()
                                .forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the lang files", e);
            }
        }
        return language;
    }
}
