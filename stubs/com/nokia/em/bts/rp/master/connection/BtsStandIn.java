/*
 * Stand-in for a BTS device, for running the alarm jobs without one. It holds the alarms its
 * caller gives it as XML nodes. Asked for alarms (a BtsRequestMessage) on a scenario, it queues a
 * custom StatusCodeMessage for that scenario, sends each alarm it holds to the subscribed
 * ConnectionListeners as a CommandMessage, then queues an ElementStatusMessage with the status
 * code its caller set.
 */
package com.nokia.em.bts.rp.master.connection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BtsRequestMessage;
import com.nokia.em.bts.rp.master.message.CommandMessage;
import com.nokia.em.bts.rp.master.message.ElementStatusMessage;
import com.nokia.em.bts.rp.master.message.Message;
import com.nokia.em.bts.rp.master.message.StatusCodeMessage;

public class BtsStandIn extends SnapshotBTSConnectionImpl {

    private final List<Node> alarms;
    private final int statusCode;
    private final AtomicInteger lastScenario = new AtomicInteger();
    private final Map<Integer, BlockingQueue<Message>> replies = new ConcurrentHashMap<Integer, BlockingQueue<Message>>();
    private final List<ConnectionListener> subscribers = new CopyOnWriteArrayList<ConnectionListener>();

    public BtsStandIn(List<Node> alarms, int statusCode) {
        this.alarms = alarms;
        this.statusCode = statusCode;
    }

    @Override
    public int createScenario() {
        int scenarioId = lastScenario.incrementAndGet();
        replies.put(scenarioId, new LinkedBlockingQueue<Message>());
        return scenarioId;
    }

    @Override
    public void deleteScenario(int scenarioId) {
        replies.remove(scenarioId);
    }

    @Override
    public boolean sendToBTS(Message message) {
        BlockingQueue<Message> queue = replies.get(message.getId());
        if (!(message instanceof BtsRequestMessage) || queue == null) {
            return false;
        }
        queue.add(new StatusCodeMessage(message.getId()));
        for (Node alarm : alarms) {
            for (ConnectionListener subscriber : subscribers) {
                subscriber.btsNotificationReceived(new CommandMessage(message.getId(), alarm));
            }
        }
        queue.add(new ElementStatusMessage(message.getId(), statusCode));
        return true;
    }

    @Override
    public Message receiveFromBTS(int scenarioId) {
        return receiveFromBTS(scenarioId, 0L);
    }

    @Override
    public Message receiveFromBTS(int scenarioId, long timeout) {
        BlockingQueue<Message> queue = replies.get(scenarioId);
        try {
            return queue == null ? null : queue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public void subscribeNotification(ConnectionListener connListener) {
        subscribers.add(connListener);
    }

    @Override
    public void unsubscribeNotification(ConnectionListener connListener) {
        subscribers.remove(connListener);
    }
}
