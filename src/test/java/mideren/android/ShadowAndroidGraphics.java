/*
 * Robolectric shadow that replaces two methods of libGDX's AndroidGraphics. It takes effect
 * through the @Config on MainActivityTest, which also instruments that backend package.
 */
package mideren.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL: the GL 2.0 check of libGDX's Android graphics answers yes, and as no
 * surface is ever created, no GL extension is there.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	protected boolean supportsExtension(String extension) {
		return false;
	}
}
