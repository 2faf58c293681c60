/* Part of the backend stand-in (see Backend): the Consults paths. */
package com.alvenix.stub;

class Consults {
	static void register(final Backend b) {
	}
}
