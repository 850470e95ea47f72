package personal.jhjeong.app.batterylite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One entry of GridBubbleAction: title and icon resource ids, its click listener, and the views
 * the popup built for it.
 */
public class ActionItem {
	private int mTitle;
	private int mIcon;
	private View.OnClickListener mListener;
	private ImageView mImageView;
	private TextView mTextView;

	public void setTitle(int title) {
		mTitle = title;
	}

	public int getTitle() {
		return mTitle;
	}

	public void setIcon(int icon) {
		mIcon = icon;
	}

	public int getIcon() {
		return mIcon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	public View.OnClickListener getListener() {
		return mListener;
	}

	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}
}
