/* Part of the backend stand-in (see Backend): the Work paths. */
package com.alvenix.stub;

class Work {
	static void register(final Backend b) {
	}
}
