/*
 * Logs four lines through the server handler on a plain JVM, then polls the file tree under log/
 * until each expected line shows up and checks the path it landed at; an @After step removes what
 * was found. The two warn lines, end flag false then true, share one file in order, a d line goes
 * under info and an e line under error.
 */
package com.dh.log.server;

import com.dh.log.DHLogInit;
import com.dh.log.DHLogger;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;

/** A plain JVM: groups go to log/level/year/month/day/event/hour.log under user.dir. */
public class DHServerHandlerTest {

    private final Path root = new File(System.getProperty("user.dir"), "log").toPath();
    private final List<File> written = new ArrayList<>();

    @After
    public void deleteWrittenFiles() {
        // Each file, then its parents while they are empty, up to and including log/.
        for (File file : written) {
            File f = file;
            // Stopping at the parent of log/ keeps the working directory; delete fails on a
            // non-empty directory, which ends the climb while other files remain there.
            while (!f.toPath().equals(root.getParent()) && f.delete()) {
                f = f.getParentFile();
            }
        }
    }

    @Test
    public void groupIsWrittenToTheLevelsHourFile() throws Exception {
        DHLogInit.builder().tag(DHServerHandler.TAG).register(new DHServerHandler()).build();
        DHLogger.w("srvEvent", 201, false, "first");
        DHLogger.w("srvEvent", 201, true, "last");
        DHLogger.d("srvEvent", 201, true, "plain");
        DHLogger.e("srvEvent", 201, true, "failed");
        // Each line is two space-free fields, three spaces, the event name, three spaces and the
        // text.
        assertTrue(read("warn", "last").matches("\\S+ \\S+   srvEvent   first\n\\S+ \\S+   srvEvent   last\n"));
        // The returned text is not needed: read itself fails unless a file under info holds the
        // line at the expected path.
        read("info", "plain");
        read("error", "failed");
    }

    /** The text of the file under log/level that holds the line, waiting up to 10 s. */
    private String read(String level, String line) throws Exception {
        // Up to 100 tries 100 ms apart; the sleep sits in the update part so it runs only after a
        // try that found nothing.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            if (!Files.isDirectory(root.resolve(level))) {
                continue;
            }
            try (Stream<Path> paths = Files.walk(root.resolve(level))) {
                // The cast turns the stream into an Iterable for the for-each loop;
                // try-with-resources closes the directory walk.
                for (Path p : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                    String text = Files.readString(p);
                    if (text.contains(line)) {
                        // Recorded before the path check so cleanup removes the file even if that
                        // check fails.
                        written.add(p.toFile());
                        assertTrue(root.relativize(p).toString()
                                .matches(level + "/\\d{4}/\\d\\d/\\d\\d/srvEvent/\\d\\d\\.log"));
                        return text;
                    }
                }
            }
        }
        throw new AssertionError("no " + line + " under " + root.resolve(level));
    }
}
