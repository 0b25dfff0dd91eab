// Small replacement of the unserved httpclientandroidlib (a repackaged Apache HttpClient 4.x):
// only the members the app calls.
package ch.boye.httpclientandroidlib;

/**
 * A name and a value, e.g. one field of a form body.
 */
public interface NameValuePair {
    String getName();

    String getValue();
}
