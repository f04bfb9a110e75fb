/*
 * Holds one ad's display fields and view counters, and decides whether the ad may be shown.
 * canShow compares the in-memory session count with viewPerSession and the lifetime count with
 * viewLimit. increaseViewCount raises both counts. When a limit is set, it also writes the
 * lifetime count to a SharedPreferences file named after the item's id, so the count survives
 * restarts.
 */
package com.synerex.mdcdialog;

import android.content.Context;

public class MDCAdsItem {

  private String id;
  private String title;
  private String message;
  private String iconUrl;
  private String bannerUrl;
  private String link;
  private String textButton;
  private int viewCount;
  private int viewLimit;
  private int viewPerSession;
  private int allViewCount;

  public int getAllViewCount() {

    return allViewCount;
  }

  public String getBannerUrl() {

    return bannerUrl;
  }

  public String getIconUrl() {

    return iconUrl;
  }

  public String getId() {

    return id;
  }

  public String getLink() {

    return link;
  }

  public String getMessage() {

    return message;
  }

  public String getTextButton() {

    return textButton;
  }
    public String getTitle() {

    return title;
  }
  public int getViewCount() {

    return viewCount;
  }

  public int getViewLimit() {

    return viewLimit;
  }

  public int getViewPerSession() {

    return viewPerSession;
  }

  /**
   * The id must be set whenever viewLimit is nonzero, because it names the preferences file.
   * viewCount is kept only in memory.
   */
  public void increaseViewCount(Context context) {
    viewCount++;
    allViewCount++;

    if(viewLimit != 0) {
      context.getSharedPreferences(id, Context.MODE_PRIVATE).edit().putInt("AllViewCount", allViewCount).commit();
    }
  }

  /**
   * Example with viewPerSession 2 and viewLimit 5: viewCount 1 and allViewCount 4 give true, but
   * allViewCount 5 gives false. A viewLimit of 0 means no lifetime cap, and a viewPerSession of 0
   * always gives false.
   */
  public boolean canShow() {
    boolean show = false;

    if(viewCount < viewPerSession) {
      show = true;
    }

    if(viewLimit != 0 && allViewCount >= viewLimit ) {
      show = false;
    }

    return show;
  }

  public void setAllViewCount(int all_view_count) {

    this.allViewCount = all_view_count;
  }
    public void setBannerUrl(String banner_url) {

    this.bannerUrl = banner_url;
  }

  public void setIconUrl(String icon_url) {

    this.iconUrl = icon_url;
  }

  public void setId(String id) {

    this.id = id;
  }

  public void setLink(String link) {

    this.link = link;
  }

  public void setMessage(String message) {

    this.message = message;
  }

  public void setTextButton(String text_button) {

    this.textButton = text_button;
  }

  public void setTitle(String title) {

    this.title = title;
  }

  public void setViewCount(int view_count) {

    this.viewCount = view_count;
  }

  public void setViewLimit(int view_limit) {

    this.viewLimit = view_limit;
  }
    public void setViewPerSession(int view_per_session) {

    this.viewPerSession = view_per_session;
  }
}
