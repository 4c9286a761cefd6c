/*
 * Lazily creates a PushServiceImpl on the first framework() call and returns that same instance
 * afterwards.
 */
package com.igaworks.liveops.pushservice;

/**
 * Holds the process's one push service.
 */
public class LiveOpsPushService {

	private static PushServiceInterface framework;

	public static PushServiceInterface framework() {
		if (framework == null)
			framework = new PushServiceImpl();
		return framework;
	}
}
