/*
 * Shows a string resource as a short toast on the given context.
 */
package personal.jhjeong.app.batterylite;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
	static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
