// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry here
// serves: only the members this app calls. No ad is ever loaded or shown.
package com.facebook.ads;

/**
 * An ad, as handed to the listener callbacks.
 */
public interface Ad {
}
