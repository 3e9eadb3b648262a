// Stand-in for fok_credits' ClientCreditsState: plain, the balance of the player whose client lives in this JVM.
package com.welvatra.credits.client;

import com.welvatra.credits.api.CreditsApi;

import standin.Side;

public final class ClientCreditsState {
    private ClientCreditsState() {}

    public static long balance() {
        return Side.clientPlayer == null ? 0L : CreditsApi.getBalance(Side.clientPlayer);
    }
}
