/*
 * Compound view that inflates small_ball_layout and shows either a number or an app icon in the
 * same spot. setIcon draws a ring, tinted with the icon's average color, onto a mutable copy of an
 * orange circle bitmap and uses that bitmap as the icon's background. setNum shows the count and
 * hides the icon. The circle bitmap is created once in the constructor and recycled when the view
 * is detached from its window.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;

public class SmallBall extends FrameLayout{
	
    private Paint borderPaint = new Paint();
    private Bitmap circleBitmap;
	private ImageView iconView;
	private TextView numText;
	
	/**
	 * Calculates the average color of the icon
	 */
	private int averageColor(BitmapDrawable bitmapDrawable) {
	    Bitmap sampleBitmap    = bitmapDrawable.getBitmap();
	    int width              = sampleBitmap.getWidth();
	    int height             = sampleBitmap.getHeight();
	    int sumRed             = 0;
	    int sumGreen           = 0;
	    int sumBlue            = 0;
	    for (int x = 0; x < width; x++) {
	        for (int y = 0; y < height; y++) {
	            int pixel  = sampleBitmap.getPixel(x, y);
	            // Each channel is taken from the packed ARGB int; alpha is ignored, so transparent
	            // pixels count with their stored colors.
	            sumRed    += (pixel >> 16) & 0xFF;
	            sumGreen  += (pixel >>  8) & 0xFF;
	            sumBlue   +=  pixel        & 0xFF;
	        }
	    } 
	    // Example: a 2x1 bitmap whose red values are 200 and 100 averages to red 150 (0x96),
	    // giving 0xFF96 in the top bytes, followed by the green and blue averages.
	    int size               = width * height;
	    return 0xFF000000
	            + ((sumRed   / size & 0xFF) << 16) 
	            + ((sumGreen / size & 0xFF) << 8) 
	            + (sumBlue  / size & 0xFF);
	}
	
	private Bitmap drawCircleBorder(Drawable drawable) {

		Canvas canvas = new Canvas(circleBitmap);
        float w = circleBitmap.getWidth();
        float h = circleBitmap.getHeight();
        // The ring is sized from the shorter side. Example: a 200x150 bitmap gives radius 60 and
        // stroke width 3.45, centred at (100, 75).
        float shortSide = (w < h) ? w : h;
        float x = w / 2;
        float y = h / 2;
        float radius = shortSide * 0.400f;
        float border = shortSide * 0.023f;
        borderPaint.setStrokeWidth(border);
        // The icon must be a BitmapDrawable, or this cast throws ClassCastException.
        borderPaint.setColor(averageColor((BitmapDrawable) drawable));
        canvas.drawCircle(x, y, radius, borderPaint);
        
        // Returns the shared bitmap itself, so each call draws onto the same pixels.
        return circleBitmap;
	}
	
	public SmallBall(Context mContext, AttributeSet attributeSet) {  

		super(mContext, attributeSet);
        LayoutInflater inflater = LayoutInflater.from(mContext);  
        inflater.inflate(R.layout.small_ball_layout, this);
        numText = (TextView)this.findViewById(R.id.num);
        iconView = (ImageView)this.findViewById(R.id.icon);

        // The red color is only an initial value; drawCircleBorder replaces it with the icon's
        // average color.
        borderPaint.setColor(Color.RED);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        Bitmap lockBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.small_big_circle_orange);
        // decodeResource returns an immutable bitmap, and Canvas needs a mutable one, so a mutable
        // ARGB_8888 copy is kept and the decoded original is recycled.
        circleBitmap = lockBitmap.copy(Bitmap.Config.ARGB_8888, true);
        lockBitmap.recycle();

	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(circleBitmap != null) {
			// Frees the pixel memory, and clearing the field keeps the recycled bitmap from being
			// used again.
			circleBitmap.recycle();
			circleBitmap = null;
		}
	}
	
	public void setIcon(Drawable icon){
		iconView.setImageDrawable(icon);
		iconView.setBackground(new BitmapDrawable(getResources(), drawCircleBorder(icon)));
		// INVISIBLE rather than GONE keeps the number's space, so switching modes does not resize
		// the layout.
		numText.setVisibility(View.INVISIBLE);
		iconView.setVisibility(View.VISIBLE);
	}
	
	public void setNum(int num){
		numText.setText(String.valueOf(num));
		numText.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.INVISIBLE);
	}
	
}
