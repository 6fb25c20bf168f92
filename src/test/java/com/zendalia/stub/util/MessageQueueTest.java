package com.zendalia.stub.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The request queue is shared by the request thread and the threads that add, cancel and re-send requests. */
public class MessageQueueTest {

	@Test(timeout = 10000)
	public void queuesMovedIntoEachOtherAtOnceKeepEveryItem() throws Exception {
		final MessageQueue a = new MessageQueue();
		final MessageQueue b = new MessageQueue();
		for (int i = 0; i < 100; i++) {
			a.put(i);
			b.put(i);
		}
		Thread mover = new Thread() {
			public void run() {
				for (int i = 0; i < 200000; i++) {
					a.addAllFrom(b);
				}
			}
		};
		mover.start();
		for (int i = 0; i < 200000; i++) {
			b.addAllFrom(a);
		}
		mover.join();
		assertEquals(200, a.size() + b.size());
	}

	@Test(timeout = 10000)
	public void removeMatchingWhileAnotherThreadPuts() throws Exception {
		final MessageQueue queue = new MessageQueue();
		Thread writer = new Thread() {
			public void run() {
				for (int i = 1; i <= 100000; i++) {
					queue.put(i);
				}
			}
		};
		Matcher thousands = new Matcher() {
			public boolean matches(Object obj) {
				return (Integer) obj % 1000 == 0;
			}
		};
		writer.start();
		while (queue.size() == 0) {
			Thread.yield();
		}
		for (int i = 0; i < 500; i++) {
			queue.removeMatching(thousands);
		}
		writer.join();
		queue.removeMatching(thousands);
		assertEquals(100000 - 100, queue.size());
	}
}
