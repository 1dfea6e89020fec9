/*
 * Responds to an environment change by showing the login popup and, when its callback sets the
 * flag, popping the current activity back to the bottom fragment of its stack.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.Environment2;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;

import java.util.Stack;

public class FragmentNavigator extends Environment2 {
    private FragmentNavigator( BaseApplication ctx ) {
        super( ctx );
    }

    /**
     * Synchronized lazy creation; ctx is used only on the first call.
     */
    public static synchronized FragmentNavigator getInstance( BaseApplication ctx )
    {
        if ( instance == null )
        {
            instance = new FragmentNavigator( ctx );
        }
        return ( FragmentNavigator ) instance;
    }

    @Override
    protected void setEnvironment(String environment)
    {
        (( MaccabiApplication ) appContext).getLoginFlow().showLoginPopup(environment, ( dayProductId, saleId ) -> reopenTopFragment(dayProductId,saleId));
    }

    // When the flag is set, returns to the first fragment of the stack.
    private void reopenTopFragment( int dayProductId, boolean saleId ) {
        final Stack<android.support.v4.app.Fragment> screen = appContext.getCurrentActivity().getFragmentStack( );
        if ( saleId && ! screen.empty( ) )
        {
            // Index 0 of a Stack is its oldest entry; the pop stops at the fragment whose simple
            // class name matches it.
            final android.support.v4.app.Fragment top = screen.get( 0 );
            appContext.getCurrentActivity().popUntilFragment( top.getClass().getSimpleName() );
        }
    }


}
