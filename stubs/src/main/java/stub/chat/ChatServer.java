package stub.chat;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the community chat's socket.io server (FeuApp.CHAT_SERVER_URL, set through the
 * feu.chat.url property), on netty-socketio. A client names itself with "add user" and is announced
 * to the others as "user joined" {username, numUsers}; its "new message" text is relayed to the
 * other clients as {username, message}; when a named client goes, the others get "user left".
 * Run with main(port), or in-process with start(port) and stop() on the returned server.
 */
public class ChatServer {

    public static void main(String[] args) {
        start(Integer.parseInt(args[0]));
    }

    public static SocketIOServer start(int port) {
        Configuration config = new Configuration();
        config.setPort(port);
        final SocketIOServer server = new SocketIOServer(config);
        final AtomicInteger numUsers = new AtomicInteger();

        server.addEventListener("add user", String.class, (client, username, ack) -> {
            client.set("username", username);
            server.getBroadcastOperations().sendEvent("user joined", client,
                    userEvent(username, numUsers.incrementAndGet()));
        });
        server.addEventListener("new message", String.class, (client, message, ack) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("username", client.get("username"));
            data.put("message", message);
            server.getBroadcastOperations().sendEvent("new message", client, data);
        });
        server.addDisconnectListener((SocketIOClient client) -> {
            if (client.has("username")) {
                server.getBroadcastOperations().sendEvent("user left", client,
                        userEvent(client.get("username"), numUsers.decrementAndGet()));
            }
        });

        server.start();
        return server;
    }

    private static Map<String, Object> userEvent(Object username, int numUsers) {
        Map<String, Object> data = new HashMap<>();
        data.put("username", username);
        data.put("numUsers", numUsers);
        return data;
    }
}
