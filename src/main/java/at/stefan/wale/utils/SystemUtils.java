package at.stefan.wale.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class SystemUtils {

    /**
     * This machine's id from /etc/machine-id, or null when it can't be read.
     */
    public static String getSystemId() {
        try {
            return FileUtils.readFileToString(new File("/etc/machine-id"), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
