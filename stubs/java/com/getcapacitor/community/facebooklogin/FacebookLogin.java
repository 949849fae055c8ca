package com.getcapacitor.community.facebooklogin;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Stand-in for the Facebook-login Capacitor plugin (@capacitor-community/facebook-login, a sign-in
 * service, not served here): a plain plugin that registers under its name and offers no sign-in.
 */
@CapacitorPlugin(name = "FacebookLogin")
public class FacebookLogin extends Plugin {
}
