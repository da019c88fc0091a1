/*
 * Draws a NetImageView clipped to a rounded rectangle, where each of the four corners can be
 * rounded or left square. The clip path is cached together with the width and height it was built
 * for. setCornerRadius and setCornerFlags zero that cached size so the next onDraw rebuilds the
 * path. On API levels above HONEYCOMB every constructor asks for a software layer, so the path
 * clipping runs on the software renderer.
 */
package com.bridetra.gamesearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.bridetra.gamesearch.view.NetImageView;

public class RoundCornerImageView extends NetImageView
{

  /**
   * Corner flags in the order Path.addRoundRect reads radii: top-left, top-right, bottom-right,
   * bottom-left.
   */
  private boolean[] roundedCorners =
  { true, true, true, true };
  /**
   * Corner radius in pixels, used as both the x and the y radius of each rounded corner.
   */
  private float cornerRadius = 15;

  private Path clipPath;
  /**
   * Width and height the cached clipPath was built for; a value of 0 forces onDraw to rebuild it.
   */
  private int lastWidth;
  private int lastHeight;

  public RoundCornerImageView(Context context)
  {
    super(context);

    enableSoftwareLayer();

  }

  public RoundCornerImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    enableSoftwareLayer();
  }

  public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

    enableSoftwareLayer();
  }

  private void enableSoftwareLayer()
  {
    // setLayerType exists from API 11, and this check applies it from API 12 up.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
    {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  /**
   * Zeroing the cached size makes the next draw use the new radius; this method does not call
   * invalidate itself.
   */
  public void setCornerRadius(float radius)
  {
    cornerRadius = radius;
    lastWidth = 0;
    lastHeight = 0;
  }

  /**
   * Copies at most four flags and sets any missing ones to false, so {true} rounds only the
   * top-left corner; entries past index 3 are ignored.
   */
  public void setCornerFlags(boolean[] corners)
  {
    for (int i = 0; i < 4; i++)
    {
      if (i < corners.length)
      {
        roundedCorners[i] = corners[i];
      }
      else
      {
        roundedCorners[i] = false;
      }
    }
    // Zeroing the cached size rebuilds the clip path with the new flags on the next draw.
    lastWidth = 0;
    lastHeight = 0;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    final int w = getWidth();
    final int h = getHeight();

    // update clip path if the view's dimension is changed
    if (lastWidth != w || lastHeight != h)
    {
      lastWidth = w;
      lastHeight = h;

      // The path is rebuilt when the size, the radius or the corner flags change.
      clipPath = new Path();
      final RectF rect = new RectF(0, 0, w, h);
      final float[] radii = new float[8];

      // Corner i fills radii[2i] and radii[2i+1]; for example, flags {true,false,true,false} with
      // radius 15 give {15,15,0,0,15,15,0,0}.
      for (int i = 0; i < roundedCorners.length; i++)
      {
        if (roundedCorners[i])
        {
          radii[i * 2] = cornerRadius;
          radii[i * 2 + 1] = cornerRadius;
        }
      }

      clipPath.addRoundRect(rect, radii, Path.Direction.CW);
    }

    // A view that is 0x0 on its first draw matches the zeroed cache, so no path is built and the
    // image is drawn unclipped.
    if (clipPath != null)
    {
      canvas.clipPath(clipPath);
    }
    
    try
    {
      // A RuntimeException from the parent's drawing is printed instead of leaving onDraw.
      super.onDraw(canvas);
    }
    catch (RuntimeException e)
    {
      e.printStackTrace();
    }
    
  }

}
