package personal.jhjeong.app.batterylite;

import android.view.Gravity;
import android.view.View;

/**
 * Popup with a given content view, shown in the middle of the anchor's window. The animation
 * styles are numbered as in GridBubbleAction: 1 left, 2 right, 3 centre, 4 reflect.
 */
public class MacAction extends CustomPopupWindow {
	private int animStyle = GridBubbleAction.ANIM_GROW_FROM_CENTER;

	public MacAction(View anchor, View content) {
		super(anchor);
		setContentView(content);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show() {
		preShow();

		switch (animStyle) {
		case GridBubbleAction.ANIM_GROW_FROM_LEFT:
			window.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
			break;
		case GridBubbleAction.ANIM_GROW_FROM_RIGHT:
			window.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
			break;
		case GridBubbleAction.ANIM_REFLECT:
			window.setAnimationStyle(R.style.Animations_PopDownMenu_Reflect);
			break;
		default:
			window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		}

		window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}
