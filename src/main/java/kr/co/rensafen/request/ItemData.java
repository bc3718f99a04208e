/*
 * Carries one loaded item per instance, plus class-wide paging and app metadata in static fields.
 * ItemLoader.buildItems overwrites those static fields on each non-empty response, so every
 * instance reports the latest values. Its Info methods do not all return the field of the same
 * name: pageUrl() returns coverUrl, author() returns summary, and coverUrl() returns author.
 */
package kr.co.rensafen.request;

import java.util.HashMap;
import java.util.Map;

import kr.co.rensafen.info.Info;

public class ItemData implements Info {
    private static int versionCode = 0;
    private static String appName = "";
    private static int maxItems = 0;
    private static String title = "";
    /**
     * Static, so one flag covers all instances; buildItems sets it to true while the response's
     * page number is below its page count.
     */
    private static boolean loaded = false;
    /**
     * buildItems stores the response's current page number here.
     */
    private static int pageSize = 1;
    private static int totalPages = 1;
    private static Map<String, String> sharedHeaders = new HashMap<>();

    private String pageTitle = "";
    private int itemId = 0;
    private int imageCount = 0;
    private String coverUrl = "";
    private String summary = "";
    private String author = "";
    private boolean featured = false;
    private Map<String, String> headers = new HashMap<>();


    public static void setAppName(String appName) {
        ItemData.appName = appName;
    }

    public static void setVersionCode(int versionCode) {
        ItemData.versionCode = versionCode;
    }

    public static void setMaxItems(int maxItems) { ItemData.maxItems = maxItems; }

    public static void setTitle(String title) { ItemData.title = title; }

    public static void setLoaded(boolean loaded) { ItemData.loaded = loaded; }

    /**
     * No lower bound is applied here, unlike Config.setPageSize.
     */
    public static void setPageSize(int pageSize) { ItemData.pageSize = pageSize; }

    public static void setTotalPages(int totalPages) {
        ItemData.totalPages = totalPages;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static Map<String, String> getSharedHeaders() {
        return sharedHeaders;
    }

    /**
     * Replaces the map reference, so a map returned by an earlier getSharedHeaders call is not the
     * one returned afterwards.
     */
    public static void setSharedHeaders(Map<String, String> sharedHeaders) {
        ItemData.sharedHeaders = sharedHeaders;
    }

    @Override
    public int versionCode() { return versionCode; }

    @Override
    public String appName() {
        return appName;
    }

    @Override
    public int maxItems() { return maxItems; }

    @Override
    public String title() { return title; }

    /**
     * Traced through buildItems, the coverUrl field holds the item name, so pageUrl() reports that
     * name.
     */
    @Override
    public String pageUrl() {
        return getCoverUrl();
    }

    /**
     * Returns summary, which buildItems fills with the label of the item's first option.
     */
    @Override
    public String author() {
        return getSummary();
    }

    @Override
    public String pageTitle() {
        return getPageTitle();
    }

    /**
     * Returns the author field, which buildItems fills with the formatted song URL.
     */
    @Override
    public String coverUrl() {
        return getAuthor();
    }

    @Override
    public Map<String, String> sharedHeaders() {
        return getSharedHeaders();
    }

    @Override
    public Map<String, String> headers() {
        return getHeaders();
    }

    @Override
    public String extra() {
        return null;
    }
}
