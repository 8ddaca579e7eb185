/*
 * Checks the deprecated Logger's file output. It covers timestamped lines, debug blocks whose
 * middle and end lines carry no stamp, maps written one tab-indented entry per line, and the flag
 * that chooses between overwriting and appending. Each test points user.dir at a fresh temporary
 * folder and restores it afterwards, because the logger writes its file there.
 */
package com.pelrolio.agentry.utility;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The deprecated file logger, which writes into the working directory.
 */
@SuppressWarnings("deprecation")
class LoggerTest {

    /**
     * Matches a two-digit month and day, a four-digit year, a dash, a 12-hour time with AM or PM,
     * then one word without spaces before the message.
     */
    private static final String STAMP = "\\d\\d/\\d\\d/\\d{4}-\\d\\d:\\d\\d:\\d\\d [AP]M \\S+ ";

    @TempDir
    Path _dir;

    private String _userDir;

    @BeforeEach
    void enterScratchFolder() {
        _userDir = System.getProperty("user.dir");
        // user.dir is a JVM-wide property, so the old value is saved here and restored after each
        // test.
        System.setProperty("user.dir", _dir.toString());
    }

    @AfterEach
    void leaveScratchFolder() {
        System.setProperty("user.dir", _userDir);
    }

    @Test
    void writesLinesDebugBlocksAndMaps() throws Exception {
        Logger logger = new Logger("backend.log", true);
        logger.debug("started");
        logger.beginDebug("block begins");
        logger.appendDebug("step one");
        assertTrue(logger.isDebugMode());
        logger.endDebug("block ends");
        // endDebug leaves the debug mode that beginDebug entered.
        assertFalse(logger.isDebugMode());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        // Writes a stamped header, then one stamped, tab-indented line per entry. LinkedHashMap
        // keeps a before b.
        logger.debug("header", map, "");

        List<String> lines = Files.readAllLines(_dir.resolve("backend.log"));
        // Eight lines: the three stamped lines, the two unstamped block lines, an empty line after
        // the block, and then the header and its two entries.
        assertEquals(8, lines.size(), lines.toString());
        assertTrue(lines.get(0).matches(STAMP + "started"), lines.get(0));
        assertTrue(lines.get(1).matches(STAMP + "block begins"), lines.get(1));
        assertEquals(List.of("step one", "block ends", ""), lines.subList(2, 5));
        assertTrue(lines.get(5).matches(STAMP + "header"), lines.get(5));
        assertTrue(lines.get(6).matches(STAMP + "\ta=1"), lines.get(6));
        assertTrue(lines.get(7).matches(STAMP + "\tb=2"), lines.get(7));
    }

    @Test
    void overwriteFlagDecidesBetweenNewAndAppendedFile() throws Exception {
        Path file = _dir.resolve("backend.log");
        Files.writeString(file, "old line\n");
        // false appends, so the old line stays first.
        new Logger("backend.log", false).debug("appended");
        List<String> lines = Files.readAllLines(file);
        assertEquals(2, lines.size(), lines.toString());
        assertEquals("old line", lines.get(0));

        // true starts the file over, so only the new line remains.
        new Logger("backend.log", true).debug("fresh");
        lines = Files.readAllLines(file);
        assertEquals(1, lines.size(), lines.toString());
        assertTrue(lines.get(0).endsWith(" fresh"), lines.get(0));
    }
}
