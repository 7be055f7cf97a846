/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves; an ad
 * service is not rebuilt. With no ad server, every load succeeds at once.
 */
package com.facebook.ads;

/** An ad of any format. */
public interface Ad {
    String getPlacementId();
}
