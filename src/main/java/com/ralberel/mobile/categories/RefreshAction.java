/*
 * RxJava callback with no arguments that sets the given EventShowtimesLoader back to idle when
 * invoked.
 */
package com.ralberel.mobile.categories;

final class RefreshAction implements rx.functions.Action0 {
	
	private final EventShowtimesLoader loader;
	
	private RefreshAction(EventShowtimesLoader loader) {
		this.loader = loader;
	}
	
	public static rx.functions.Action0 of(EventShowtimesLoader loader) {
		return new RefreshAction(loader);
	}

	@Override
	public void call() {
		loader.setIdle();
	}

}
