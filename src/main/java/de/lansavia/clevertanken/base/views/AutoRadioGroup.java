/*
 * RadioGroup where a programmatic check() changes the selection without firing the listener, while
 * user taps still notify it.
 */
package de.lansavia.clevertanken.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class AutoRadioGroup extends RadioGroup{
	/**
	 * Copy of the listener, kept so it can be put back after check() detaches it.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener;


	public AutoRadioGroup(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
				  
	@Override
	public void check(int id) {
		// checks without notifying the listener
		if(super.getCheckedRadioButtonId() != id){
			// When the id is already checked, the group is left untouched and nothing fires.
			super.setOnCheckedChangeListener(null);
			super.check(id);
		    super.setOnCheckedChangeListener(checkedChangeListener);
		}
	}                  
				  
	@Override
	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
	    checkedChangeListener = listener;
	    super.setOnCheckedChangeListener(listener);
	    
	}

}
