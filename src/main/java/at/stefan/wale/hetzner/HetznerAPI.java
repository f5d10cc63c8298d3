package at.stefan.wale.hetzner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import at.stefan.wale.utils.GlobalUtils;
import at.stefan.wale.utils.KeyGenerator;

import java.net.SocketException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HetznerAPI {

    private final String apiToken;
    private int rateLimitRemaining;
    private long rateLimitReset;

    private final List<ServerType> serverTypes = new CopyOnWriteArrayList<>();

    private final List<HetznerServer> purchasedServers = new CopyOnWriteArrayList<>();

    public void loadServerTypes(String allowedTypes, JsonArray blockedServers) {
        this.serverTypes.addAll(getServerTypes(allowedTypes, blockedServers));
    }

    public List<ServerType> getServerTypes(String allowedTypes, JsonArray blockedServers) {
        try {
            List<ServerType> serverTypes = new CopyOnWriteArrayList<>();
            Response response = request(new JsonObject(), "https://api.hetzner.cloud/v1/server_types", RequestType.GET);

            assert response != null && response.body() != null;
            JsonObject responseObject = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (responseObject.has("error")) {
                JsonObject errorObject = responseObject.get("error").getAsJsonObject();
                throw new Exception("Could not load hetzner server types cause: " + errorObject.get("message").getAsString());
            }

            JsonArray serverTypesArray = responseObject.get("server_types").getAsJsonArray();
            if (serverTypesArray == null) throw new NullPointerException("Server types array is missing?");

            serverTypesArray.forEach(jsonElement -> {
                JsonObject serverObject = jsonElement.getAsJsonObject();
                int id = serverObject.get("id").getAsInt();
                String name = serverObject.get("name").getAsString();
                int cores = serverObject.get("cores").getAsInt();
                int memory = serverObject.get("memory").getAsInt(); //In GB must converted into mb

                if (!name.startsWith(allowedTypes)) return;
                if (blockedServers.asList().stream().anyMatch(blockedServer -> blockedServer.getAsString().equals(name))) return;

                serverTypes.add(new ServerType(id, name, cores, memory * 1024));
            });

            return serverTypes;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean createServer(HetznerServer server, String location, String masterSessionId, JsonArray sshKeys, String encryptedLicenseKey, String encryptedAuthKey,
                                String hostname, int port) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", "wale-%s-%s".formatted(KeyGenerator.generate(5), masterSessionId));
        jsonObject.addProperty("server_type", server.getId());
        jsonObject.addProperty("location", location);
        jsonObject.addProperty("image", "ubuntu-22.04");
        jsonObject.addProperty("start_after_create", true);

        JsonObject publicNetObject = new JsonObject();
        publicNetObject.addProperty("enable_ipv4", true);
        publicNetObject.addProperty("enable_ipv6", false);

        jsonObject.add("public_net", publicNetObject);

        jsonObject.add("ssh_keys", sshKeys);

        String userData = GlobalUtils.readStringFromUrl("https://server-setup.example/data/config.yaml");
        if (userData == null) throw new NullPointerException("Could not load config.yaml for server data!");

        userData = userData
                .replace("$1", encryptedLicenseKey)
                .replace("$2", encryptedAuthKey)
                .replace("$3", masterSessionId)
                .replace("$4", hostname)
                .replace("$5", String.valueOf(port));

        jsonObject.addProperty("user_data", userData);

        try {
            Response response = request(jsonObject, "https://api.hetzner.cloud/v1/servers",
                    RequestType.POST);

            assert response != null && response.body() != null;
            JsonObject responseObject = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (responseObject.has("error")) {
                JsonObject errorObject = responseObject.get("error").getAsJsonObject();
                throw new Exception("Could not create a server at hetzner cause: " + errorObject.get("message").getAsString());
            }

            JsonObject serverObject = responseObject.get("server").getAsJsonObject();
            int serverId = serverObject.get("id").getAsInt();
            this.purchasedServers.add(new HetznerServer(server.getId(), serverId, server.getMemory()));

            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean deleteServerByHostAddress(String hostAddress) {
        List<HetznerServer> purchasedServers = new CopyOnWriteArrayList<>(this.purchasedServers);

        AtomicBoolean serverDeleted = new AtomicBoolean(false);
        purchasedServers.forEach(server -> {
            try {
                Response response = request(new JsonObject(), "https://api.hetzner.cloud/v1/servers/%s".formatted(server.getServerId()), RequestType.GET);
                assert response != null && response.body() != null;
                JsonObject responseObject = JsonParser.parseString(response.body().string()).getAsJsonObject();
                if (responseObject.has("error")) return;

                JsonObject serverObject = responseObject.get("server").getAsJsonObject();
                if (serverObject == null || !serverObject.has("public_net")) return;

                JsonObject publicNet = serverObject.get("public_net").getAsJsonObject();
                JsonObject ipv4 = publicNet.get("ipv4").getAsJsonObject();
                String ip = ipv4.get("ip").getAsString();
                if (ip.equals(hostAddress)) {
                    deleteServer(server);
                    this.purchasedServers.removeIf(s -> s.getServerId() == server.getServerId());
                    serverDeleted.set(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return serverDeleted.get();
    }

    public boolean deleteServer(HetznerServer server) {
        try {
            Response response = request(new JsonObject(), "https://api.hetzner.cloud/v1/servers/%s".formatted(server.getServerId()),
                    RequestType.DELETE);

            assert response != null && response.body() != null;
            JsonObject responseObject = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (responseObject.has("error")) {
                JsonObject errorObject = responseObject.get("error").getAsJsonObject();
                throw new Exception("Could not delete a server at hetzner cause with the id %s: %s".formatted(server.getServerId(),
                        errorObject.get("message").getAsString()));
            }

            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Response request(JsonObject bodyObject, String url, RequestType requestType) {
        if (rateLimitRemaining < 1 && System.currentTimeMillis() / 1000 < rateLimitReset) return null;
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, bodyObject.toString());

        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer %s".formatted(apiToken))
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json");

        switch (requestType) {
            case GET -> builder.get();
            case POST -> builder.post(body);
            case PUT -> builder.put(body);
            case DELETE -> builder.delete(body);
            case PATCH -> builder.patch(body);
        }

        try {
            Response response = client.newCall(builder.build()).execute();
            String header = response.header("ratelimit-remaining");
            String resetHeader = response.header("ratelimit-reset");
            if (header != null) {
                try {
                    this.rateLimitRemaining = Integer.parseInt(header);
                    if (resetHeader != null) this.rateLimitReset = Long.parseLong(resetHeader);
                } catch (NumberFormatException ignored) {}
            }

            return response;
        } catch (Exception e) {
            if (!(e instanceof SocketException)) e.printStackTrace();
            return null;
        }

    }

    public ServerType getServerTypeById(String id) {
        Optional<ServerType> first = this.getServerTypes().stream().filter(serverType -> serverType.getName().equals(id)).findFirst();
        if (first.isEmpty()) throw new NullPointerException("Server type could not be found %s".formatted(id));
        return first.get();
    }

    public HetznerAPI(String apiToken, int rateLimitRemaining) {
        this.apiToken = apiToken;
        this.rateLimitRemaining = rateLimitRemaining;
    }

    public int getRateLimitRemaining() {
        return rateLimitRemaining;
    }

    public List<ServerType> getServerTypes() {
        return this.serverTypes;
    }

    public List<HetznerServer> getPurchasedServers() {
        return purchasedServers;
    }
}
