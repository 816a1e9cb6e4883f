package com.nokia.em.bts.rp.master.snapshot.saving;

/**
 * What one part of a snapshot holds: two header texts, then the content.
 */
public class SnapshotHeader {

    private final String title;
    private final String version;
    private final String content;

    public SnapshotHeader(String title, String version, String content) {
        this.title = title;
        this.version = version;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }
}
