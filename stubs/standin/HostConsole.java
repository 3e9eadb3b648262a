// The host's part, played from a console: boots the stand-in Forge with the mod, starts a server with one
// op player, then reads lines from standard input (see README for the verbs).
package standin;

import com.welvatra.augmentprotocol.AugmentProtocol;
import com.welvatra.kaoshunter.KaosHunterMod;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class HostConsole {

    private static HostConsole instance;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    private HostConsole() {
        AugmentProtocol.bootstrap();
        ModBoot.boot(KaosHunterMod.class);
        ModBoot.modBus().post(new FMLClientSetupEvent());
        ModBoot.modBus().post(new EntityRenderersEvent.RegisterRenderers());
        ModBoot.modBus().post(new RegisterGuiOverlaysEvent());
        server = new MinecraftServer();
        level = server.m_129783_();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes("Hunter".getBytes()), "Hunter"));
        player.permissionLevel = 4;
        player.m_6034_(0.5, 64, 0.5);
        Side.clientPlayer = player;
        server.m_6846_().addPlayer(player);
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(player);
    }

    /** Boots once per JVM; tests and the console share it. */
    public static synchronized HostConsole boot() {
        if (instance == null) instance = new HostConsole();
        return instance;
    }

    public static void main(String[] args) throws Exception {
        HostConsole console = boot();
        System.out.println("Kaos Hunter host console: a server with one op player 'Hunter' at 0 64 0. Type 'quit' to stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            console.run(line).forEach(System.out::println);
        }
    }

    /** Runs one console line and returns what it prints: its answer, then the player's new chat lines. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        String[] a = line.trim().split("\\s+");
        try {
            if (line.trim().startsWith("/")) {
                out.add("-> " + server.m_129892_().performPrefixedCommand(player.m_20203_(), line.trim()));
            } else switch (a[0]) {
                case "" -> { }
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "hold" -> {
                    var item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[1]));
                    player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
                    out.add("holding " + player.m_21205_());
                }
                case "use" -> out.add("-> " + use(a));
                case "click" -> {
                    BlockPos pos = pos(a, 1);
                    BlockState state = level.m_8055_(pos);
                    out.add("-> " + state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND,
                            new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
                }
                case "break" -> { // the player breaks a block: the block is told first, then it turns to air
                    BlockPos pos = pos(a, 1);
                    BlockState state = level.m_8055_(pos);
                    // The block hears of the break before it is replaced, as in the game, but the
                    // later step the game runs to drop the block's loot is not called here.
                    state.m_60734_().m_5707_(level, pos, state, player);
                    out.add("-> " + level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3));
                }
                case "sneak" -> player.setShiftKeyDown(a.length < 2 || a[1].equals("on"));
                case "tp" -> {
                    player.m_6034_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                    out.add("at " + player.m_20182_());
                }
                case "attack" -> {
                    Entity target = nearest(a.length > 1 ? a[1] : "fok_kaos_hunter:mark");
                    out.add(target == null ? "nothing to attack" : "hit " + target.m_7755_().getString() + ": "
                            + player.attack(target));
                }
                case "screen" -> out.addAll(screen());
                case "mouse" -> out.add("-> " + openScreen().m_6375_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0));
                case "key" -> out.add("-> " + openScreen().m_7933_(Integer.parseInt(a[1]), 0, 0));
                case "hud" -> {
                    List<String> world = frame();
                    print(Minecraft.m_91087_().renderHud(), out);
                    out.addAll(world);
                }
                case "tooltip" -> {
                    List<Component> lines = new ArrayList<>();
                    ItemStack held = player.m_21205_();
                    held.m_41720_().m_7373_(held, level, lines, TooltipFlag.NORMAL);
                    out.add(held.toString());
                    lines.forEach(c -> out.add("  " + c.getString()));
                }
                default -> out.add("unknown verb: " + a[0]);
            }
        } catch (RuntimeException e) {
            out.add("error: " + e);
        }
        player.messages.forEach(m -> out.add("[chat] " + m));
        player.messages.clear();
        return out;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The game runs server and client on their own threads at their own rates; here each
            // tick is one server tick followed by one client tick, in lockstep on the calling
            // thread.
            server.tickServer();
            Minecraft.m_91087_().tick();
        }
    }

    private InteractionResult use(String[] a) {
        ItemStack held = player.m_21205_();
        if (a.length >= 5) {
            BlockPos pos = pos(a, 1);
            Direction face = Direction.valueOf(a[4].toUpperCase());
            InteractionResult result = held.m_41720_().m_6225_(new UseOnContext(level, player, InteractionHand.MAIN_HAND, held,
                    new BlockHitResult(Vec3.m_82512_(pos), face, pos, false)));
            if (result != InteractionResult.PASS) return result;
        }
        return held.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND).getResult();
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /** The nearest live entity of the type id within 64 blocks of the player. */
    private Entity nearest(String typeId) {
        ResourceLocation id = new ResourceLocation(typeId.contains(":") || typeId.equals("mark") == false
                ? typeId : "fok_kaos_hunter:" + typeId);
        return level.m_6249_(player, new AABB(player.m_20183_()).m_82400_(64), e -> e.m_6084_()
                        && id.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.getType())))
                .stream().min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
    }

    private Screen openScreen() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private List<String> screen() {
        List<String> out = new ArrayList<>();
        Screen screen = openScreen();
        out.add("screen: " + screen.title().getString());
        print(Minecraft.m_91087_().renderScreen(-1, -1), out);
        for (AbstractWidget w : screen.widgets()) {
            out.add(String.format("  [button] '%s' at %d,%d %dx%d%s", w.message().getString(), w.x(), w.y(),
                    w.width(), w.height(), w.f_93623_ && w.f_93624_ ? "" : " (inactive)"));
        }
        return out;
    }

    /** One frame of the world: the registered renderers run for the entities and block entities within
     *  64 blocks of the player; returns the text each block entity drew, under its type and position. */
    private List<String> frame() {
        List<String> out = new ArrayList<>();
        AABB near = new AABB(player.m_20183_()).m_82400_(64);
        level.m_6249_(player, near, Entity::m_6084_).forEach(e -> EntityRenderersEvent.renderEntity(e.getType(), e));
        for (BlockEntity be : level.blockEntities()) {
            if (!near.intersects(be.getRenderBoundingBox())) continue;
            GuiGraphics drawn = new GuiGraphics();
            drawn.drawn.addAll(EntityRenderersEvent.renderBlockEntity(be.getType(), be));
            if (!drawn.drawn.isEmpty()) out.add("  [" + ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(be.getType())
                    + " at " + be.getBlockPos().m_123344_() + "]");
            print(drawn, out);
        }
        return out;
    }

    private static void print(GuiGraphics graphics, List<String> out) {
        for (GuiGraphics.Drawn d : graphics.drawn) {
            out.add(String.format("  %4d,%-4d #%06X %s", d.x(), d.y(), d.colour() & 0xFFFFFF, d.text()));
        }
    }
}
