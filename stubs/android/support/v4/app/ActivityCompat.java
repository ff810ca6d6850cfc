// Stand-in for the support library's ActivityCompat: the callback type that HomeActivity
// implements, which the framework's Activity already calls.
package android.support.v4.app;

public class ActivityCompat {

	public interface OnRequestPermissionsResultCallback {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}
}
