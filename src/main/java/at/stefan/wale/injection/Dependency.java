/*
 * Holds a download url and derives a file name from it.
 */
package at.stefan.wale.injection;

import java.net.URI;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Dependency {

    private final String url;

    /**
     * The last segment of the url's path.
     */
    public String getFileName() {
        String path = URI.create(url).getPath();
        // For the path "/libs/a.jar", lastIndexOf gives 5, so the result is "a.jar"; a trailing
        // slash yields an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
