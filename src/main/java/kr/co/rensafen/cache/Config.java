/*
 * Holds entry data in two layers. Static fields are one copy shared by every Config instance: app
 * name, version code, max items, title, page size, enabled flag and shared headers. Per-entry
 * strings, the loaded flag and a header map live on each instance. The Info methods expose both
 * layers through one interface and read the statics through their getters, so a static setter call
 * changes what every instance reports afterwards.
 */
package kr.co.rensafen.cache;

import java.util.HashMap;
import java.util.Map;

import kr.co.rensafen.info.Info;

public class Config implements Info {
    private static boolean enabled = false;
    private static int versionCode = 0;
    private static String appName = "";
    private static int maxItems = 0;
    private static String title = "";
    /**
     * One map object serves the whole class, and getSharedHeaders and sharedHeaders() both return
     * this same reference, so entries a caller puts into it are seen through every instance.
     */
    private static Map<String, String> sharedHeaders = new HashMap<>();
    /**
     * This flag is per instance, unlike the static fields around it, so each entry tracks its own
     * loaded state.
     */
    private boolean loaded = false;

    /**
     * Starts at 1, which is also the floor that setPageSize keeps.
     */
    private static int pageSize = 1;
    private static int timeoutSeconds = 0;

    private String pageTitle = "";
    private String pageUrl = "";
    private String imageUrl = "";
    private String author = "";

    private String category = "";

    private String summary = "";
    private String publisher = "";
    private String updatedAt = "";
    private String coverUrl = "";
    private String description = "";

    /**
     * Per-entry headers; getHeaders and headers() return this map itself, so callers add entries
     * by mutating the returned map.
     */
    private Map<String, String> headers = new HashMap<>();

    public static int getPageSize() {
        return pageSize;
    }

    /**
     * Values of zero or below become 1, so pageSize stays at least 1: setPageSize(-5) and
     * setPageSize(0) both store 1, while setPageSize(20) stores 20.
     */
    public static void setPageSize(int size) {
        if (size <= 0) {
            pageSize = 1;
        } else {
            pageSize = size;
        }
    }

    public static void setTimeoutSeconds(int timeoutSeconds) {
        Config.timeoutSeconds = timeoutSeconds;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        Config.title = title;
    }

    public static int getMaxItems() {
        return maxItems;
    }

    public static void setMaxItems(int maxItems) {
        Config.maxItems = maxItems;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        Config.appName = appName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void setVersionCode(int versionCode) {
        Config.versionCode = versionCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Config.enabled = enabled;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static Map<String, String> getSharedHeaders() {
        return sharedHeaders;
    }

    /**
     * The Info accessors below delegate to the static or instance getters, so readers through Info
     * see the same values as direct getter calls.
     */
    @Override
    public int versionCode() {
        return getVersionCode();
    }

    @Override
    public String appName() {
        return getAppName();
    }

    @Override
    public int maxItems() {
        return getMaxItems();
    }

    @Override
    public String title() {
        return getTitle();
    }

    @Override
    public String pageUrl() {
        return getPageUrl();
    }

    @Override
    public String author() {
        return getAuthor();
    }

    @Override
    public String pageTitle() {
        return getPageTitle();
    }

    @Override
    public String coverUrl() {
        return getCoverUrl();
    }

    @Override
    public Map<String, String> sharedHeaders() {
        // Returns the class-wide map, the same object as getSharedHeaders.
        return sharedHeaders;
    }

    @Override
    public Map<String, String> headers() {
        return headers;
    }

    @Override
    public String extra() {
        // Config supplies no extra value through Info, so callers get null.
        return null;
    }
}
