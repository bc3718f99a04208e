/*
 * Read-only view shared by Config and ItemData, covering app metadata, page fields, two header
 * maps and an optional extra string.
 */
package kr.co.rensafen.info;

import java.util.Map;

public interface Info {
    public int versionCode();
    public String appName();
    public int maxItems();
    public String title();
    public String pageUrl();
    public String author();
    public String pageTitle();
    public String coverUrl();
    public Map<String, String> sharedHeaders();
    public Map<String, String> headers();
    public String extra();
}
