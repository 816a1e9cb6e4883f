/*
 * Walks src/main/java, turns each .java path into a class name and loads that class with
 * initialisation, so a static initialiser that throws, or a path that maps to no class, fails the
 * test.
 */
package com.nokia.em.bts.rp.master;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

public class ClassLoadTest {

    @Test
    public void everyClassInitialises() throws IOException, ClassNotFoundException {
        Path root = Paths.get("src/main/java");
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            // Maps a path such as com/x/Foo.java under the root to the name com.x.Foo.
            names = files.filter(f -> f.toString().endsWith(".java"))
                    .map(f -> root.relativize(f).toString().replace(".java", "").replace('/', '.'))
                    .collect(Collectors.toList());
        }
        // The root path is relative to the working directory, so run from elsewhere the walk finds
        // few or no files; this count keeps such a run from passing with nothing checked.
        assertTrue(names.size() > 60);
        for (String name : names) {
            // Passing true runs each class's static initialisers, not just loads it.
            Class.forName(name, true, getClass().getClassLoader());
        }
    }
}
