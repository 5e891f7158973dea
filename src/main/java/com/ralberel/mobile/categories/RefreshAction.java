package com.ralberel.mobile.categories;

/**
 * Each call to of creates a new action that calls setIdle.
 */
final class RefreshAction implements d.c.a_2 {
	
	private final EventShowtimesLoader loader;
	
	private RefreshAction(EventShowtimesLoader loader) {
		this.loader = loader;
	}
	
	public static d.c.a_2 of(EventShowtimesLoader loader) {
		return new RefreshAction(loader);
	}

	@Override
	public void a() {
		loader.setIdle();
	}

}
