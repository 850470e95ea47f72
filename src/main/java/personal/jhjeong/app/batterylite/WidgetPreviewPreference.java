/*
 * Settings preference that previews both widget styles, basic and circle, from BatteryService's
 * static battery status and estimate, with a radio button pair that stores the chosen style as
 * "batteryType". onBindView keeps the bound view, restores the radio state from the preference and
 * calls refresh. refresh can be called again later to redraw the kept view with current values.
 */
package personal.jhjeong.app.batterylite;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class WidgetPreviewPreference extends Preference {
	Context mContext;
	View mView = null;
	
	public WidgetPreviewPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public WidgetPreviewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Does nothing until the service runs and has its status and estimator, or before onBindView
	 * has supplied a view.
	 */
	void refresh() {
		if (!BatteryService.mIsRunning)
			return;
		
		if (BatteryService.mBatteryEstimator == null || BatteryService.mBatteryStatus == null)
			return;
		
		
		if (mView != null) {
			int color = BatteryPreferences.getFontColor(mContext);
			int bgColor = BatteryPreferences.getBGColor(mContext);
			
			// The estimate is shown in minutes, or in whole hours above 60. For example, 150 shows
			// "2h", 60 shows "60m", and 0 or less hides the text.
			int est = BatteryService.mBatteryEstimator.getTime();
			
			((ImageView) mView.findViewById(R.id.Battery)).setImageResource(
					BatteryService.getImage(BatteryService.mBatteryStatus.mScaledLevel));
			

			((TextView) mView.findViewById(R.id.Left)).setText(
					String.valueOf(BatteryService.mBatteryStatus.mScaledLevel));
			((TextView) mView.findViewById(R.id.Left)).setTextColor(color);
			((TextView) mView.findViewById(R.id.PSymbol)).setTextColor(color);
			((TextView) mView.findViewById(R.id.Temperature)).setText(
					BatteryService.getTemperature(mContext, BatteryService.mBatteryStatus.mTemperature));
			((TextView) mView.findViewById(R.id.Temperature)).setTextColor(color);

			mView.findViewById(R.id.Estimation).setVisibility(est > 0 ? View.VISIBLE : View.INVISIBLE);
			((TextView) mView.findViewById(R.id.Estimation)).setText(
					(est > 60) ? (est / 60) + "h" : est + "m");
			((TextView) mView.findViewById(R.id.Estimation)).setTextColor(color);
			
			((ImageView) mView.findViewById(R.id.Background)).setImageBitmap(
					BatteryService.loadBitmap(mContext, BatteryService.BG1x1RES, BatteryService.BG1x1PATH));
			
			// The charging icon shows only while plugged in.
			mView.findViewById(R.id.Charging).setVisibility(
					(BatteryService.mBatteryStatus.mPlugged > 0) ? View.VISIBLE : View.INVISIBLE);
			
			
			
			((TextView) mView.findViewById(R.id.Left_circle)).setText(
					String.valueOf(BatteryService.mBatteryStatus.mScaledLevel));
			((TextView) mView.findViewById(R.id.Left_circle)).setTextColor(color);
			((TextView) mView.findViewById(R.id.PSymbol_circle)).setTextColor(color);
			((TextView) mView.findViewById(R.id.Temperature_circle)).setText(
					BatteryService.getTemperature(mContext, BatteryService.mBatteryStatus.mTemperature));
			((TextView) mView.findViewById(R.id.Temperature_circle)).setTextColor(color);

			mView.findViewById(R.id.Estimation_circle).setVisibility(est > 0 ? View.VISIBLE : View.INVISIBLE);
			((TextView) mView.findViewById(R.id.Estimation_circle)).setText(
					(est > 60) ? (est / 60) + "h" : est + "m");
			((TextView) mView.findViewById(R.id.Estimation_circle)).setTextColor(color);
			
			((ImageView) mView.findViewById(R.id.Background_circle)).setImageBitmap(
					BatteryService.getCircleBattery(BatteryService.mBatteryStatus.mScaledLevel, 
							bgColor,
							false, 
							(BatteryService.mBatteryStatus.mPlugged > 0) ? true : false));
		}
		
	}
	
	
	@Override
	protected void onBindView(View view) {
		// A stored type of 0 selects the basic style; any other value selects the circle.
		final int n = BatteryPreferences.getBatteryType(mContext);
	    mView = view;
	    
		final RadioButton rb0 = ((RadioButton) mView.findViewById(R.id.basic));
		final RadioButton rb1 = ((RadioButton) mView.findViewById(R.id.circle));
		
		// Both buttons are cleared first so that only the stored style ends up checked.
		rb0.setChecked(false);
		rb1.setChecked(false);
		
		if (n == 0)
			rb0.setChecked(true);
		else
			rb1.setChecked(true);

		// The two buttons are paired by these listeners: checking one unchecks the other and
		// commits its type.
		rb0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb1.setChecked(false);
					PreferenceManager.getDefaultSharedPreferences(mContext).edit()
						.putInt("batteryType", 0)
						.commit();
				}
			}
		});
		
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb0.setChecked(false);
					PreferenceManager.getDefaultSharedPreferences(mContext).edit()
						.putInt("batteryType", 1)
						.commit();
				}
			}
		});

		// Runs after mView is assigned, since refresh draws into that view.
		refresh();
	    super.onBindView(view);
	}
	
}
