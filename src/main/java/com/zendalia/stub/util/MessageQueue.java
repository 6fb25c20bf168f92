package com.zendalia.stub.util;

import java.util.ArrayList;

public class MessageQueue {

    private final ArrayList items = new ArrayList();

    // blocks until an item is available, then removes and returns the first one; null when interrupted
    public synchronized Object take() {
        while (items.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException ex) {
                return null;
            }
        }
        return items.isEmpty() ? null : items.remove(0);
    }
    
    public synchronized void removeMatching(Matcher matcher) {
        if (matcher != null) {
            ArrayList list = new ArrayList();
            for (Object o : items) {
            	if (matcher.matches(o)) {
            		list.add(o);
            	}
            }
            if (list.size() > 0) {
            	for (Object o : list) {
            		items.remove(o);
            	}
            }
        }
    }
    
    // moves every item of the given queue into this one
    public void addAllFrom(MessageQueue queue) {
        ArrayList moved;
        synchronized (queue) {
            moved = new ArrayList(queue.items);
            queue.items.clear();
        }
        synchronized (this) {
            items.addAll(moved);
            notify();
        }
    }

    public synchronized void put(Object object) {
        items.add(object);
        notify();
    }

    public int size() {
        return items.size();
    }

    public synchronized void clear() {
        items.clear();
        notify();
    }
    
}
