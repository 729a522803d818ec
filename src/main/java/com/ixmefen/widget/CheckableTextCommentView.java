/*
 * Makes a text-comment row usable as an Android Checkable by forwarding isChecked, setChecked and
 * toggle to the CompoundButton with id checkable_area in this class's layout. A missing or
 * non-visible button counts as unchecked and makes set and toggle do nothing.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CompoundButton;

public class CheckableTextCommentView extends TextCommentView implements Checkable {
	public CheckableTextCommentView(Context context){
		super(context);
	}
	
	public CheckableTextCommentView(Context context, AttributeSet attr){
		super(context, attr);
	}
	
	public CheckableTextCommentView(Context context, AttributeSet attr, int a){
		super(context, attr, a);
	}
	
	/**
	 * Supplies the layout that carries the checkable_area view; without that view every Checkable
	 * method below falls through to its unchecked or no-op path.
	 */
	@Override
	protected int getLayoutId(){
		return R.layout.textcomment_checkable;
	}

	@Override
	public boolean isChecked() {
		try{
			CompoundButton button = (CompoundButton) 
				findViewById(R.id.checkable_area);
			if(button==null || button.getVisibility()!=VISIBLE){
				return false;
			}
			return button.isChecked();
		}catch(ClassCastException e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void setChecked(boolean checked) {
		try{
			CompoundButton button = (CompoundButton) 
				findViewById(R.id.checkable_area);
			if(button==null || button.getVisibility()!=VISIBLE){
				return;
			}
			button.setChecked(checked);
		}catch(ClassCastException e){
			e.printStackTrace();
		}
	}

	@Override
	public void toggle() {
		try{
			CompoundButton button = (CompoundButton) 
				findViewById(R.id.checkable_area);
			if(button==null || button.getVisibility()!=VISIBLE){
				return;
			}
			button.toggle();
		}catch(ClassCastException e){
			e.printStackTrace();
		}
	}
}
