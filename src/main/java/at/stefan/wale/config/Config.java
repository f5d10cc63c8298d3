/*
 * Loads a JSON config file into configObject and keeps it in step with the defaults a subclass
 * supplies. read() parses the file, creating it from defaultConfigObject() when it is absent, then
 * sets configRead and dispatches a READ ConfigEvent. write() on an existing file polls every 10 ms
 * until that flag is set, then adds missing default keys once and saves only if any were added.
 */
package at.stefan.wale.config;

import at.stefan.wale.events.ConfigEvent;
import at.stefan.wale.events.EventDispatcher;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.Data;
import org.apache.commons.io.FileUtils;

@Data
public abstract class Config {

    private final String filePath;
    private JsonObject configObject;
    /**
     * Polled by the timer in write(), which touches configObject only after read() has filled it.
     */
    private boolean configRead = false;

    protected Config(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The object that will be compared to the object on the file system
     * @return the default config object
     */
    public abstract JsonObject defaultConfigObject();

    /**
     * Checks if the file exists and if it contains all json values from the default value
     */
    public void write() throws IOException {
        File file = new File(filePath);
        if(file.exists()){
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    if(configRead){
                        var foundAny = new AtomicBoolean(false);
                        defaultConfigObject().entrySet().forEach(entry -> {
                            // Only top-level keys are compared: with defaults {a:1, b:{c:2}} and a
                            // file holding {a:5, b:{}}, nothing is added, since b exists, and a
                            // keeps 5.
                            if(!configObject.has(entry.getKey())){
                                foundAny.set(true);
                                configObject.add(entry.getKey(), entry.getValue());
                            }
                        });
                        if(foundAny.get()){
                            try {
                                writeJsonToFile(file, configObject);
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        timer.cancel();
                    }
                }
            }, 0, 10);
        } else {
            writeJsonToFile(file, defaultConfigObject());
        }
    }

    private void writeJsonToFile(File file, JsonObject object) throws IOException {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        FileUtils.writeStringToFile(file, gson.toJson(object), StandardCharsets.UTF_8);
    }

    /**
     * Reads the file to make its configObject
     */
    public void read() throws IOException {
        File file = new File(filePath);
        if(file.exists()){
            try{
                configObject = JsonParser.parseString(FileUtils.readFileToString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                // Unparseable content, or JSON that is not an object, is replaced by the defaults
                // and the file is overwritten with them.
                configObject = defaultConfigObject();
                writeJsonToFile(file, configObject);
                e.printStackTrace();
            }
            configRead = true;
            EventDispatcher.dispatchEvent(new ConfigEvent(ConfigEventState.READ));
        } else {
            // write() creates the file from the defaults, so this second read() takes the
            // existing-file branch.
            write();
            read();
        }
    }

    public JsonElement getValue(String path) {
        String[] keys = path.split("\\.");
        JsonElement currentElement = configObject;

        for (String key : keys) {
            // A missing key or a non-object midway gives null: with {db:{host:x}}, db.port yields
            // null from get, and db.host.port stops here because x is not an object.
            if (currentElement == null || !currentElement.isJsonObject()) {
                return null;
            }

            currentElement = currentElement.getAsJsonObject().get(key);
        }

        return currentElement;
    }
}
