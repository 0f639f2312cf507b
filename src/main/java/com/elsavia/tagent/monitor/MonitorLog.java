/*
 * Keeps each debug counter as its own file under the app's files folder, holding one decimal
 * number; increment reads, adds one and rewrites it, and writeLine appends text lines. init must
 * run first, since every path is built from the folder it sets.
 */
package com.elsavia.tagent.monitor;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Debug counters of the event agent, one small file each, in the app's folder. */
public class MonitorLog {
    private static File dir;

    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "tagent_monitor");
        dir.mkdirs();
    }

    private static int count(String file) {
        try {
            // A missing file or unparsable text reads as 0, so a new counter starts at zero.
            return Integer.parseInt(new String(Files.readAllBytes(new File(dir, file).toPath()), StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static void increment(String file) {
        writeCount(file, count(file) + 1);
    }

    public static int getEventCount() {
        return count("on_event.log");
    }

    public static int getSaveCount() {
        return count("save_file.log");
    }

    public static int getGetCount() {
        return count("get_file.log");
    }

    public static void writeLine(String file, String line) {
        // Append mode, so each call adds one line; write errors are dropped.
        try (FileWriter w = new FileWriter(new File(dir, file), true)) {
            w.write(line + "\n");
        } catch (Exception ignored) {
        }
    }

    public static void writeCount(String file, int count) {
        try {
            Files.write(new File(dir, file).toPath(), String.valueOf(count).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }
}
