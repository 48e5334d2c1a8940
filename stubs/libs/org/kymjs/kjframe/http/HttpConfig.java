// Stand-in for KJFrame's HttpConfig, written for this project (not the library's code).
package org.kymjs.kjframe.http;

public class HttpConfig {
    /** Connect and read timeout of every request, in milliseconds. */
    public static int TIMEOUT = 5000;
}
