// Stand-in for the backend's chat relay: a Paho client inside the stand-in, on the broker started by
// StubServer, that takes what the app publishes to "okcssignalr" (single-quoted pseudo-JSON of strings),
// stores the message in s.data "messages" with a server id0, acks the sender on its own topic (mtype 0,
// with the original id1) and delivers it as mtype 1 to the recipient or to every other group member
// (groups: s.data "groups"); for a recipient who is not connected but has a push device token, the
// vendor-push payload is kept in s.data "pushes" instead. Unread counts per reader and chat are kept
// in s.data "unread".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Relay implements MqttCallback {
    static final String TOPIC = "okcssignalr";
    private static final String[] INTS = {"isgroup", "msgtype", "duration"};

    private final StubServer s;
    private final io.moquette.broker.Server broker;
    private final MqttClient client;
    private final ExecutorService out = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "relay-out");
        t.setDaemon(true);
        return t;
    });

    private Relay(StubServer s, io.moquette.broker.Server broker) throws MqttException {
        this.s = s;
        this.broker = broker;
        client = new MqttClient("tcp://127.0.0.1:" + StubServer.MQTT_PORT, "stubserver-relay", new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        for (int tries = 1; ; tries++) {
            try {
                client.connect(options);
                break;
            } catch (MqttException e) { // the broker just started may drop the first connection
                if (tries == 50) throw e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
        client.subscribe(TOPIC, 2);
    }

    /** Connects the relay to the broker that StubServer has just started. */
    static void start(StubServer s, io.moquette.broker.Server broker) {
        try {
            new Relay(s, broker);
        } catch (MqttException e) {
            throw new IllegalStateException("relay did not connect", e);
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        JsonObject in;
        try {
            JsonReader reader = new JsonReader(new StringReader(new String(message.getPayload(), StandardCharsets.UTF_8)));
            reader.setLenient(true);
            in = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            System.err.println("relay: unreadable message " + e);
            return;
        }
        JsonObject stored;
        boolean fresh;
        List<String> readers = new ArrayList<>();
        synchronized (s) {
            String fromuid = text(in, "fromuid"), id1 = text(in, "id1"), to = text(in, "touid");
            stored = null;
            for (JsonElement e : messages(s)) {
                JsonObject m = e.getAsJsonObject();
                if (fromuid.equals(text(m, "fromuid")) && id1.equals(text(m, "id1")) && to.equals(text(m, "touid"))) stored = m;
            }
            fresh = stored == null;
            if (fresh) {
                stored = new JsonObject();
                for (String k : in.keySet()) {
                    String v = text(in, k);
                    stored.addProperty(k, "null".equals(v) ? "" : v);
                }
                for (String k : INTS) stored.addProperty(k, number(text(in, k)));
                stored.remove("imglist");
                int seq = s.data.has("messageSeq") ? s.data.get("messageSeq").getAsInt() : 2000000000;
                s.data.addProperty("messageSeq", ++seq);
                stored.addProperty("id0", String.valueOf(seq));
                messages(s).add(stored);
                String touid = text(stored, "touid");
                if (stored.get("isgroup").getAsInt() == 1) {
                    for (String member : groupMembers(s, touid)) if (!member.equals(fromuid)) readers.add(member);
                } else {
                    readers.add(touid);
                }
                for (String reader : readers) {
                    String chat = stored.get("isgroup").getAsInt() == 1 ? touid : fromuid;
                    JsonObject unread = unread(s, reader);
                    unread.addProperty(chat, (unread.has(chat) ? unread.get(chat).getAsInt() : 0) + 1);
                }
            }
            stored = stored.deepCopy();
        }
        JsonObject ack = new JsonObject();
        ack.addProperty("mtype", 0);
        JsonObject content = new JsonObject();
        content.add("Content", stored);
        ack.add("mcontent", content);
        send(text(stored, "fromuid"), ack);
        if (!fresh) return;
        JsonObject delivery = new JsonObject();
        delivery.addProperty("mtype", 1);
        delivery.add("mcontent", stored);
        for (String reader : readers) {
            if (online(reader)) {
                send(reader, delivery);
            } else {
                queuePush(reader, stored);
            }
        }
    }

    /** Whether the user's app is connected to the broker (its client id names its "uid"). */
    private boolean online(String userId) {
        for (io.moquette.broker.ClientDescriptor c : broker.listConnectedClients()) {
            if (c.getClientID().contains("\"uid\":\"" + userId + "\"")) return true;
        }
        return false;
    }

    /**
     * For a user who is not connected but has a push device token: keeps the vendor-push payload
     * (mtype 1, mcontent as a JSON string) in s.data "pushes" for the push stand-in to hand on.
     */
    private void queuePush(String userId, JsonObject message) {
        synchronized (s) {
            if (!s.data.has("deviceTokens") || !s.data.getAsJsonObject("deviceTokens").has(userId)) return;
            JsonObject push = new JsonObject();
            push.addProperty("mtype", 1);
            push.addProperty("mcontent", message.toString());
            s.entry("pushes", userId, JsonArray::new).add(push.toString());
        }
    }

    /** Publishes a push (any mtype) to a user's topic, off the callback thread. */
    void send(String userId, JsonObject push) {
        byte[] bytes = push.toString().getBytes(StandardCharsets.UTF_8);
        out.execute(() -> {
            try {
                client.publish(userId, bytes, 0, false);
            } catch (MqttException e) {
                System.err.println("relay: publish to " + userId + " failed " + e);
            }
        });
    }

    /** The stored chat messages (created on first use). */
    static JsonArray messages(StubServer s) {
        return s.array("messages");
    }

    /** Unread counts of one reader, by chat id (the partner's user id or the group id). */
    static JsonObject unread(StubServer s, String reader) {
        return s.entry("unread", reader, JsonObject::new);
    }

    /** User ids of a group's members, from s.data "groups" (kept by Contacts). */
    static List<String> groupMembers(StubServer s, String groupId) {
        List<String> ids = new ArrayList<>();
        if (!s.data.has("groups")) return ids;
        for (JsonElement e : s.data.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!groupId.equals(text(g, "ID"))) continue;
            for (JsonElement m : g.getAsJsonArray("Members")) {
                ids.add(m.isJsonObject() ? text(m.getAsJsonObject(), "UserID") : m.getAsString());
            }
        }
        return ids;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.err.println("relay: connection lost " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
