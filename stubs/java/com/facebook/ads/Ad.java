package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's Ad (see AdSettings: no ad is ever served). */
public interface Ad {
}
