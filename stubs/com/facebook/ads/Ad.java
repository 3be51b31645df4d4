// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a loaded ad, as handed to AdListener.
package com.facebook.ads;

public interface Ad {
}
