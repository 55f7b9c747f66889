/*
 * Part of the device stand-in: MMCApplication as a phone starts it once the signed app is
 * installed. Robolectric installs the package without a signing certificate, which
 * MMCApplication reads; this gives it a release certificate first.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.valdanix.j2me.framework.app.MMCApplication;

public class InstalledMMCApplication extends MMCApplication {

	@Override
	public void onCreate() {
		shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
				new Signature[] { new Signature("CN=Release".getBytes()) };
		super.onCreate();
	}
}
