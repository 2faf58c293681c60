/* Part of the backend stand-in (see Backend): the News paths. */
package com.alvenix.stub;

class News {
	static void register(final Backend b) {
	}
}
