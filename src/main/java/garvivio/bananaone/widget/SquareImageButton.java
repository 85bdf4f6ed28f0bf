/*
 * An image button that is always as tall as it is wide: it lets the normal measurement run, then
 * replaces the measured height with the measured width.
 */
package garvivio.bananaone.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

public class SquareImageButton extends AppCompatImageButton {

	public SquareImageButton(Context context) {
		super(context);
	}

	public SquareImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getMeasuredWidth is only valid after super.onMeasure. A width of 120px gives 120x120
		// whatever height spec came in.
		final int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}
}
