/*
 * Holds one public integer constant, the identifier named brand_names.
 */
package unnamed;

public final class BrandNameResources {
    public static final int brand_names = 2131492864;
}
