/*
 * Runs Facebook login through the SDK's LoginManager and reports the outcome to registered
 * listeners. markFinished has to run first: it creates the listener set and callback manager and
 * registers the callback. getConfig then logs out and starts a read-permission login from the
 * current activity, and onActivityResult forwards the result to the callback manager. On success a
 * Graph "me" request fetches the profile asynchronously and handleProfile builds a FacebookUser;
 * cancel, error or a null profile notify onLoginFailed.
 */
package il.co.calrivia.managers;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ui.Logger;
import il.co.calrivia.user.FacebookUser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class FacebookLoginController
	extends BaseLifecycleHandler
{
	private static FacebookLoginController instance = null;
	private CallbackManager callbackManager;
	/**
	 * Every outcome fans out to all listeners in the set, which is read when the callback fires.
	 */
	private final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>()
	{
		@Override
		public void onSuccess(LoginResult result)
		{
			GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), (object,
										 response) -> onGraphResult(object, response));
			Bundle parameters = new Bundle();
			// Profile fields the Graph request returns in the JSON passed to onGraphResult.
			parameters.putString("fields", "id,first_name,last_name,email,gender,picture.type(large),birthday");
			request.setParameters(parameters);
			request.executeAsync();
		}
		
		// The GraphResponse is ignored; only the JSON object decides the outcome, and a null
		// object leads to onLoginFailed.
		private void onGraphResult(JSONObject object, GraphResponse response)
		{
			handleProfile(object);
		}
		
		@Override
		public void onCancel()
		{
			Logger.logError("facebook cancel");
			for (FacebookLoginListener listener : listeners)
			{
				listener.onLoginFailed();
			}
		}
		
		@Override
		public void onError(FacebookException error)
		{
			Logger.logError("facebook error");
			for (FacebookLoginListener listener : listeners)
			{
				listener.onLoginFailed();
			}
		}
	};
    /**
     * Null until markFinished creates it, so adding or notifying listeners before that throws
     * NullPointerException. markFinished also replaces the set, which drops any earlier listeners.
     */
    private Set<FacebookLoginListener> listeners;

	private FacebookLoginController(BaseApplication app)
	{
		super(app);
	}
	
	public static FacebookLoginController getInstance(BaseApplication app)
	{
		if (instance == null)
		{
			instance = new FacebookLoginController(app);
		}
		return instance;
	}
	
	@Override
	public void start()
	{
		instance = null;
	}
	
	public void getConfig()
	{
		// Logs out first so that the login starts without the previous session.
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions(appContext.getCurrentActivity(), Arrays.asList("public_profile", "email", "user_friends"));
	}

	@Override
	public void markFinished()
	{
        listeners = new HashSet<>();

		com.facebook.appevents.AppEventsLogger.activateApp(appContext);
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
	}
	
	private void handleProfile(JSONObject object)
	{
		if (object != null)
		{
			FacebookUser newUser = new FacebookUser(object);
			// The token is taken from the SDK's current access token, which the successful login
			// has set.
			newUser.setToken(AccessToken.getCurrentAccessToken().getToken());
            for(FacebookLoginListener listener: listeners)
            {
                listener.onLoginSucceeded(newUser);
            }
		}
		else
		{
            for(FacebookLoginListener listener: listeners)
            {
                listener.onLoginFailed();
            }
		}
	}
	
	public interface FacebookLoginListener
	{
		void onLoginSucceeded(FacebookUser result);

		void onLoginFailed();
	}

    public void addListener(FacebookLoginListener current)
    {
        // It is a HashSet, so adding the same listener twice keeps one entry.
        listeners.add(current);
    }

    public void removeListener(FacebookLoginListener current)
    {
        listeners.remove(current);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The guard lets results arrive before markFinished without failing.
        if(callbackManager != null)
        {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
