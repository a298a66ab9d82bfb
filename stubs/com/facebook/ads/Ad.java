/* Stand-in for a Meta Audience Network ad (com.facebook.ads.Ad), as handed to its callbacks. */
package com.facebook.ads;

public interface Ad {
}
