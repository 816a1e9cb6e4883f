/*
 * Stand-in for the platform's worker thread: start() runs run() on a thread of its own.
 */
package com.nokia.em.poseidon.util.concurrency;

public class WorkerThread extends Thread {
}
