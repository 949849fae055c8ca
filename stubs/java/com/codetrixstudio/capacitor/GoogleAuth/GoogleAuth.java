package com.codetrixstudio.capacitor.GoogleAuth;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Stand-in for the Google-auth Capacitor plugin (codetrix-studio capacitor-google-auth, a sign-in
 * service, not served here): a plain plugin that registers under its name and offers no sign-in.
 */
@CapacitorPlugin(name = "GoogleAuth")
public class GoogleAuth extends Plugin {
}
