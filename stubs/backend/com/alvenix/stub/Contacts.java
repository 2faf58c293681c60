/* Part of the backend stand-in (see Backend): the Contacts paths. */
package com.alvenix.stub;

class Contacts {
	static void register(final Backend b) {
	}
}
