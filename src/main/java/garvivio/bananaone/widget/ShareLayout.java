/*
 * A LinearLayout that inflates a share item, an image button plus a title, into itself. When it is
 * built from XML, it applies the shareBg, shareSrc and shareTitle attributes of the shareType
 * styleable. All three constructors funnel into init. The code-only constructor passes null attrs,
 * so the inflated layout's defaults stay.
 */
package garvivio.bananaone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import garvivio.bananaone.res.R;

public class ShareLayout extends LinearLayout{
    private ImageButton button;
    private TextView title;

    public ShareLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.layout_share_item,this,true);
        button = findViewById(R.id.myButtonActionShare);
        title = findViewById(R.id.myTextViewTitle);

        // attrs is null only for the single-argument constructor, and then the layout file's own
        // background, image and text are kept.
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.shareType);
            // -1 marks an attribute that was not given, and each override is applied only when
            // present. For example, a tag that sets only shareTitle keeps the layout's default
            // button drawable and background.
            int shareBackground = typedArray.getResourceId(R.styleable.shareType_shareBg, -1);
            int imageSrc = typedArray.getResourceId(R.styleable.shareType_shareSrc,-1);
            String shareTitle = typedArray.getString(R.styleable.shareType_shareTitle);
            if(shareBackground != -1){
                button.setBackgroundResource(shareBackground);
            }
            if(imageSrc != -1){
                button.setImageResource(imageSrc);
            }
            if(shareTitle != null){
                title.setText(shareTitle);
            }
            // Recycling happens after all three values have been read, since the TypedArray must
            // not be used afterwards.
            typedArray.recycle();
        }
    }
}
