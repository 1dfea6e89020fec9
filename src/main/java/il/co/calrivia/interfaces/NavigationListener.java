/*
 * Callbacks for navigating to a fragment with AppOptions and for being told the stack was cleared.
 */
package il.co.calrivia.interfaces;

import il.co.calrivia.base.AppOptions;
import il.co.calrivia.fragments.BaseFragment;

public interface NavigationListener
{
	void onNavigate(BaseFragment fragment, AppOptions stackClearing);
	
	void onStackCleared();
}
