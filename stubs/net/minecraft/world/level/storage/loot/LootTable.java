// Stand-in for Minecraft's LootTable: plain, pools of weighted item/empty entries rolled with conditions.
package net.minecraft.world.level.storage.loot;

import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootTable {
    /** EMPTY: drops nothing; returned for unknown or broken table ids */
    public static final LootTable f_79105_ = new LootTable(List.of());

    /** An inclusive whole-number range (a constant has min == max). */
    record Range(int min, int max) {
        int roll(RandomSource random) {
            return max <= min ? min : min + random.m_188503_(max - min + 1);
        }
    }

    /** item == null is an empty entry; count == null means one. */
    record Entry(@Nullable Item item, int weight, List<LootItemCondition> conditions, @Nullable Range count) { }

    record Pool(Range rolls, List<LootItemCondition> conditions, List<Entry> entries) { }

    private final List<Pool> pools;

    LootTable(List<Pool> pools) {
        this.pools = List.copyOf(pools);
    }

    /** getRandomItems(params): rolls every pool once, with the level's random */
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        LootContext context = new LootContext(params.getLevel().m_213780_());
        RandomSource random = context.m_230907_();
        for (Pool pool : pools) {
            if (!pool.conditions().stream().allMatch(c -> c.test(context))) continue;
            for (int roll = pool.rolls().roll(random); roll > 0; roll--) {
                List<Entry> usable = pool.entries().stream()
                        .filter(e -> e.conditions().stream().allMatch(c -> c.test(context))).toList();
                int total = usable.stream().mapToInt(Entry::weight).sum();
                if (total <= 0) continue;
                int pick = random.m_188503_(total);
                for (Entry entry : usable) {
                    pick -= entry.weight();
                    if (pick >= 0) continue;
                    int count = entry.count() == null ? 1 : entry.count().roll(random);
                    // Each stack is added whole here. Minecraft's table splits a count above the
                    // item's max stack size into several stacks.
                    if (entry.item() != null && count > 0) out.add(new ItemStack(entry.item(), count));
                    break;
                }
            }
        }
        return out;
    }
}
