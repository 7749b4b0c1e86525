package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import print.io.R;

/**
 * Dialog shown while data loads
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.loading));
		setCancelable(false);
	}
}
