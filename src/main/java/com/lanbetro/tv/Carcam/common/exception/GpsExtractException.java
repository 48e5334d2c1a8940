/*
 * Checked exception that carries only a message string to its caller.
 */
package com.lanbetro.tv.Carcam.common.exception;

public class GpsExtractException extends Exception {
    public GpsExtractException(String msg)  {
        super(msg);
    }
}
