/*
 * Plain View subclass with the two constructors used when inflating from layout XML, plus a
 * listener type and a setter for pay clicks.
 */
package de.lansavia.clevertanken.fuelandgo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PaymentContainer extends View
{
    /**
     * Attributes are passed unchanged to View, so only View's own attributes take effect.
     */
    public PaymentContainer(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PaymentContainer(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public interface PayClickListener
    {

    }

    public void setOnPayClickedListener(final PayClickListener listener)
    {

    }


}
