package com.welvatra.kaoshunter.client;

import com.welvatra.kaoshunter.network.ContractStatusPacket;

/**
 * Client-side mirror of the open contract, fed by {@code ContractStatusPacket}
 * — the latest snapshot wins. Plain static sink, nothing here imports
 * client-only classes.
 */
public final class ClientContractStatus {

    /**
     * Starts from an empty snapshot, so get() returns an empty status instead of null.
     */
    private static ContractStatusPacket status = ContractStatusPacket.empty();

    private ClientContractStatus() {
    }

    public static void update(ContractStatusPacket packet) {
        // Each packet replaces the whole snapshot; no fields are merged.
        status = packet;
    }

    public static ContractStatusPacket get() {
        return status;
    }
}
