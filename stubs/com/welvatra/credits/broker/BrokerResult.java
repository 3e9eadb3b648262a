// Stand-in for fok_credits' BrokerResult: plain outcomes of a broker purchase or sale.
package com.welvatra.credits.broker;

public enum BrokerResult {
    OK,
    /** No such catalog or offer, or a quantity below 1. */
    UNKNOWN,
    /** The item is in #fok_credits:broker_denied. */
    DENIED,
    /** A reputation gate is not met. */
    REQUIREMENT,
    /** The day's stock (own or shared) cannot cover the quantity. */
    SOLD_OUT,
    NO_FUNDS,
    /** The offer buys nothing back. */
    NOT_BOUGHT,
    /** The player holds none of the item to sell. */
    NOT_HELD
}
