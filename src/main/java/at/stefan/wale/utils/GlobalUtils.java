package at.stefan.wale.utils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalUtils {

    private static final Pattern UUID_PATTERN = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

    /**
     * The first UUID found in the text, or null when it holds none.
     */
    public static String extractUUID(String text) {
        Matcher matcher = UUID_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * The body behind the url, or null when it could not be read.
     */
    public static String readStringFromUrl(String url) {
        try (InputStream inputStream = new URL(url).openStream()) {
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hands the object to every case; each case runs only for objects of its class.
     */
    @SafeVarargs
    public static void switchType(Object object, Consumer<Object>... cases) {
        for (Consumer<Object> caze : cases) {
            caze.accept(object);
        }
    }

    public static <T> Consumer<Object> caze(Class<T> clazz, Consumer<T> consumer) {
        return object -> {
            if (clazz.isInstance(object)) consumer.accept(clazz.cast(object));
        };
    }
}
