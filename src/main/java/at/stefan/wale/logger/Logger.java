/*
 * Prints timestamped messages to standard output and appends them to a log file on a single
 * background thread. setup() truncates an existing file or creates a missing one, so each run's
 * log starts empty. log() prints synchronously and only queues the file append. The single-thread
 * executor keeps appends in submission order.
 */
package at.stefan.wale.logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.AllArgsConstructor;
import org.apache.commons.io.FileUtils;

@AllArgsConstructor
public class Logger {
    private final String logFilePath;
    private final ExecutorService logThread = Executors.newSingleThreadExecutor();

    public void setup() {
        File logFile = new File(this.logFilePath);

        if (logFile.exists()) {
            try {
                FileUtils.writeStringToFile(logFile, "", StandardCharsets.UTF_8, false);
            } catch (IOException e) {
                // A log file that cannot be prepared aborts startup with an unchecked exception.
                throw new RuntimeException(e);
            }
        } else {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void log(String message) {
        String finalMessage = getDateString() + " > " + message;

        System.out.println(finalMessage);

        File logFile = new File(this.logFilePath);

        this.logThread.submit(() -> {
            try {
                FileUtils.writeStringToFile(logFile, finalMessage + System.lineSeparator(), StandardCharsets.UTF_8, true);
            } catch (IOException e) {
                // A failed append is only printed, so the message still reaches the console.
                e.printStackTrace();
            }
        });
    }

    private String getDateString() {
        Date currentDate = new Date();
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
        // pattern gives day, month and time with no year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM HH:mm:ss");

        return dateFormat.format(currentDate);
    }
}
