/*
 * Gathers app-wide string constants: a version label, a home URL and a registration status name.
 */
package com.torvotia.apps;

public class QuickstartPreferences {

    public static final String APP_VERSION = "1.1";
    public static final String URL_home = "http://www.app-home.example/new/app/";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
