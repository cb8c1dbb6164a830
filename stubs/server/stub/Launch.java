// The start command's host: builds the Application and the launcher in Robolectric against the stand-in servers, starts what it asks for, and saves a picture of the screen.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Run: mvn -B -q test -Dtest=stub.Launch -Dsurefire.failIfNoSpecifiedTests=false; the picture is target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity top = null;
		// the host's part: the service the Application binds (the IM SDK's), its binder handed over
		Service im = Robolectric.setupService(com.belnevia.sdk.service.YiXmppService.class);
		shadowOf(Looper.getMainLooper()).idle();
		for (ServiceConnection conn : shadowOf(app).getBoundServiceConnections())
			conn.onServiceConnected(new ComponentName(app, im.getClass()), im.onBind(new Intent()));
		// the host's part: start each activity the app asks for, on top of the last
		for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			top = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = top.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("stub.dir", "target"), "screen.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + top.getClass().getName() + "; its screen is in " + png);
	}
}
