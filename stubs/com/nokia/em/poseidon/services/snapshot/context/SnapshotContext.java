/*
 * Stand-in for the platform's snapshot context, which its snapshot service hands to each saver.
 * This code only passes it on.
 */
package com.nokia.em.poseidon.services.snapshot.context;

public interface SnapshotContext {
}
