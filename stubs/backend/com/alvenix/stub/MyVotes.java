/* Part of the backend stand-in (see Backend): the MyVotes paths. */
package com.alvenix.stub;

class MyVotes {
	static void register(final Backend b) {
	}
}
