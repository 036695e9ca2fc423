/*
 * Callback receiving a single boolean, falldown, through action().
 */
package com.mitara.clock;

public interface ResponeToSensor {
    public void action(boolean falldown);
}
