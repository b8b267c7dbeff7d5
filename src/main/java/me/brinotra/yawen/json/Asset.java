/*
 * Holds the data for one downloadable asset. Each public field is tagged by @Alias with the
 * snake_case JSON key it corresponds to, and the getters return the fields unchanged.
 */
package me.brinotra.yawen.json;

import me.melvevo.cardinal.Alias;

public class Asset {

    @Alias(value = "browser_download_url")
    public String browserDownloadUrl;

    @Alias(value = "download_count")
    public int downloadCount;

    /**
     * Filled from the updated_at key and kept as the raw string, not a parsed date.
     */
    @Alias(value = "updated_at")
    public String updated;

    @Alias(value = "state")
    public String state;

    @Alias(value = "name")
    public String name;

    @Alias(value = "id")
    public String id;

    public String getBrowserDownloadUrl() {
        return browserDownloadUrl;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getUpdated() {
        return updated;
    }

    public String getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

}
