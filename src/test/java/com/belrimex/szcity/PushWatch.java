/*
 * A security manager that records, for each connection to port 8001, the app's frames on the
 * calling stack, so that made() can tell whether a given app method opened one. start installs it
 * and keeps the previous manager, stop puts that manager back, and exit checks are passed on to
 * it.
 */
package com.belrimex.szcity;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the app's connections to the push and statistics server (port 8001 of the stand-in):
 * each one is kept with the app's methods on the stack that made it. System.exit is left to the
 * security manager that was installed before (Host.noExit's, when a test set it).
 */
final class PushWatch extends SecurityManager {
	/**
	 * Copy-on-write, because connections can be checked on app worker threads while the test reads
	 * the list.
	 */
	final List<String> calls = new CopyOnWriteArrayList<String>();
	private final SecurityManager before = System.getSecurityManager();

	@SuppressWarnings("removal")
	static PushWatch start() {
		PushWatch w = new PushWatch();
		System.setSecurityManager(w);
		return w;
	}

	@SuppressWarnings("removal")
	void stop() {
		System.setSecurityManager(before);
	}

	/** Whether a connection to the push server was made from within the app method of that name. */
	boolean made(String method) {
		// Each entry is a run of "Class.method " pieces, so matching "." + method + " " finds a
		// whole method name and not just a prefix of one.
		return calls.stream().anyMatch(c -> c.contains("." + method + " "));
	}

	@Override
	public void checkPermission(Permission p) {
	}

	@Override
	public void checkExit(int status) {
		if (before != null) {
			before.checkExit(status);
		}
	}

	@Override
	public void checkConnect(String host, int port) {
		if (port == 8001) {
			StringBuilder s = new StringBuilder();
			// Keeps only the app's own frames; a connection made with none of them on the stack
			// adds an empty entry.
			for (StackTraceElement e : new Throwable().getStackTrace()) {
				if (e.getClassName().startsWith("com.belrimex.szcity.")) {
					s.append(e.getClassName()).append('.').append(e.getMethodName()).append(' ');
				}
			}
			calls.add(s.toString());
		}
	}
}
