/*
 * Provides the current ValidationState as the session through a single getter.
 */
package il.co.calrivia.interfaces;

import il.co.calrivia.base.ValidationState;

public interface SessionProvider
{
	ValidationState getSession();
}
