package at.stefan.wale.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.stefan.wale.TestMaster;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggerTest {

    @Test
    void setupEmptiesTheFileAndLogLinesArePrintedAndAppendedInOrder(@TempDir Path dir) throws Exception {
        new Logger(dir.resolve("new.log").toString()).setup();
        assertTrue(Files.exists(dir.resolve("new.log")));

        Path file = dir.resolve("wale.log");
        Files.writeString(file, "old run\n");
        Logger logger = new Logger(file.toString());
        logger.setup();
        assertEquals("", Files.readString(file));

        TestMaster.captureOutput();
        logger.log("first");
        logger.log("second");
        long end = System.currentTimeMillis() + 3000;
        while (Files.readAllLines(file).size() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
        List<String> lines = Files.readAllLines(file);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).matches("\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d > first"), lines.get(0));
        assertTrue(lines.get(1).endsWith(" > second"));
        TestMaster.awaitOutput(lines.get(0) + System.lineSeparator() + lines.get(1));
    }
}
