package com.evvenix.webmail;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives each download notification an id of its own.
 */
public final class NotificationIdGenerator {

	private static final AtomicInteger lastId = new AtomicInteger(1000);

	public static int nextId() {
		return lastId.incrementAndGet();
	}
}
