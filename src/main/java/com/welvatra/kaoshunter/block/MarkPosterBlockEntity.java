/*
 * Holds the data of a hung poster on the lower half's block entity: the poster tag taken from the
 * item, the hanger's UUID and name, their win/loss record, and a dropped flag. MarkPosterBlock
 * calls hang once after placing both halves, reads the tag and record when the poster is clicked
 * or broken, and sets dropped so the item spawns only once. hang and setRecord save the change and
 * send a block update, and the update tag carries the full saved data, so clients get the same
 * fields as disk.
 */
package com.welvatra.kaoshunter.block;

import com.welvatra.kaoshunter.board.CombatRecord;
import com.welvatra.kaoshunter.registry.ModBlockEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * State for a hung bounty poster: the stored poster payload, who hung it, and their combat record
 * against its mark. Synced to clients for rendering.
 */
public class MarkPosterBlockEntity extends BlockEntity {
    /**
     * Starts empty, so markId and the beaten getters return the tag defaults until hang runs.
     */
    private CompoundTag posterTag = new CompoundTag();
    @Nullable
    private UUID placedBy;
    private String placedByName = "";
    private CombatRecord record = CombatRecord.NONE;
    /**
     * Set by MarkPosterBlock.dropPoster on the first removal of either half, so when the second
     * half is removed the check finds it set and no second item spawns.
     */
    private boolean dropped;

    public MarkPosterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MARK_POSTER.get(), pos, state);
    }

    /**
     * MarkPosterBlock.hang calls this right after setting both halves, so the lower half's block
     * entity already exists; sync pushes the new data to clients at once.
     */
    public void hang(CompoundTag posterTag, UUID placedBy, String placedByName, CombatRecord record) {
        this.posterTag = posterTag.m_6426_();
        this.placedBy = placedBy;
        this.placedByName = placedByName;
        this.record = record;
        sync();
    }

    public CompoundTag posterTag() {
        return posterTag.m_6426_();
    }

    public String markId() {
        return posterTag.m_128461_("Mark");
    }

    public long beatenAt() {
        return posterTag.m_128454_("BeatenAt");
    }

    public long beatenDay() {
        return posterTag.m_128454_("BeatenDay");
    }

    @Nullable
    public UUID placedBy() {
        return placedBy;
    }

    /**
     * False when placedBy is null; the argument itself must not be null.
     */
    public boolean isPlacedBy(UUID player) {
        return player.equals(placedBy);
    }

    public String placedByName() {
        return placedByName;
    }

    public CombatRecord record() {
        return record;
    }

    /**
     * The use handler calls this on every click while the hanger is online, so the equality check
     * keeps an unchanged record from marking the entity changed and sending an update each time.
     */
    public void setRecord(CombatRecord record) {
        if (!record.equals(this.record)) {
            this.record = record;
            sync();
        }
    }

    boolean isDropped() {
        return dropped;
    }

    void setDropped() {
        this.dropped = true;
    }

    /**
     * Marks the entity to be saved, then, only once it is in a level, sends a block update with
     * the unchanged state so clients receive the data packet below.
     */
    private void sync() {
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("FokBounty", posterTag.m_6426_());
        if (placedBy != null) {
            tag.m_128362_("PlacedBy", placedBy);
        }
        tag.m_128359_("PlacedByName", placedByName);
        tag.m_128405_("Wins", record.wins());
        tag.m_128405_("Losses", record.losses());
    }

    /**
     * Missing keys read back as defaults: no PlacedBy gives null, and a missing Wins or Losses
     * gives a count of zero.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        posterTag = tag.m_128469_("FokBounty").m_6426_();
        placedBy = tag.m_128403_("PlacedBy") ? tag.m_128342_("PlacedBy") : null;
        placedByName = tag.m_128461_("PlacedByName");
        record = new CombatRecord(tag.m_128451_("Wins"), tag.m_128451_("Losses"));
    }

    /**
     * The update tag is the full saved data, so a client loading the chunk sees the same poster,
     * hanger and record as the server.
     */
    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * Spans the lower block and the one above, so the poster is not culled while only its upper
     * half is in view.
     */
    @Override
    public AABB getRenderBoundingBox() {
        // The poster is two blocks tall; the block entity sits on the lower half.
        return new AABB(f_58858_).m_82367_(new AABB(f_58858_.m_7494_()));
    }
}
