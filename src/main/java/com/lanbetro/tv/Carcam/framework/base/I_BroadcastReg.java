/*
 * Pair of hooks an activity implements to register, and later unregister, its broadcast receivers.
 */
package com.lanbetro.tv.Carcam.framework.base;

/**
 * Broadcast registration hooks of an activity.
 */
public interface I_BroadcastReg {
    void registerBroadcast();

    void unRegisterBroadcast();
}
