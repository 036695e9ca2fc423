/*
 * Plain holder for one row of the ringtone picker: its media row id, display title and content URI
 * string.
 */
package com.mitara.clock.activity;

class RingtoneItem {

    final RingtoneSettingsActivity activity;
    private int id;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    private String title;
    /**
     * A null uri marks the silent entry, and findPosition and getUriAt rely on that.
     */
    private String uri;

    RingtoneItem(RingtoneSettingsActivity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
