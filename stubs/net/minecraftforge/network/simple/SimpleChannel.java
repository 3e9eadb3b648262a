// Stand-in for Forge's SimpleChannel: each packet is encoded into a FriendlyByteBuf, decoded and handled at once
// (one JVM plays the integrated server and the one client, standin.Side.clientPlayer).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import standin.Side;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id);
    }

    /** Server to client: delivered when the target includes the player whose client lives here. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Unlike Forge, which writes the packet to each targeted player's connection, this stub
        // delivers in-process, and only when the target is the local client player or ALL; with no
        // client player set, or any other player named, the message is silently dropped.
        ServerPlayer client = Side.clientPlayer;
        if (client == null) return;
        if (target.target() == client || target.isAll()) deliver(message, null);
    }

    /** Client to server: handled with the client player as sender. */
    public <M> void sendToServer(M message) {
        deliver(message, Side.clientPlayer);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        MessageBuilder<M> m = (MessageBuilder<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder.accept(message, buf);
        M decoded = m.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the calling thread, whereas Forge's consumerMainThread
        // defers it to the main thread; encoding then decoding through a fresh buffer still
        // exercises the codec both ways.
        m.handler.accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            for (MessageBuilder<?> other : channel.messages.values()) {
                if (other.id == id) throw new IllegalStateException("Duplicate packet id " + id + " on " + channel.name);
            }
            channel.messages.put(type, this);
        }
    }
}
