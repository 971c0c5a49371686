/*
 * Builds an account text field with a fixed left icon and a right arrow that switches between an
 * up and a down picture. isClick chooses the arrow: true shows the up picture and false shows the
 * down one. When isShowDrawable is on, releasing a touch over the right icon blocks typing,
 * notifies the listener, flips isClick and redraws. Releasing elsewhere brings back text input and
 * focus.
 */
package app.vsg3.com.vsgsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import app.vsg3.com.vsgsdk.util.VsgLog;
import app.vsg3.com.vsgsdk.util.VsgResFinder;

public class VsgEditText extends EditText {

	private Context mContext;
	private Drawable drawableRightUp;
	private Drawable drawableRightDown;
	private Drawable drawableLeftAccount;
	private onDrawableRightListener drawableRightListener;
	private boolean isShowDrawable;
	private boolean isClick;

	public VsgEditText(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public VsgEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public VsgEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Every constructor runs this method. It looks up the three drawables by resource name and
	 * then draws the initial down arrow, because isClick starts as false.
	 */
	private void init() {
		drawableLeftAccount = mContext.getResources().getDrawable(
				VsgResFinder.getId(mContext, "drawable", "vsg_sdk_phone"));
		drawableRightUp = mContext.getResources().getDrawable(
				VsgResFinder.getId(mContext, "drawable", "vsg_sdk_up"));
		drawableRightDown = mContext.getResources().getDrawable(
				VsgResFinder.getId(mContext, "drawable", "vsg_sdk_down"));

		setDrawable();
	}

	private void setDrawable() {
		if (isClick) {
			this.setCompoundDrawablesWithIntrinsicBounds(drawableLeftAccount,
					null, drawableRightUp, null);
		} else {
			this.setCompoundDrawablesWithIntrinsicBounds(drawableLeftAccount,
					null, drawableRightDown, null);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Focus is dropped on each press so that a tap on the icon does not bring up the
			// keyboard. The ACTION_UP branch for the text area gives focus back.
			setFocusable(false);
			break;
		case MotionEvent.ACTION_UP:
			int eventX = (int) event.getX();
			int eventY = (int) event.getY();
			// drawableRight是右面图标
			if (isShowDrawable() && eventX >= getWidth() - getCompoundDrawables()[2].getBounds().width()) {
				VsgLog.debug("null null null null");
				// TYPE_NULL stops text entry while the icon is being used.
				setInputType(InputType.TYPE_NULL);
				if (drawableRightListener != null) {
					drawableRightListener.onDrawableRight();
				}
				// The state flips after the listener has been called, so the listener still sees
				// the state from before the tap.
				if (isClick) {
					isClick = false;
				} else {
					isClick = true;
				}
				setDrawable();
			} else {
				VsgLog.debug("lalallallalala");
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				setFocusable(true);
				setFocusableInTouchMode(true);
				this.requestFocus();
			}
			break;
		}
		// The event is always passed on to EditText after the custom handling.
		return super.onTouchEvent(event);
	}

	public boolean isClick() {
		return isClick;
	}

	/**
	 * Changes only the state. The icon is redrawn at the next tap, or by setNoDrawableRight(false)
	 * or setDrawableRightDown.
	 */
	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	public boolean isShowDrawable() {
		return isShowDrawable;
	}

	public void setShowDrawable(boolean isShowDrawable) {
		this.isShowDrawable = isShowDrawable;
	}

	/**
	 * Passing true leaves only the left icon. Passing false brings back the arrow that matches the
	 * current isClick.
	 */
	public void setNoDrawableRight(boolean isRight) {
		if (isRight) {
			setCompoundDrawablesWithIntrinsicBounds(drawableLeftAccount, null,
					null, null);
		} else {
			setDrawable();
		}
	}

	/**
	 * Resets the state to down and redraws, for example after a drop-down list has closed.
	 */
	public void setDrawableRightDown() {
		isClick = false;
		setDrawable();
	}

	public void setOnDrawableRightListener(onDrawableRightListener listener) {
		drawableRightListener = listener;
	}

	public interface onDrawableRightListener {
		public void onDrawableRight();
	}

}
