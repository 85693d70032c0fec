// Stand-in for Google Play services : an API a GoogleApiClient can use, with its options type.
package com.google.android.gms.common.api;

public class Api<O> {
}
