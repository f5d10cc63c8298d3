/*
 * Abstract base for WebSocket clients built on the Java-WebSocket library. Each constructor passes
 * its server URI, and the optional protocol draft, HTTP headers and connect timeout, straight to
 * WebSocketClient. This leaves onOpen, onMessage, onClose and onError to subclasses such as
 * ServiceClient.
 */
package at.stefan.wale.communication;

import java.net.URI;
import java.util.Arrays;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;

public abstract class AbstractRestClient extends WebSocketClient {

    static {
        System.out.println(Arrays.toString(Thread.currentThread().getStackTrace()));
    }
    public AbstractRestClient(URI serverUri) {
        super(serverUri);
    }

    public AbstractRestClient(URI serverUri, Draft protocolDraft) {
        super(serverUri, protocolDraft);
    }

    public AbstractRestClient(URI serverUri, Map<String, String> httpHeaders) {
        super(serverUri, httpHeaders);
    }

    public AbstractRestClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders) {
        super(serverUri, protocolDraft, httpHeaders);
    }

    /**
     * connectTimeout is handed to WebSocketClient unchanged and is not checked here.
     */
    public AbstractRestClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
    }
}
