/*
 * Holds the chat prefix string, styled with § formatting codes.
 */
package at.stefan.wale.utils;

public class Prefix {

    public static final String MAIN = "§8[§bWale§8] §7";

}
