/*
 * Turns a deep-link URL into in-app navigation. handleUrl parses the link into key/value pairs,
 * URL-decodes each, and hands the map to routeToPage. routeToPage switches on the "page" value and
 * calls the screen navigator, login flow, share manager or navigation manager taken from the
 * application context. Optional parameters such as "id", "token" or the reminder fields are read
 * only when present. The boolean result tells the caller whether a page name was present and
 * recognised.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import il.co.calrivia.base.AppOptions;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.UrlHandler;
import il.co.calrivia.maccabi_haifa.MaccabiApplication;
import il.co.calrivia.maccabi_haifa.R;
import il.co.calrivia.maccabi_haifa.fragments.ServiceTermsFragment;
import il.co.calrivia.ui.NumberParser;
import il.co.calrivia.ui.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class DeepLinkHandler extends UrlHandler
{
    private DeepLinkHandler( BaseApplication ctx )
    {
        super( ctx );
    }

    /**
     * Creates the handler lazily on the first call and returns the same shared instance after
     * that; ctx is used only on that first call.
     */
    public static DeepLinkHandler getInstance ( BaseApplication ctx )
    {
        if ( instance == null )
        {
            instance = new DeepLinkHandler( ctx );
        }

        return ( DeepLinkHandler ) instance;
    }

    @Override
    public boolean handleUrl( String url, AppOptions options ) {
        // A null url reaches the parser undecoded. The url is split first and each key and value is
        // decoded afterwards; if UTF-8 decoding fails, the raw text is kept.
        HashMap< String, String> parametersFromURL = new HashMap<>( );
        for ( Map.Entry< String, String > entry : UrlUtils.parseDeepLink( url ).entrySet( ) ) {
            parametersFromURL.put( decodeParam( entry.getKey( ) ), decodeParam( entry.getValue( ) ) );
        }
        // Links without a "page" key are reported as not handled, e.g. "id=5" alone gives false
        // without touching any screen.
        return ! parametersFromURL.isEmpty( ) && parametersFromURL.containsKey( "page" ) ? routeToPage( parametersFromURL, options ) : false;
    }

    /**
     * Decodes %xx escapes and '+' as UTF-8, so "a%20b+c" becomes "a b c"; null passes through as
     * null.
     */
    private static String decodeParam( String text ) {
        if ( text == null ) {
            return null;
        }
        try {
            return URLDecoder.decode( text, "UTF-8" );
        } catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * Requires appContext to be a MaccabiApplication and its login manager to be a LoginFlow,
     * since both are cast before the switch.
     */
    private boolean routeToPage( HashMap< String, String > parametersFromURL, AppOptions options ) {
        final ScreenNavigator syncManager = (( MaccabiApplication ) appContext).getScreenNavigator();
        final LoginFlow saveManager = ( LoginFlow ) appContext.createLoginManager();

        // Recognised pages return true even when a required parameter is missing and nothing is
        // shown; only an unknown page name falls to default and returns false.
        switch ( parametersFromURL.get( "page" ) ) {
            case "home":
                syncManager.showMainScreen();
                return true;
            case "bestPlayers":
                // An absent id is passed as an empty string rather than null.
                syncManager.checkBestPlayers( parametersFromURL.containsKey( "id" )
                        ? parametersFromURL.get( "id" ) : "" );
                return true;
            case "rateUs":
                saveManager.prepareLeave();
                return true;
            case "contactUs":
                syncManager.showContactScreen( );
                return true;
            case "inviteFriends":
                String title = appContext.createProcessManager( ).getConfig( ).resolve( "invite_friends_title", R.string.invite_friends_title );
                String message = (( MaccabiApplication ) appContext ).getAppConfig( ).getInviteFriendsText();
                appContext.createShareManager( ).shareText( title, message );
                return true;
            case "gameArea":
                // For example page=gameArea&id=42 opens game details for "42"; page=gameArea alone
                // does nothing but still returns true.
                if ( parametersFromURL.containsKey( "id" ) )
                {
                    syncManager.showGameDetails( parametersFromURL.get( "id" ) );
                }
                return true;
            case "games":
                syncManager.showGames();
                return true;
            case "news":
                syncManager.showGameSchedule( parametersFromURL.containsKey( "id" ) ? parametersFromURL.get( "id" ) : "" );
                return true;
            case "personalArea":
                saveManager.prepareExit();
                return true;
            case "personalInfo":
                saveManager.popBack();
                return true;
            case "bestPlayersHistory":
                syncManager.showVoting();
                return true;
            case "events":
                syncManager.showPollScreen();
                return true;
            case "fantasy":
                ( ( ( MaccabiApplication ) appContext ).getNavigationManager( ) ).openHomeScreen( );
                return true;
            case "myTeam":
                syncManager.showPlayers();
                return true;
            case "article":
                if ( parametersFromURL.containsKey( "id" ) )
                {
                    syncManager.showTabScreen( "", parametersFromURL.get( "id" ) );
                }
                return true;
            case "settings":
                saveManager.prepareEnter();
                return true;
            case "contentPage":
                if ( parametersFromURL.containsKey( "id" ) )
                {
                    final String contentPageId = parametersFromURL.get( "id" );
                    final ServiceTermsFragment fragment = new ServiceTermsFragment( );
                    // A new ServiceTermsFragment is created for each link and given, with the
                    // current activity's fragment stack, to the share manager to load the page
                    // into; this needs a current activity.
                    appContext.createShareManager( ).loadContentPage( contentPageId, options, fragment, appContext.getCurrentActivity( ).getFragmentStack( ) );
                }
                return true;
            case "restorePassword":
                if ( parametersFromURL.containsKey( "token" ) ) {
                    saveManager.saveEmailDialog( parametersFromURL.get( "token" ) );
                }
                return true;
            case "logout":
                saveManager.sendLogout();
                return true;
            case "addGameReminder":
                // All three keys must be present; otherwise no reminder is added.
                if(parametersFromURL.containsKey("title")
                        && parametersFromURL.containsKey("startTs")
                        && parametersFromURL.containsKey("endTs"))
                {
                    syncManager.addCalendarReminder(
                            parametersFromURL.get("title"),
                            NumberParser.parseLong(parametersFromURL.get("startTs"))*1000L,
                            NumberParser.parseLong(parametersFromURL.get("endTs"))*1000L
                    );
                }
                return true;
            default:
                return false;
        }
    }
}
