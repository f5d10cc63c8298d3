/*
 * States a ConfigEvent can carry; Config.read() dispatches READ after loading.
 */
package at.stefan.wale.config;

public enum ConfigEventState {

    WRITTEN,
    READ
}
