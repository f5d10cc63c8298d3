/*
 * Holds one template's settings for launching and limiting services: server counts, capacity
 * thresholds, priority, memory limits, role flags, default files, join permission and player cap.
 * Lombok's @Data generates getters, setters, equals, hashCode and toString, and the explicit
 * constructor fills every field except name.
 */
package at.stefan.wale.service.templates;

import com.google.gson.JsonArray;
import lombok.Data;

@Data
public class Template {

    private String templateId;
    private int minimumRunningServers;
    private int maximumOnlineServers;
    private int startNewServiceAtTemplateCapacity;
    private int startNewServiceAtGlobalCapacity;
    private int priority;
    private int minJvmMemory;
    private int maxJvmMemory;
    private int maxProcessMemory;
    /**
     * For boolean fields starting with is, Lombok names the accessors isProxy()/setProxy() and
     * isFallback()/setFallback(), dropping the prefix from the setter.
     */
    private boolean isProxy;
    private boolean staticServices;
    private boolean isFallback;
    private long killUnusedTooManyServersAfter;
    private JsonArray defaultServiceFiles;
    private String joinPermission;
    private int maxPlayers;
    /**
     * Being transient, name is skipped by Java serialization and by Gson's default settings; the
     * constructor leaves it null until setName is called.
     */
    private transient String name;

    public Template(String templateId, int minimumRunningServers, int maximumOnlineServers, int startNewServiceAtTemplateCapacity, int startNewServiceAtGlobalCapacity, int priority, int minJvmMemory, int maxJvmMemory, int maxProcessMemory, boolean isProxy, boolean staticServices, boolean isFallback, long killUnusedTooManyServersAfter, JsonArray defaultServiceFiles, String joinPermission, int maxPlayers) {
        this.templateId = templateId;
        this.minimumRunningServers = minimumRunningServers;
        this.maximumOnlineServers = maximumOnlineServers;
        this.startNewServiceAtTemplateCapacity = startNewServiceAtTemplateCapacity;
        this.startNewServiceAtGlobalCapacity = startNewServiceAtGlobalCapacity;
        this.priority = priority;
        this.minJvmMemory = minJvmMemory;
        this.maxJvmMemory = maxJvmMemory;
        this.maxProcessMemory = maxProcessMemory;
        this.isProxy = isProxy;
        this.staticServices = staticServices;
        this.isFallback = isFallback;
        this.killUnusedTooManyServersAfter = killUnusedTooManyServersAfter;
        this.defaultServiceFiles = defaultServiceFiles;
        this.joinPermission = joinPermission;
        this.maxPlayers = maxPlayers;
    }


}
