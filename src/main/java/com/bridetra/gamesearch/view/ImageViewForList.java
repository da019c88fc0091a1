/*
 * An ImageView for list rows that remembers its last uri in the view tag and starts a load only
 * when the uri changes.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageViewForList extends ImageView{
	
	public ImageViewForList(Context ctx){
		super(ctx);
	}
	
	public ImageViewForList(Context ctx, AttributeSet as){
		super(ctx, as);
	}
	
	public void loadImage(String uri, DisplayImageOptions option){
		// A row rebound to the same uri skips the request; the tag is stored either way.
		if(getTag() == null || !getTag().equals(uri)){
			ImageLoadHelper.loadImage(uri, this, option);
		}
		setTag(uri);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the callback stops the drawable from invalidating this view after it leaves the
		// window.
		if(getDrawable()!=null){
			getDrawable().setCallback(null);
		}
	}
}
