/*
 * Stand-in for the platform's Service type: the platform starts, stops and destroys each service
 * of a plug-in. Only what this code calls is here.
 */
package com.nokia.em.poseidon.plugin.service;

public interface Service {

    void start();

    void stop();

    void destroy();
}
