// Stand-in for fok_augment_protocol's BountyTrackerSyncPacket: plain, the tracker rows a client is sent.
package com.welvatra.augmentprotocol.network;

import java.util.List;

public record BountyTrackerSyncPacket(List<Row> rows) {
    /** One tracked target; health is a fraction of max health (0 when unknown). */
    public record Row(int id, String name, String kind, double x, double y, double z, float health) {}
}
