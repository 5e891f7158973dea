package com.ralberel.mobile.db.dao;

import java.util.List;

/**
 * Interface for tables that include triggers
 */
public interface IHasTriggers {

	/**
	 * Each returned string is one complete SQL statement that creates a trigger.
	 */
	public List<String> getTriggerSqls();
}
