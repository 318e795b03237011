/*
 * Declares the name-prefix contact lookup that ContactStore implements.
 */
package com.evvenix.database;

import java.util.List;

public interface ContactSearcher {
	public List searchContactsStartWithName(String str);
}
