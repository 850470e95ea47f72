/*
 * Preference row that draws a preview of the battery notification from BatteryService's static
 * state. onBindView stores the row's view and calls refresh, which fills the battery icon,
 * percentage, temperature, estimate text and background color. refresh can be called again later
 * to update the same view.
 */
package personal.jhjeong.app.batterylite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class NotifyPreviewPreference extends Preference
{
	View 	mView = null;
	Context	mContext;

	public NotifyPreviewPreference(Context context , AttributeSet attrs)
	{
		super(context , attrs);
		mContext = context;
	}

	public NotifyPreviewPreference(Context context , AttributeSet attrs , int defStyle)
	{
		super(context , attrs, defStyle);
		mContext = context;
	}

	/**
	 * Needs mView from onBindView first. Returns without touching the view while the service isn't
	 * running or has no estimator, leaving the layout as inflated.
	 */
	void refresh()
	{
		if (BatteryService.mIsRunning == false || BatteryService.mBatteryEstimator == null)
			return;

		mView.findViewById(R.id.InNotification).setBackgroundResource(R.drawable.tile);

		int		fontColor = BatteryService.mFontColor;
		String	estimatedText;
		// time is treated as minutes: above 60 it is shown as an hour range, otherwise as minutes.
		int		time = BatteryService.mBatteryEstimator.getTime();
		int		percent = BatteryService.mBatteryEstimator.mScaledLevel;
		Resources r = mContext.getResources();
		
		if (BatteryService.mBatteryEstimator.mPlugged > 0)
		{
			// Example: time 150 gives 2 and 3 hours, with the hour word chosen for 3, plus the end
			// date from getDate.
			if (time > 60)
				estimatedText = r.getString
					(R.string.notify_c_hour ,
							time / 60 ,
							time / 60 + 1 ,
							r.getString(BatteryService.getHourString(time / 60 + 1)) ,
							BatteryService.getDate(mContext , time));
			else
				estimatedText = r.getString
					(R.string.notify_c_minute ,
							time ,
							BatteryService.getDate(mContext , time));

			// While plugged in at 100 percent, the estimate is replaced by the full label.
			if (percent == 100)
				estimatedText = r.getString(R.string.full_label);
		}
		else
		{
			if (time > 60)
				estimatedText = r.getString
					(R.string.notify_nc_hour ,
							time / 60 ,
							time / 60 + 1 ,
							r.getString(BatteryService.getHourString(time / 60 + 1)) ,
							BatteryService.getDate(mContext,time));
			else
				estimatedText = r.getString
					(R.string.notify_nc_minute ,
							time ,
							BatteryService.getDate(mContext,time));
		}

		((ImageView) mView.findViewById(R.id.Battery))
			.setImageResource(BatteryService.getImage(BatteryService.mBatteryEstimator.mScaledLevel));
		((TextView) mView.findViewById(R.id.Left))
			.setText(String.valueOf(BatteryService.mBatteryEstimator.mScaledLevel) + "%");
		((TextView) mView.findViewById(R.id.Left))
			.setTextColor(fontColor);
		// A temperature of 0 hides the field with INVISIBLE, so its space in the layout is kept.
		if (BatteryService.mBatteryEstimator.mTemperature == 0)
			mView.findViewById(R.id.Temperature)
				.setVisibility(View.INVISIBLE);
		else
		{
			mView.findViewById(R.id.Temperature)
				.setVisibility(View.VISIBLE);
			((TextView) mView.findViewById(R.id.Temperature))
				.setText(BatteryService.getTemperature(mContext,
						BatteryService.mBatteryEstimator.mTemperature));
		}
		((TextView) mView.findViewById(R.id.Temperature))
			.setTextColor(fontColor);

		((TextView) mView.findViewById(R.id.EstimationText))
			.setText(estimatedText);
		((TextView) mView.findViewById(R.id.EstimationText))
			.setTextColor(fontColor);

		((ImageView) mView.findViewById(R.id.Background))
			.setImageDrawable(new ColorDrawable(BatteryPreferences.getBGColor(mContext)));
		// The burn indicator is hidden in the preview.
		mView.findViewById(R.id.Burn)
			.setVisibility(View.GONE);
	}

	@Override
	protected void onBindView(View view)
	{
		// The view must be stored before refresh, which reads every field from it.
		mView = view;
		
		refresh();

		super.onBindView(view);
	}
}
