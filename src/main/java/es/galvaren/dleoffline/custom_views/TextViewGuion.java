/*
 * TextView that sets its typeface from the bundled roboto asset as it is inflated. It has only the
 * two-argument constructor, so it is built from layouts, and each instance loads the font again.
 */
package es.galvaren.dleoffline.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font, so that the guion mark (U+E000) has the same face everywhere.
 */
public class TextViewGuion extends TextView {

	public TextViewGuion(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf"));
	}
}
