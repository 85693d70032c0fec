// Stand-in for MyCard's payment SDK application class: a plain Application.
package tw.com.mycard.sdk.libs;

import android.app.Application;

public class PSDKApplication extends Application {
}
