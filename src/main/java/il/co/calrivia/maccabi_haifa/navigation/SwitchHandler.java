/*
 * Extends push registration handling: after the base class processes the registration response,
 * whether it lists any push types decides if the app's push flow is marked ready and started, or
 * marked not ready and stopped.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.GcmRegistrar;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.model.NotificationTypesResponse;

public class SwitchHandler extends GcmRegistrar
{
    private SwitchHandler( BaseApplication ctx )
    {
        super( ctx );
    }

    public static SwitchHandler getInstance ( BaseApplication ctx )
    {
        if ( instance == null )
        {
            instance = new SwitchHandler( ctx );
        }

        return ( SwitchHandler ) instance;
    }

    @Override
    protected void onRegistrationResponse( NotificationTypesResponse response ) {
        // The base handling runs first; the ready flag is set before start or stop is called.
        super.onRegistrationResponse( response );

        boolean needToSubscribe = response.getNotificationTypes( ).hasPushTypes( );
        (( MaccabiApplication ) appContext ).getPushFlow( ).setPushReady( needToSubscribe );

        if ( needToSubscribe ) {
            (( MaccabiApplication ) appContext ).getPushFlow( ).start();
        } else {
            (( MaccabiApplication ) appContext ).getPushFlow( ).stop();
        }
    }
}
