package ru.priravik.voip

/**
 * The state of the SIP session: registration first, then the one call it may carry. States are
 * compared by declaration order, so every call state ranks above READY and REGISTERING ranks
 * above UNKNOWN and ERROR.
 */
enum class CallState {
    /**
     * States are compared by ordinal, so a new state must be put in at its rank.
     */
    UNKNOWN,
    ERROR,
    REGISTERING,
    READY,
    INCOMING_CALL,
    ESTABLISHING,
    IN_CALL
}
