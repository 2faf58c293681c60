/* Part of the backend stand-in (see Backend): the Submissions paths. */
package com.alvenix.stub;

class Submissions {
	static void register(final Backend b) {
	}
}
