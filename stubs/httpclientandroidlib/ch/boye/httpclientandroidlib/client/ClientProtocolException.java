// Stand-in for the class of the Android repackaging of Apache HttpClient, which no registry serves.
// The app does its HTTP with org.apache.httpcomponents:httpclient; this class only lets
// ActivityCurrency name the exception it catches.
package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

/**
 * Signals an error in the HTTP protocol
 */
public class ClientProtocolException extends IOException {
}
