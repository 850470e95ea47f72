/*
 * Finds the text color and size the system uses for notification titles and content, so custom
 * notification views can match them. From Lollipop on it assumes black text. Before that, it
 * builds a throwaway notification with marker strings, inflates its standard layout and reads the
 * TextViews that show those strings. Any value it can't find keeps the default set in its field.
 */
package personal.jhjeong.app.batterylite;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

class NotificationThemeLookup
{
	// default color
	private int mColorContentTitle = Color.WHITE;
	private int mColorContent = Color.GRAY;

	// default size
	private float mSizeContentTitle = 14.0f;
	private float mSizeContent = 11.0f;
	
	NotificationThemeLookup(Context context)
	{
		// dirty fix
		// there is no appropriate way to detect information about notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			mColorContentTitle = Color.BLACK;
			mColorContent = Color.BLACK;
		}
		else
		{
			try
			{
				String szTitle = "Notification title - 1319";
				String szText = "Notification content - 1319";
				
				// setLatestEventInfo fills the notification's standard content view, which apply()
				// inflates under the temporary layout so its TextViews can be searched by their
				// text.
				Notification ntf = new Notification();
				LinearLayout pLayout = new LinearLayout(context);
				
				ntf.setLatestEventInfo(context, szTitle, szText, null);
				ViewGroup pViewGroup = (ViewGroup) ntf.contentView.apply(context, pLayout);
				TextView pView;
	
				pView = lookUpText(pViewGroup, szTitle);
				if (pView != null)
				{
					mColorContentTitle = pView.getTextColors().getDefaultColor();
					// getTextSize returns pixels, so a found size replaces the default in that
					// unit.
					mSizeContentTitle = pView.getTextSize();
				}
				pView = lookUpText(pViewGroup, szText);
				if (pView != null)
				{
					mColorContent = pView.getTextColors().getDefaultColor();
					mSizeContent = pView.getTextSize();
				}
	
				pLayout.removeAllViews();
			}
			catch (Exception e)
			{
				// ignore exceptions here;
			}
		}
	}
	
	/**
	 * Depth-first search of the view tree. Returns the first TextView whose text equals szContent
	 * exactly, recursing into nested groups, or null when none matches.
	 */
	private TextView lookUpText(ViewGroup pViewGroup, String szContent)
	{
		TextView pView;
		String szText;
		int count = pViewGroup.getChildCount();
		
		for (int i = 0; i < count; i++)
		{
			if (pViewGroup.getChildAt(i) instanceof TextView)
			{
				pView = (TextView) pViewGroup.getChildAt(i);
				szText = pView.getText().toString();
				if (szContent.equals(szText))
				{
					return pView;
				}
			}
			else if (pViewGroup.getChildAt(i) instanceof ViewGroup)
			{
				pView = lookUpText((ViewGroup) pViewGroup.getChildAt(i), szContent);
				if (pView != null)
				{
					return pView;
				}
			}
		}
		return null;
	}
	
	int getTitleColor()
	{
		return mColorContentTitle;
	}
	
	int getContentColor()
	{
		return mColorContent;
	}
	
	float getTitleSize()
	{
		return mSizeContentTitle;
	}
	
	float getContentSize()
	{
		return mSizeContent;
	}
}
