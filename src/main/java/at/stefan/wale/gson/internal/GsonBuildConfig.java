/*
 * Holds one version string constant; the private constructor prevents instantiation.
 */
package at.stefan.wale.gson.internal;

public final class GsonBuildConfig
{

    public static final String VERSION = "2.10.1";

    private GsonBuildConfig() {
    }

}
