package com.nokia.em.bts.rp.master.snapshot.saving;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.nokia.em.bts.rp.master.snapshot.SnapshotProgress;

/**
 * Writes one part of a snapshot to the file that the snapshot's url and the part's file name give.
 * The text is written in UTF-8, which holds localised text too.
 */
public class SnapshotWriter {

    private final String fileName;

    public SnapshotWriter(String fileName, boolean localisationRequired) {
        this.fileName = fileName;
    }

    /**
     * Writes the header's texts and content, one after the other, each ending a line.
     * A failure is logged through the log writer.
     */
    public void write(String url, SnapshotProgress progress, SnapshotLogWriter logWriter, SnapshotHeader header) {
        try (Writer writer = Files.newBufferedWriter(new File(new URL(url).getFile(), fileName).toPath(),
                StandardCharsets.UTF_8)) {
            writer.write(header.getTitle() + "\n" + header.getVersion() + "\n" + header.getContent() + "\n");
        } catch (IOException e) {
            logWriter.logFailure(e);
        }
    }
}
