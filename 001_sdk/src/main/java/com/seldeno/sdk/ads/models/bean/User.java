package com.seldeno.sdk.ads.models.bean;

/** The user part of an ad request; nothing fills it, so it is left out of the JSON. */
public class User {
}
