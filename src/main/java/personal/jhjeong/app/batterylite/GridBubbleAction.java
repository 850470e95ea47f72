/*
 * Shows a popup of action items pinned to an anchor view, placing the items in two rows and
 * fitting the popup above or below the anchor. Callers add ActionItems with addActionItem, may
 * choose an animation with setAnimStyle, and then call show. show rebuilds the rows from the list,
 * measures the popup, picks the side with more room and computes the position. It shrinks the
 * scrolling area when space is short, points the arrow at the anchor's centre and picks the
 * animation before showing the window. The constructor inflates the layout once, and every show
 * reuses those views.
 */
package personal.jhjeong.app.batterylite;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridBubbleAction extends CustomPopupWindow {
    private final View root;
    private final ImageView mArrowUp;
    private final ImageView mArrowDown;
    private final LayoutInflater inflater;
    private final Context context;
    private LinearLayout mFirstLine;
    private LinearLayout mSecondLine;

    private ScrollView scroller;
    /**
     * Items are kept in insertion order, which is the order createActionList lays them out.
     */
    private ArrayList<ActionItem> actionList;

    /**
     * Holds one of the ANIM_ constants; setAnimationStyle has no branch for any other value, so
     * such a value sets no animation style.
     */
    private int animStyle;

    /**
     * The screen size is read again from the default display on each show.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    protected static final int ANIM_GROW_FROM_LEFT = 1;
    protected static final int ANIM_GROW_FROM_RIGHT = 2;
    protected static final int ANIM_GROW_FROM_CENTER = 3;
    protected static final int ANIM_REFLECT = 4;
    protected static final int ANIM_AUTO = 5;

    /**
     * Constructor.
     * 
     * @param anchor the view on which to pin the popup window
     */
    public GridBubbleAction(View anchor) {
        super(anchor);

        actionList = new ArrayList<ActionItem>();
        context = anchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated without a parent, so show sets WRAP_CONTENT layout params on it
        // before measuring.
        root = inflater.inflate(R.layout.grid_popup, null);

        mArrowDown = (ImageView) root.findViewById(R.id.arrow_down);
        mArrowUp = (ImageView) root.findViewById(R.id.arrow_up);

        setContentView(root);

        mFirstLine = (LinearLayout) root.findViewById(R.id.linearLayoutF);
        mSecondLine = (LinearLayout) root.findViewById(R.id.linearLayoutS);

        
        scroller = (ScrollView) root.findViewById(R.id.scroller);

        animStyle = ANIM_AUTO;
    }

    /**
     * Set animation style
     * 
     * @param animStyle animation style, default is set to ANIM_AUTO
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * Add action item
     * 
     * @param action {@link ActionItem}
     */
    public void addActionItem(ActionItem action) {
        actionList.add(action);
    }

    /**
     * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
     * 
     */
    public void show(int ox, int oy) {
        // ox and oy shift the anchor's on-screen position before any placement math; metrics is
        // read only for its density.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();

        preShow();

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);
        location[0] = location[0] + ox;
        location[1] = location[1] + oy;
        
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        // dyTop and dyBottom are the free pixels above and below the shifted anchor; the popup
        // goes above only when there is strictly more room there, so a tie puts it below.
        int dyTop = anchorRect.top;
        int dyBottom = mScreenHeight - anchorRect.bottom;
        boolean onTop = (dyTop > dyBottom) ? true : false;

        // The rows are rebuilt before measuring so that the measured size includes the current
        // items.
        createActionList();

        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED lets the popup report its natural size for the space checks below; it also
        // gives the arrows the measured width that showArrow and setAnimationStyle read.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int rootHeight = root.getMeasuredHeight();
        int rootWidth = root.getMeasuredWidth();

        int xPos;
        int yPos;

        //automatically get X coord of popup (top left)
        if ((anchorRect.left + rootWidth) > mScreenWidth) {
            // Right-aligns the popup with the anchor's right edge. With a 480 px screen, anchor
            // left 400 and width 60, and a 200 px popup, 600 > 480, so xPos = 400 − 140 = 260 and
            // the popup ends at 460.
            xPos = anchorRect.left - (rootWidth-anchor.getWidth());
        }
        else if(anchor.getWidth()>rootWidth){
        	// A popup narrower than the anchor is centred on it.
        	xPos = anchorRect.centerX()-rootWidth/2;
        }
        else {
        	xPos = anchorRect.left;
        }
        // Clamps the popup to the left edge; a popup wider than the screen still starts at 0.
        xPos = (xPos < 0) ? 0 : xPos;
        
        if (onTop) {
            if (rootHeight > dyTop) {
            	// When the popup is too tall for the space above, it is pinned near the top and
            	// its scroller is cut to fit. With dyTop 300 and density 1.5, the height is 300 −
            	// 30 − 28.5, truncated to 241.
            	yPos = 15;
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = (int) (dyTop-30 -19*metrics.density);
                scroller.setLayoutParams(l);
            } else {
            	yPos = anchorRect.top - rootHeight;
            }
        } else {
        	// Below the anchor the popup always starts at the anchor's bottom edge; only the
        	// scroller height changes when space is short.
        	yPos = anchorRect.bottom;

            if (rootHeight > dyBottom) {
            	ViewGroup.LayoutParams l = scroller.getLayoutParams();
            	l.height = (int) (dyBottom-30 -19*metrics.density);
                scroller.setLayoutParams(l);
            }
        }

        // With no items the scroller gets a fixed 84 × 32 dp, for example 126 × 48 px at density
        // 1.5.
        if(actionList.size()==0) {
            ViewGroup.LayoutParams l = scroller.getLayoutParams();
            l.width = (int) (84*metrics.density);
            l.height = (int) (32*metrics.density);
            scroller.setLayoutParams(l);
        }
        // The arrow shown is the one between popup and anchor, the down arrow when the popup is
        // above; its x is given relative to the popup's left edge.
        showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), anchorRect.centerX() - xPos);

        setAnimationStyle(mScreenWidth, anchorRect.centerX(), onTop);

        window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Set animation style
     * 
     * @param screenWidth screen width
     * @param requestedX distance from left edge
     * @param onTop flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
     *            and vice versa
     */
    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        // arrowPos is the arrow's left edge in screen pixels. In ANIM_AUTO it chooses by screen
        // quarter: on a 480 px screen, up to 120 gives Left, 121 to 359 gives Center, and 360 or
        // more gives Right. onTop selects the PopUp styles above the anchor and the PopDown styles
        // below it.
        int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

        switch (animStyle) {
        case ANIM_GROW_FROM_LEFT:
            window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
            break;

        case ANIM_GROW_FROM_RIGHT:
            window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
                    : R.style.Animations_PopDownMenu_Right);
            break;

        case ANIM_GROW_FROM_CENTER:
            window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
                    : R.style.Animations_PopDownMenu_Center);
            break;

        case ANIM_REFLECT:
            window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect
                    : R.style.Animations_PopDownMenu_Reflect);
            break;

        case ANIM_AUTO:
            if (arrowPos <= screenWidth / 4) {
                window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
            } else if (arrowPos > screenWidth / 4 && arrowPos < screenWidth / 4 * 3) {
                window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
                        : R.style.Animations_PopDownMenu_Center);
            } else {
                window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
                        : R.style.Animations_PopDownMenu_Right);
            }

            break;
        }
    }

    /**
     * Create action list
     * 
     */
    private void createActionList() {
        View view;
        int title;
        int icon;
        View.OnClickListener listener;

        // A second show builds the lines again from the list, not on top of the first build.
        mFirstLine.removeAllViews();
        mSecondLine.removeAllViews();
        for (int i = 0; i < actionList.size(); i++) {
            title = actionList.get(i).getTitle();
            icon = actionList.get(i).getIcon();	// 리소스이미지의 ID값
            listener = actionList.get(i).getListener();		// 클릭 리스너

            view = getActionItem(title, icon, listener);

            // Each item is handed the icon and title views of its newly built row view, which
            // replace any views from an earlier show.
            actionList.get(i).setImageView((ImageView) view.findViewById(R.id.icon));
            actionList.get(i).setTextView((TextView) view.findViewById(R.id.title));
            view.setFocusable(true);
            view.setClickable(true);

            addView(view,false);
        }
    }

    // The first two items go on the first line, the rest on the second line.
    void addView(View view,boolean mode) {
    	// This counts the first line's children, so it relies on createActionList emptying both
    	// lines first; five items give two on the first line and three on the second.
    	if(mFirstLine.getChildCount()<2)
    		mFirstLine.addView(view);
    	else {
    		mSecondLine.addView(view);
    	}
    	
    	return;
    }
    /**
     * Get action item {@link View}
     * 
     * @param title action item title string resource id
     * @param icon action item icon drawable resource id
     * @param listener {@link View.OnClickListener} action item listener
     * @return action item {@link View}
     */
    private View getActionItem(int title, int icon, View.OnClickListener listener) {
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.action_item_window, null);
        ImageView img = (ImageView) container.findViewById(R.id.icon);
        TextView text = (TextView) container.findViewById(R.id.title);
    
        // An icon of 0 leaves the image empty.
        if (icon != 0) {
            img.setImageResource(icon);
        } 

        // 0xffffffff is opaque white.
        text.setTextColor(0xffffffff);
    
        // A title id of 0 is not a valid resource, so an empty string is set in place of a
        // resource lookup.
        if(title!=0)
        	text.setText(title);
        else
        	text.setText("");

        // Without a listener the container is still made clickable by createActionList, but a tap
        // does nothing.
        if (listener != null) {
            container.setOnClickListener(listener);
        }
        

        return container;
    }


    /**
     * Show arrow
     * 
     * @param whichArrow arrow type resource id
     * @param requestedX distance from left screen
     */
    private void showArrow(int whichArrow, int requestedX) {
        final ImageView showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
        final ImageView hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;

        // Both arrows are assumed to be as wide as the up arrow, whose width comes from the
        // root.measure call in show.
        final int arrowWidth = mArrowUp.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) showArrow.getLayoutParams();

        // Centres the arrow on requestedX: for requestedX 100 and a 20 px arrow, leftMargin is 90.
        param.leftMargin = requestedX - arrowWidth / 2;

        showArrow.setLayoutParams(param);

        // INVISIBLE keeps the hidden arrow's space in the layout, unlike GONE.
        hideArrow.setVisibility(View.INVISIBLE);
    }


    /**
     * GONE removes imageView1 from the layout so it takes no space; nothing in this class makes it
     * visible again.
     */
    void hideSplit() {
    	root.findViewById(R.id.imageView1).setVisibility(View.GONE);
    }
}
