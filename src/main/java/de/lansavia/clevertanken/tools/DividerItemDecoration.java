/*
 * Draws a drawable divider after each RecyclerView child: below it in orientation 1 and to its
 * right in orientation 0. getItemOffsets reserves the matching space. Each child is classified by
 * the tag stored under VIEW_TYPE_KEY. No divider is drawn after the last attached child, after an
 * "AD" or "HEADER" child, or just before one. "AD" children also get no reserved offset.
 */
package de.lansavia.clevertanken.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.lansavia.clevertanken.IdResources;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
   public static final int VIEW_TYPE_KEY;
   private static final int[] ATTRS;
   private Drawable divider;
   private int mOrientation;

   static {
      VIEW_TYPE_KEY = IdResources.viewTypeTag;
      ATTRS = new int[]{16843284};
   }

   public DividerItemDecoration(Context context, int orientation, int resId) {
      // resId names the divider drawable, and the drawable's intrinsic size sets the divider's
      // thickness.
      this.divider = ContextCompat.getDrawable(context, resId);
      this.setOrientation(orientation);
   }

   /**
    * Returns null past the last child, and null matches neither tag.
    */
   private Object getNextViewTag(ViewGroup groupView, int position) {
      int nextIndex = position + 1;
      return nextIndex >= groupView.getChildCount() ? null : groupView.getChildAt(nextIndex).getTag(VIEW_TYPE_KEY);
   }

   private boolean isWithoutDivider(ViewGroup groupView, int position) {
      if (groupView.getChildCount() == position + 1) {
         return true;
      } else {
         Object currentTag = groupView.getChildAt(position).getTag(VIEW_TYPE_KEY);
         // For children tagged null, HEADER, null, null, child 0 gets no divider (next is HEADER)
         // and child 1 gets none (it is HEADER). Child 2 gets one, and child 3 gets none because
         // it is last.
         if (!"AD".equals(currentTag) && !"HEADER".equals(currentTag)) {
            Object nextTag = this.getNextViewTag(groupView, position);
            return "AD".equals(nextTag) || "HEADER".equals(nextTag);
         } else {
            return true;
         }
      }
   }

   /**
    * Used for orientation 1. Each divider spans the padded width and starts below the child's
    * bottom margin plus the rounded child.getTranslationY().
    */
   public void drawHorizontal(Canvas c, RecyclerView parent) {
      int left = parent.getPaddingLeft();
      int right = parent.getWidth() - parent.getPaddingRight();
      int childCount = parent.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View child = parent.getChildAt(i);
         if (!this.isWithoutDivider(parent, i)) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // Example: bottom 200, bottomMargin 8 and translationY 3.6 (rounded to 4) give top
            // 212, so a 2 px drawable spans 212 to 214.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = this.divider.getIntrinsicHeight() + top;
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
         }
      }

   }

   /**
    * Used for orientation 0. Each divider spans the padded height and starts right of the child's
    * right margin plus the rounded child.getTranslationX().
    */
   public void drawVertical(Canvas c, RecyclerView parent) {
      int top = parent.getPaddingTop();
      int bottom = parent.getHeight() - parent.getPaddingBottom();
      int childCount = parent.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View child = parent.getChildAt(i);
         if (!this.isWithoutDivider(parent, i)) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // Example: right 100, rightMargin 0 and translationX -0.4 (rounded to 0) give left
            // 100.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            int right = this.divider.getIntrinsicWidth() + left;
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
         }
      }

   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Every other child reserves the divider's thickness, including headers and the last child,
      // even when no divider is drawn for it.
      if ("AD".equals(view.getTag(VIEW_TYPE_KEY))) {
         outRect.set(0, 0, 0, 0);
      } else if (this.mOrientation == 1) {
         outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
      } else {
         outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
      }

   }

   @Override
   public void onDraw(Canvas c, RecyclerView parent) {
      // Any orientation other than 1, which setOrientation limits to 0, takes the side-by-side
      // path.
      if (this.mOrientation == 1) {
         this.drawHorizontal(c, parent);
      } else {
         this.drawVertical(c, parent);
      }

   }

   public void setOrientation(int orientation) {
      // Rejects anything but 0 or 1. The constructor calls this method, so an invalid value makes
      // construction fail.
      if (orientation != 0 && orientation != 1) {
         throw new IllegalArgumentException("invalid orientation");
      } else {
         this.mOrientation = orientation;
      }
   }
}
