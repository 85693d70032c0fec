// Stand-in for Google Play services : Play Games API.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;

public class Games {
    public static final Api<?> API = new Api<Object>();
}
