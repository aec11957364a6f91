/*
 * Stand-in for the Facebook SDK's LoginManager, which is not served here: no Facebook session
 * exists on this machine, so logging out has nothing to end.
 */
package com.facebook.login;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * This method is empty here. The Facebook SDK's logOut clears the current access token and
     * profile.
     */
    public void logOut() {
    }
}
