/* Part of the backend stand-in (see Backend): the Notices paths. */
package com.alvenix.stub;

class Notices {
	static void register(final Backend b) {
	}
}
