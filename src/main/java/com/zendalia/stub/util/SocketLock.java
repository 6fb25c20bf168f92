package com.zendalia.stub.util;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

public class SocketLock {

    private LocalSocket socket;

    public synchronized boolean acquire() {
        try {
            socket = new LocalSocket();
            socket.bind(new LocalSocketAddress("com.zendalia.stub.svc"));
            return true;
        } catch (Exception ex) {
            socket = null;
        }
        return false;
    }

    public synchronized void release() {
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
