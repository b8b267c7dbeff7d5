/*
 * Holds a release's name and the array of its assets.
 */
package me.brinotra.yawen.json;

import me.melvevo.cardinal.Alias;

public class Release {

    @Alias(value = "assets")
    public Asset[] assets;

    @Alias(value = "name")
    public String releaseName;

    /**
     * Returns the array itself, so changing its elements changes this release.
     */
    public Asset[] getAssets() {
        return assets;
    }

    public String getReleaseName() {
        return releaseName;
    }

}
