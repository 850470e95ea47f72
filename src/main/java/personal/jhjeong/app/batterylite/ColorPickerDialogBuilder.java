/*
 * Builds an alert dialog for picking an ARGB colour from three touch surfaces: a hue bar, a
 * 256-by-256 shade panel and a vertical alpha strip. Touching the bar sets the RGB of the chosen
 * colour and redraws the strip and panel from it. Touching the panel takes RGB from the panel
 * bitmap, and touching the strip sets only the alpha. Each touch also updates the choice swatch
 * and moves a marker, using margin arithmetic that depends on offsets read by a delayed handler.
 * The listener receives the chosen colour only when OK is pressed.
 */
package personal.jhjeong.app.batterylite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ColorPickerDialogBuilder extends AlertDialog.Builder{
	static final String TAG = "ColorPickerDialogBuilder";
	
	final int mLayoutId;
	final int mTitleId;
	final int mOKId;
	final int mCancelId;
	
	/**
	 * Read from the "color_picker_first" preference. While it is true, the alpha and panel
	 * sections start hidden and are revealed one at a time by touches. Pressing OK stores false.
	 */
	boolean mFirstUse=true;
	
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Seven bands of 43 steps each (0 to 252 in steps of 6) fill exactly 301 bar entries.
	 */
	final int COLOR_NUM=301;
	
	/**
	 * Left and top margins of the bar and strip frames, added to thumb positions so the thumbs
	 * line up with the touch surfaces; they stay zero until the delayed handler runs.
	 */
	int mDeltaX;
	int mDeltaY;
	int[] mColorTable = new int[COLOR_NUM];
	/**
	 * Identity table filled by drawTransparent, mapping a strip row to its alpha value.
	 */
	int[] mAlphaTable = new int[256];
	Handler mHandler;
	
	View mView;
	ImageView mCurrentView;
	ImageView mChoiceView;
	ImageView mPanelView;
	View mColorThumb, mAlphaThumb;
	View mPoint;
	
	private final OnColorChangedListener mListener;
	/**
	 * mCurrentColor stays the initial colour for the left swatch; mChoiceColor is changed by every
	 * touch and is what OK reports.
	 */
	int mCurrentColor,mChoiceColor;
	
	/**
	 * Shared by drawPanel, which repaints it, and the panel touch handler, which samples its
	 * pixels.
	 */
	Bitmap mPanelBitmap;
	
	Animation mAnimation;
	
	
	/**
	 * Returns a 256-entry row blending each channel from white at index 0 to mainColor at index
	 * 255. For pure red at index 128, green and blue are 255 - 255*128/255 = 127.
	 */
	private int[] getSeedColor(int mainColor) {
		int[] colors = new int[256];
		for (int x = 0; x < 256; x++) {
			colors[x] = Color.rgb(255 - (255 - Color.red(mainColor)) * x / 255,
					255 - (255 - Color.green(mainColor)) * x / 255,
					255 - (255 - Color.blue(mainColor)) * x / 255);
		}
		return colors;
	}

	public ColorPickerDialogBuilder(Context context,
			OnColorChangedListener listener, CharSequence title, int initialColor) {

		super(context);
		
		
		mLayoutId = R.layout.color_picker;
		mTitleId = R.string.color_pick_title;
		mOKId = R.string.ok_label;
		mCancelId = R.string.cancel_label;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		mFirstUse = pref.getBoolean("color_picker_first", true);
		
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.show_ani3);
		
		mView = inflater.inflate(mLayoutId, null);
		mCurrentView = (ImageView) mView.findViewById(R.id.cp_current);
		mChoiceView = (ImageView) mView.findViewById(R.id.cp_choice);
		mPanelView = (ImageView) mView.findViewById(R.id.cp_panel);
		
		mColorThumb = mView.findViewById(R.id.cp_color_thumb);
		mAlphaThumb = mView.findViewById(R.id.cp_alpha_thumb);
		
		mPoint = mView.findViewById(R.id.cp_point);
		
		mListener = listener;
		mCurrentColor = initialColor;
		mChoiceColor = initialColor;
		
		setTitle(mTitleId);
		setView(mView);
		setPositiveButton(mOKId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(context);
				pref.edit().putBoolean("color_picker_first", false).commit();
				
				// Only OK delivers a colour; Cancel dismisses without calling the listener.
				mListener.colorChanged(mChoiceColor);
				dialog.dismiss();
			}
		});
		
		setNegativeButton(mCancelId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		// Must exist before drawPanel runs below, since drawPanel draws into this bitmap.
		mPanelBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		
		drawColorBar();
		drawTransparent(mCurrentColor);
		drawPanel(mCurrentColor);
		
		mCurrentView.setImageBitmap(getColor(mCurrentColor));
		mChoiceView.setImageBitmap(getColor(mChoiceColor));
		
		bindTouch();
		
		// Positions the thumbs once the layout has been measured
		mHandler = new Handler() {
			public void handleMessage(Message msg)
			{			
				float[] hsv = new float[3];
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mView.findViewById(R.id.cp_alpha_fr).getLayoutParams();
				mDeltaY = lp.topMargin;
				
				lp = (RelativeLayout.LayoutParams)mView.findViewById(R.id.cp_color_fr).getLayoutParams();
				mDeltaX = lp.leftMargin;
				
				Color.colorToHSV(mCurrentColor, hsv);
				// Maps hue onto the bar in reverse: hue 0 gives the right end and hue 300 gives
				// one sixth of the width. Alpha 255 puts the alpha thumb at the bottom of the
				// strip.
				alignX((int) ((360-hsv[0])*mView.findViewById(R.id.cp_color).getWidth()/360));
				alignY(Color.alpha(mCurrentColor)*mView.findViewById(R.id.cp_transparent).getHeight() / 255);
				
				super.handleMessage(msg);
			}
		};
		
		// The 300 ms wait is fixed, not a layout callback. Widths read before layout would be zero
		// and would place every thumb at its frame's margin.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(), 300);
		
		// On first use only the colour bar is shown and animated in; the other sections appear as
		// the user touches.
		if(mFirstUse)
		{

			(mView.findViewById(R.id.alpha_layout)).setVisibility(View.INVISIBLE);
			(mView.findViewById(R.id.cp_fr_pl)).setVisibility(View.INVISIBLE);

			
			mView.findViewById(R.id.color_layout).startAnimation(mAnimation);
		}

	}

	void drawColorBar() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ImageView iv = (ImageView) mView.findViewById(R.id.cp_color);
		// One pixel column per table entry, two pixels high.
		Bitmap bitmap = Bitmap.createBitmap(COLOR_NUM, 2, Bitmap.Config.ARGB_8888);

		float i;
		int x=0;
		// Bands run red to magenta, magenta to blue, blue to cyan, cyan to green, green to yellow,
		// yellow to red, then red toward white. The last step is 252, so no band quite reaches
		// 255.
		for (i = 0; i < 256; i+=6) {
			mColorTable[x++]=Color.rgb(255,0, (int)i);
		}
		for (i = 0; i < 256; i+=6) {
			mColorTable[x++] = Color.rgb(255 - (int)i, 0, 255);
		}
		for (i = 0; i < 256; i+=6) {
			mColorTable[x++]= Color.rgb(0, (int)i, 255);
		}
		for (i = 0; i < 256; i+=6) {
			mColorTable[x++]=Color.rgb(0, 255, 255 - (int)i);
		}
		for (i = 0; i < 256; i+=6) {
			mColorTable[x++]=Color.rgb((int)i, 255, 0);
		}
		for (i = 0; i < 256; i+=6) {
			mColorTable[x++]=Color.rgb(255, 255 - (int)i, 0);
		}
		for (i = 0; i < 256; i+=6) {
			mColorTable[x++]= Color.rgb(255, (int)i, (int)i);
		}

		Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		for(x=0;x<COLOR_NUM;x++)
		{
			paint.setColor(mColorTable[x]);
			paint.setStrokeWidth(1);
			canvas.drawLine(x, 0, x, 2, paint);
		}
		iv.setImageBitmap(bitmap);
	}

	void drawTransparent(int color) {
		ImageView iv = (ImageView) mView.findViewById(R.id.cp_transparent);
		// One column of 256 rows. Row x gets alpha x over the colour's RGB, so the strip fades
		// from transparent at the top to opaque at the bottom.
		Bitmap bitmap = Bitmap.createBitmap(1, 256, Bitmap.Config.ARGB_8888);
		
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		for (int x = 0; x < 256; x++) {
			mAlphaTable[x]=x;
			bitmap.setPixel(0, x,Color.argb(x, r,g,b));
		}

		iv.setImageBitmap(bitmap);
	}

	void drawPanel(int color) {
		final int ps = 256;
		int[] seedColor = getSeedColor(color);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ImageView iv = (ImageView) mView.findViewById(R.id.cp_panel);
		int[] colors = new int[2];

		Canvas canvas = new Canvas();
		canvas.setBitmap(mPanelBitmap);
		// SRC replaces each pixel instead of blending, so the previous panel is fully overwritten.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		// Each column runs from seedColor[x] at the top to black at the bottom. The top-left is
		// white, the top-right is the colour itself and the bottom row is black.
		for (int x = 0; x < ps; x++) {
			colors[0] = seedColor[x];
			colors[1] = Color.BLACK;
			paint.setShader(new LinearGradient(0, 0, 0, ps, colors, null, Shader.TileMode.REPEAT));
			canvas.drawLine(x, 0, x, ps, paint);
		}
		// The panel pixels stay opaque, so the touch handler reads their full RGB; the view shows
		// them at the colour's alpha.
		iv.setAlpha(Color.alpha(color));
		iv.setImageBitmap(mPanelBitmap);
	}
	
	
	
	
	@SuppressWarnings("deprecation")
	void bindTouch() {

		mView.findViewById(R.id.cp_color).setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						float max = v.getWidth();
						float x = Math.max(0, Math.min(max, event.getX()));

						// Clamped x gives an index from 0 to 300; for example, x at half the width
						// picks entry 150. Alpha is kept and RGB replaced, then the strip and
						// panel are redrawn for the new hue.
						mChoiceColor=(mChoiceColor&0xFF000000)|(mColorTable[(int)(300*x/max)]&0x00FFFFFF);
						mChoiceView.setImageBitmap(getColor(mChoiceColor));
						drawTransparent(mChoiceColor);
						drawPanel(mChoiceColor);
						
						alignX((int)x);
						
						// On first use, the first bar touch reveals the panel section.
						if(mFirstUse)
						if(mView.findViewById(R.id.cp_fr_pl).getVisibility()==View.INVISIBLE)
						{
							mView.findViewById(R.id.cp_fr_pl).setVisibility(View.VISIBLE);
							mView.findViewById(R.id.cp_fr_pl).startAnimation(mAnimation);
						}
						
						
						return true;
					}
				});

		mView.findViewById(R.id.cp_transparent).setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {

						float max = v.getHeight();
						float y = Math.max(0, Math.min(max, event.getY()));
						
						// y scaled to 0..255 becomes the alpha byte. The panel is redrawn only so
						// that its view alpha follows.
						mChoiceColor=(mChoiceColor&0x00FFFFFF)|(mAlphaTable[(int)(255*y/max)]<<24);
						mChoiceView.setImageBitmap(getColor(mChoiceColor));
						drawPanel(mChoiceColor);
						alignY((int)y);

						return true;
					}
				});
		
		mView.findViewById(R.id.cp_panel).setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						
						float max_x = v.getWidth();
						float x = Math.max(0, Math.min(max_x, event.getX()));
						
						float max_y = v.getHeight();
						float y = Math.max(0, Math.min(max_y, event.getY()));
						
						// Touch coordinates are scaled to the 256-pixel bitmap; a touch at the
						// centre of a panel of any size reads pixel (127, 127).
						int color=(mPanelBitmap.getPixel((int)(255*x/max_x), (int)(255*y/max_y)));						
						// Only the panel pixel's RGB is taken, and the chosen alpha is kept.
						mChoiceColor=(mChoiceColor&0xFF000000)|(0x00FFFFFF&color);
						mChoiceView.setImageBitmap(getColor(mChoiceColor));
						// The panel is not redrawn here because its contents depend only on the
						// bar colour, but the strip takes the new RGB.
						drawTransparent(mChoiceColor);
						
						alignXY((int)x,(int)y);
						
						// On first use, the first panel touch reveals the alpha section.
						if(mFirstUse)
						if(mView.findViewById(R.id.alpha_layout).getVisibility()==View.INVISIBLE)
						{
							mView.findViewById(R.id.alpha_layout).setVisibility(View.VISIBLE);
							mView.findViewById(R.id.alpha_layout).startAnimation(mAnimation);
						}
						
						return true;
					}
				});
	}
	
	/**
	 * Centres the colour thumb on x: with x=100, thumb width 20 and mDeltaX 10, leftMargin is 100.
	 */
	void alignX(int x)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mColorThumb.getLayoutParams() ;
		lp.leftMargin =  x-mColorThumb.getWidth()/2+mDeltaX;
		mColorThumb.setLayoutParams(lp);
	}
	
	void alignY(int y)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAlphaThumb.getLayoutParams() ;
		lp.topMargin =  y-mAlphaThumb.getHeight()/2+mDeltaY;
		mAlphaThumb.setLayoutParams(lp);
	}
	
	/**
	 * Centres the point marker on (x, y) with the same arithmetic as alignX and alignY.
	 */
	void alignXY(int x,int y)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPoint.getLayoutParams() ;
		lp.leftMargin =  x-mPoint.getWidth()/2+mDeltaX;
		lp.topMargin = y-mPoint.getHeight()/2+mDeltaY;
		mPoint.setLayoutParams(lp);
	}
	
	/**
	 * Builds a one-pixel bitmap holding the colour, used as a swatch image.
	 */
	static Bitmap getColor(int color) {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(0, 0, color);
		return bitmap;
	}
}
