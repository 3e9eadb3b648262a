package com.welvatra.kaoshunter.client;

import com.welvatra.kaoshunter.board.CombatRecord;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client-side mirror of this hunter's per-mark records; each update replaces
 * the mirror outright. Plain static sink, nothing here imports client-only
 * classes.
 */
public final class ClientRecordState {

    private static final Map<String, CombatRecord> RECORDS = new LinkedHashMap<>();

    private ClientRecordState() {
    }

    /** Replace the mirror with the given records. */
    public static void update(Map<String, CombatRecord> records) {
        // Cleared first, so marks absent from the update do not survive in the mirror.
        RECORDS.clear();
        RECORDS.putAll(records);
    }

    /** This hunter's record for a mark; empty when none is held. */
    public static CombatRecord record(String markId) {
        // Unknown marks return CombatRecord.NONE instead of null.
        return RECORDS.getOrDefault(markId, CombatRecord.NONE);
    }

    /** Every record this hunter holds. */
    public static Map<String, CombatRecord> all() {
        return Map.copyOf(RECORDS);
    }

    public static void clear() {
        RECORDS.clear();
    }
}
