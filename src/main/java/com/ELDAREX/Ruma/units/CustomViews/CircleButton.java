/*
 * Draws a round button. onSizeChanged stores the centre and radius, onDraw paints the circle and,
 * while pressed, a translucent ring, and the ImageView then draws the image on top. Any change in
 * pressed state triggers a redraw. The circle is always inset by the ring width, so its size never
 * changes when the ring appears.
 */
package com.ELDAREX.Ruma.units.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.ELDAREX.Ruma.R;

/**
 * Round button: a filled circle in cb_color with the image (android:src) on top. While pressed
 * the circle is a bit lighter and a ring of cb_pressedRingWidth is drawn around it.
 * setColorFilter only colours the image, not the circle.
 */
public class CircleButton extends ImageView {

	private static final int STANDAARD_RING_DP = 4;	// default cb_pressedRingWidth
	private static final int RING_ALPHA = 75;		// doorzichtigheid van de ring
	private static final int LICHTER = 10;			// opheldering van de cirkel bij indrukken

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int color = Color.BLACK;
	private int pressedColor;
	private int pressedRingWidth;

	private float centerX, centerY, outerRadius;

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The default ring width is 4 dp converted to pixels; cb_pressedRingWidth, when set,
		// overrides it.
		pressedRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				STANDAARD_RING_DP, getResources().getDisplayMetrics());

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
			color = a.getColor(R.styleable.CircleButton_cb_color, color);
			pressedRingWidth = a.getDimensionPixelSize(R.styleable.CircleButton_cb_pressedRingWidth, pressedRingWidth);
			a.recycle();

			// Het icoon moet binnen de cirkel blijven, tenzij de layout zelf een scaleType geeft
			if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null)
				setScaleType(ScaleType.CENTER_INSIDE);
		}

		setFocusable(true);
		setClickable(true);

		circlePaint.setStyle(Paint.Style.FILL);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(pressedRingWidth);
		// Runs setColor so that pressedColor and the ring paint are derived from the colour read
		// above.
		setColor(color);
	}

	/**
	 * Colour of the circle (and of the ring while pressed).
	 */
	public void setColor(int color) {
		this.color = color;
		// Lightens each channel by 10 and caps it at 255, keeping alpha. For example, (250, 100,
		// 0) becomes (255, 110, 10).
		this.pressedColor = Color.argb(Color.alpha(color),
				Math.min(Color.red(color) + LICHTER, 255),
				Math.min(Color.green(color) + LICHTER, 255),
				Math.min(Color.blue(color) + LICHTER, 255));
		ringPaint.setColor(color);
		ringPaint.setAlpha(RING_ALPHA);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
		// Uses the smaller side, so a 100×80 view gets a radius of 40 and the circle fits the
		// height.
		outerRadius = Math.min(w, h) / 2f;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// ingedrukt of niet: opnieuw tekenen
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean pressed = isPressed();

		// De ring ligt direct om de cirkel, binnen de rand van de view
		if (pressed)
			canvas.drawCircle(centerX, centerY, outerRadius - pressedRingWidth / 2f, ringPaint);

		circlePaint.setColor(pressed ? pressedColor : color);
		// Drawn after the ring so that the fill covers the inner edge of the stroke.
		canvas.drawCircle(centerX, centerY, outerRadius - pressedRingWidth, circlePaint);

		// het icoon
		super.onDraw(canvas);
	}
}
