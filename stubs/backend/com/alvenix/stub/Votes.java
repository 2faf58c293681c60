/* Part of the backend stand-in (see Backend): the Votes paths. */
package com.alvenix.stub;

class Votes {
	static void register(final Backend b) {
	}
}
